/*
 * A reply bar that inflates its layout and exposes the EmojiconEditText input and the send button.
 * On a send tap it reports the typed text to the AppEventListener set with setiUniversal. Empty
 * input shows a toast instead, and taps do nothing while no listener is set.
 */
package chat.expression.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import wk.expression.R;
import wk.frame.app.AppEventListener;
import wk.frame.app.ImageUtil;
import wk.frame.app.WkApplication;

public class WgForumReplyBar extends RelativeLayout implements View.OnClickListener {

  public static final int ACTION_SEND = 12;
  public static final int ACTION_EXTRA = 13;

  EmojiconEditText inputEdit;
  WkApplication app;
  AppEventListener listener;
  private ImageView inputBg;
  private TextView sendBtn;
  private Context context;

  public void setiUniversal(AppEventListener listener) {
    this.listener = listener;
  }

  public EmojiconEditText getInput() {
    return inputEdit;
  }

  public TextView getSendBtn() {
    return sendBtn;
  }

  private void initView() {
    // The application context is cast to WkApplication, so the app must use that Application class
    // or the cast throws.
    app = (WkApplication) context.getApplicationContext();
    LayoutInflater.from(getContext()).inflate(R.layout.wg_forum_reply_bar, this);
    inputEdit = (EmojiconEditText) findViewById(R.id.wg_forum_reply_bar_input);
    inputBg = (ImageView) findViewById(R.id.wg_forum_reply_bar_input_bg);
    sendBtn = (TextView) findViewById(R.id.wg_forum_reply_bar_send);
    sendBtn.setOnClickListener(this);

    addOnLayoutChangeListener(new KeyboardHeightListener(this));
  }

  public WgForumReplyBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    initView();
  }

  public WgForumReplyBar(Context context) {
    super(context);
    this.context = context;
    initView();
  }

  public WgForumReplyBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    this.context = context;
    initView();
  }

  public WgForumReplyBar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    initView();
  }

  @Override public void onClick(View v) {
    if (listener != null) {
      if (v == sendBtn) {
        // Text made only of spaces is not empty and is sent as typed, with no trimming.
        if (TextUtils.isEmpty(inputEdit.getText())) {
         ImageUtil.showToast(context, "请输入内容");
        } else {
          Object[] args = { inputEdit.getText().toString() };
          // Adding the bar's view id to the action code lets one listener tell bars apart: a bar
          // with id 100 sends event 112, with the text as the single argument.
          listener.onEvent(getId() + ACTION_SEND, args);
        }
      }
    }
  }
}
