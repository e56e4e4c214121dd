/*
 * Text input that shows emoji as spans while the user types, and converts between the encoded form
 * sent to and received from the server and the displayed form. Each constructor stores the context
 * and the application context. The two attribute constructors also run initAttributes, which sizes
 * emoji and registers the view as its own touch listener. onTextChanged either adds emoji spans to
 * the whole buffer or, when emoji input is switched off, cuts off an insertion that contains
 * emoji. getWkText encodes the visible text, and setText(String) parses incoming text before it is
 * displayed.
 */
package com.weltalor.view.emoji;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.weltalor.R;
import com.weltalor.global.AppContext;

/**
 * Emojicon enabled EditText
 * 
 */
public class EmojiconEditText extends EditText implements View.OnTouchListener{
	private String tag = "EmojiconEditText";
	private AppContext appContext;
	private Context context;
    
	private int emojiconSize;
	private boolean emojiInputable = true;

	public EmojiconEditText(Context context) {
		super(context);
		this.context = context;
		appContext = (AppContext)this.context.getApplicationContext();
		// Code-only construction sizes emoji from the text size; only the attribute constructors
		// register the touch listener.
		emojiconSize = (int) getTextSize();
	}

	public EmojiconEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		appContext = (AppContext)this.context.getApplicationContext();
		initAttributes(attrs);
	}

	public EmojiconEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		appContext = (AppContext)this.context.getApplicationContext();
		initAttributes(attrs);
	}

	private void initAttributes(AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Emojicon);
		// Reads index 0 of the Emojicon styleable and falls back to the current text size in
		// pixels; the cast truncates any fraction.
		emojiconSize = (int) a.getDimension(0, getTextSize());
		a.recycle();
		// Re-setting the current text sends it back through onTextChanged, so emoji already in the
		// XML text get spans.
		setText(getText());
		// The app-wide small size then replaces the attribute value for every later span.
		this.emojiconSize = appContext.getBaseInfos().EMOJI_SMALL_SIZE;
		this.setOnTouchListener(this);
	}

	/**
	 * 获取wukong使用的text
	 * @return
	 */
	public String getWkText(){
		// This is the counterpart of setText(String): it turns the spanned display text back into
		// EmojiParser's encoded string.
		return EmojiParser.getInstance().encode(getText().toString());
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		// Spans are applied over the whole editable, not just the changed range.
		if(emojiInputable){
			EmojiconHandler.addEmojis(getContext(), getText(), emojiconSize);
		} else {
			// Only a net growth in length is checked, so deletions and same-length replacements
			// pass through.
			if(lengthAfter - lengthBefore > 0){
				// The slice runs to the end of the text. For example, inserting an emoji at index
				// 2 of "abcd" checks the emoji plus "cd", and a hit keeps only "ab".
				CharSequence insertedText = text.subSequence(start, text.length());
				if(EmojiconHandler.countEmojis(getContext(), insertedText) > 0){
					setText(text.subSequence(0, start));
					// setText moves the cursor to the start, so it is put back at the end.
					setSelection(getText().length());
				}
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The parent may intercept (for example, to scroll) on finger-up or while the text is
		// under 50 characters; otherwise this field keeps the gesture so long text can scroll
		// inside it. Returning false lets EditText's normal touch handling continue.
		if(event.getAction() == MotionEvent.ACTION_UP ||getText().length()<50){
			v.getParent().requestDisallowInterceptTouchEvent(false);
		}else{
			v.getParent().requestDisallowInterceptTouchEvent(true);
		}
		return false;
	}


	public void setEmojiInputable(boolean emojiInputable) {
		this.emojiInputable = emojiInputable;
	}
	
	public void setEmojiconSize(int emojiconSize) {
		this.emojiconSize = emojiconSize;
	}

	/**
	 * set输入服务器返回的文字
	 * @param text
	 */
	public void setText(String text){
		// Null is ignored and the current text stays as it is.
		if(text!=null){
			super.setText(EmojiParser.getInstance().parse(text));
		}
	}

}
