/*
 * A TextView in which every setText path ends in the overridden setText(CharSequence, BufferType).
 * That override copies nonempty text into a SpannableStringBuilder and runs EmojiIndex.applyEmojis
 * over it, using the size, alignment, text size, start, length and system-default values read in
 * initAttrs. setEmojiText also turns short "[wk...]" tokens into spans from EmojiManager before
 * the text goes down that same path.
 */
package chat.expression.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import wk.expression.R;
import wk.expression.emoji.EmojiIndex;
import wk.expression.emojitext.EmojiManager;

public class EmojiconTextView extends TextView {

  private int emojiconSize;
  private int emojiconAlignment;
  private int textSize;
  private Context context;
  private int emojiconTextStart = 0;
  private int emojiconTextLength = -1;
  private boolean useSystemDefault = false;

  public EmojiconTextView(Context context) {
    super(context);
    this.context = context;
    initAttrs(null);
  }

  public EmojiconTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    initAttrs(attrs);
  }

  public EmojiconTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;
    initAttrs(attrs);
  }

  private void initAttrs(AttributeSet attrs) {
    textSize = (int) getTextSize();
    if (attrs == null) {
      emojiconSize = (int) getTextSize();
    } else {
      TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.Emojicon);
      emojiconSize = (int) typedArray.getDimension(R.styleable.Emojicon_emojiconSize, getTextSize());
      emojiconAlignment =
          typedArray.getInt(R.styleable.Emojicon_emojiconAlignment, DynamicDrawableSpan.ALIGN_BASELINE);
      emojiconTextStart =
          typedArray.getInteger(R.styleable.Emojicon_emojiconTextStart, emojiconTextStart);
      emojiconTextLength =
          typedArray.getInteger(R.styleable.Emojicon_emojiconTextLength, emojiconTextLength);
      useSystemDefault = typedArray.getBoolean(R.styleable.Emojicon_emojiconUseSystemDefault, false);
      typedArray.recycle();
    }
    // Re-setting the current text sends it through the override below, so the attribute values
    // read above are applied to it.
    setText(getText());
  }

  @Override public void setText(CharSequence text, BufferType type) {
    // Empty or null text skips the builder and reaches TextView unchanged.
    if (!TextUtils.isEmpty(text)){
      SpannableStringBuilder builder = new SpannableStringBuilder(text);
      EmojiIndex.applyEmojis(getContext(), builder, emojiconSize, emojiconAlignment, textSize, emojiconTextStart, emojiconTextLength, useSystemDefault);
      text = builder;
    }
    super.setText(text, type);
  }

  /**
   *@param text 文本
   *@param isShowWk 是否自定义wk表情
   **/
  public void setEmojiText(String text,boolean isShowWk){
    if (!TextUtils.isEmpty(text)){
      // Only a whole short token qualifies: "[wk_12]" (7 chars) is converted, while "[wk_123456]"
      // (11 chars) or a token with other text around it is shown as plain text. Either branch
      // still passes through the override above, because TextView's setText(CharSequence) calls
      // setText(CharSequence, BufferType).
      if (isShowWk&&text.startsWith("[wk")&&text.length()<=8&&text.endsWith("]")){
        super.setText(EmojiManager.getInstance(context).toSpannable(text));
      }else{
        super.setText(text);
      }
    }else{
      // Null or empty input clears the view instead of being passed on.
      super.setText("");
    }
  }
  /**
  *@param text 文本
  **/
  public void setText(String text) {
       // A String argument selects this overload rather than TextView's setText(CharSequence), so
       // plain strings always go through the "[wk" check with custom emoji enabled.
       setEmojiText(text,true);
  }

  public void setEmojiconSize(int pixels) {
    emojiconSize = pixels;
    // Re-setting the current text reapplies the emojis at the new size through the override.
    super.setText(getText());
  }

  public void setUseSystemDefault(boolean useSystemDefault) {
    this.useSystemDefault = useSystemDefault;
  }
}
