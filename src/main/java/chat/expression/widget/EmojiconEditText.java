/*
 * An EditText that hands its editable text to EmojiIndex.applyEmojis after every text change. It
 * passes an emoji size, alignment, base text size and system-default flag read from the Emojicon
 * styleable attributes. Of the two setters, only setEmojiconSize reapplies at once.
 */
package chat.expression.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.style.DynamicDrawableSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import wk.expression.R;
import wk.expression.emoji.EmojiIndex;

public class EmojiconEditText extends EditText {

  private int emojiconSize;
  private int emojiconAlignment;
  private int textSize;
  private boolean useSystemDefault = false;

  public EmojiconEditText(Context context) {
    super(context);
    // Without attributes the emoji size follows the current text size, and the alignment and
    // system-default flag keep their field defaults.
    emojiconSize = (int) getTextSize();
    textSize = (int) getTextSize();

  }

  public EmojiconEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    initAttrs(attrs);
  }

  public EmojiconEditText(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initAttrs(attrs);
  }

  private void initAttrs(AttributeSet attrs) {
    TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Emojicon);
    emojiconSize = (int) a.getDimension(R.styleable.Emojicon_emojiconSize, getTextSize());
    emojiconAlignment = a.getInt(R.styleable.Emojicon_emojiconAlignment, DynamicDrawableSpan
        .ALIGN_BASELINE);
    useSystemDefault = a.getBoolean(R.styleable.Emojicon_emojiconUseSystemDefault, false);
    a.recycle();
    textSize = (int) getTextSize();

    // Setting the same text again fires onTextChanged, so applyEmojicon runs once with the values
    // just read.
    setText(getText());
  }

  @Override protected void onTextChanged(CharSequence text, int start, int lengthBefore,
      int lengthAfter) {
    applyEmojicon();
  }

  public void setEmojiconSize(int pixels) {
    emojiconSize = pixels;
    applyEmojicon();
  }

  private void applyEmojicon() {
    EmojiIndex.applyEmojis(getContext(), getText(), emojiconSize, emojiconAlignment, textSize,
        useSystemDefault);
  }

  /**
   * Stores the flag only; it takes effect on the next text change, which calls applyEmojicon
   * again.
   */
  public void setUseSystemDefault(boolean useSystemDefault) {
    this.useSystemDefault = useSystemDefault;
  }
}
