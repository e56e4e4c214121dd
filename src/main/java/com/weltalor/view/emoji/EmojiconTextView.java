/*
 * Read-only text view that displays server text with emoji drawn as spans. Every constructor goes
 * through initAttributes, which sets the emoji size, obtains the EmojiParser and re-applies the
 * current text. Both setText(String) and setEmojiText send the text through EmojiParser first,
 * using parseSingleEmoji for a short bracketed code and parse for anything else. Because
 * TextView's setText(CharSequence) forwards to setText(CharSequence, BufferType), all of these end
 * in the override, which adds emoji spans to a copy of the text.
 */
package com.weltalor.view.emoji;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.global.AppContext;

/**
 * Emojicon enabled TextView
 * 
 */
public class EmojiconTextView extends TextView {

	private AppContext appContext;
	private Context context;
	private int emojiconSize;
	private EmojiParser emojiParser;

	public EmojiconTextView(Context context) {
		super(context);
		this.context = context;
		initAttributes(null);
	}

	public EmojiconTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initAttributes(attrs);
	}

	public EmojiconTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initAttributes(attrs);
	}

	private void initAttributes(AttributeSet attrs) {
		appContext = (AppContext) context.getApplicationContext();
		// A null AttributeSet comes from code-only construction; the emoji size then follows the
		// text size.
		if (attrs == null)
			emojiconSize = (int) getTextSize();
		else {
			TypedArray a = getContext().obtainStyledAttributes(attrs,
					R.styleable.Emojicon);
			emojiconSize = (int) a.getDimension(0, getTextSize());
			a.recycle();
		}	
		emojiParser = EmojiParser.getInstance(context);
		// Running the existing text through the overridden setText gives it emoji spans.
		setText(getText());
		// The app-wide small size replaces the attribute value for all later text.
		this.setEmojiconSize(appContext.getBaseInfos().EMOJI_SMALL_SIZE);
	}
	/**
	 * type== 0表示消息文本为一整行表情
	 * @param text
	 * @param type
	 */
	public void setEmojiText(String text, int type){
		if(TextUtils.isEmpty(text)){
			return;
		}
		// For example, with type 0, "[ok]" (4 characters) takes the single-emoji path, while
		// "[smile]" (7 characters) goes through parse.
		if (text.startsWith("[") && text.length()<=6&& text.endsWith("]")&&type==0) {
			super.setText(emojiParser.parseSingleEmoji(text));
		} else {
			super.setText(emojiParser.parse(text));
		}
	}

	public void setEmojiconSize(int emojiconSize) {
		this.emojiconSize = emojiconSize;
	}

	/**
	 * @see android.widget.TextView#setText(java.lang.CharSequence,
	 *      android.widget.TextView.BufferType)
	 */
	@Override
	public void setText(CharSequence text, BufferType type) {
		// Null or empty text is passed straight through, so it clears the view.
		if (TextUtils.isEmpty(text)) {
			super.setText(text, type);
			return;
		}
		// The builder copies the text, so spans are added without touching the caller's
		// CharSequence.
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		EmojiconHandler.addEmojis(getContext(), builder, emojiconSize);
		super.setText(builder, type);
	}

	/**
	 * 根据服务器返回来的简单文本展示表情
	 */
	public void setText(String text) {
		// Unlike the CharSequence overload, empty input returns early and leaves the previous text
		// on screen.
		if (TextUtils.isEmpty(text)) {
			return;
		}
		// This is the same test as in setEmojiText without the type check, so a short bracketed
		// string always takes the single-emoji path.
		if (text.startsWith("[") && text.length() <= 6 && text.endsWith("]")) {
			super.setText(emojiParser.parseSingleEmoji(text));
		} else {
			super.setText(emojiParser.parse(text));
		}
	}
}
