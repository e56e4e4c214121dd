/*
 * Shows a themed dialog with a title and an emoji-capable text field, and reports the entered text
 * on OK. The show variants record a message type, a target id and optionally an extra object,
 * which onClick passes back unchanged. On OK the text goes through EmojiParser and then to each of
 * the three listener kinds that is set, in a fixed order. OK and Cancel both hide the keyboard and
 * dismiss. Theme arrays supply background resources at indexes 2 and 9.
 */
package com.weltalor.view.popup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.view.emoji.EmojiParser;
import com.weltalor.view.emoji.EmojiconEditText;

/**
 * 发送消息显示框
 * 
 * 
 */
public class DlgSendMsg implements DialogInterface.OnDismissListener, View.OnClickListener {
    /** 对话框Dialog */
    private Dialog dialog;
    /** Dialog进入的动画 */
    private Animation inAnimation;
    /** 对话框内容View */
    private View contentView;
    /** 对话框标题 */
    private TextView titleView;
    /** 对话框输入内容 */
    public EmojiconEditText bodyEdit;
    /** 同 bodyEdit（各页面所用的名字） */
    public EmojiconEditText editText, inputEdit;
    /** 对话框确定按钮 */
    private Button okButton;
    /** 对话框取消按钮 */
    private Button cancelButton;
    /** 主题样式 */
    private int[] themeStyle = AppConstants.DEFAULT_THEME;
    /**
     * Source of the theme arrays looked up by position key.
     */
    private AppContext appContext;
    /** 消息类型及目标id，发送时原样传回 */
    private int msgType, targetId;
    /**
     * Passed back only to OnSendMsgExtraListener. The show overloads that take it set it;
     * showWithStyle keeps the last value.
     */
    private Object extra;

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * The dialog can be dismissed by an outside touch, and this object is its dismiss listener.
     */
    public DlgSendMsg(Context context) {
        this.appContext = (AppContext) context.getApplicationContext();

        dialog = new AlertDialog.Builder(context).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(this);

        inAnimation = AnimationUtils.loadAnimation(context, R.anim.popup_dl_in);
        contentView = LayoutInflater.from(context).inflate(R.layout.dlg_send_msg, null);

        titleView = (TextView) contentView.findViewById(R.id.dlg_send_msg_title);
        bodyEdit = (EmojiconEditText) contentView.findViewById(R.id.dlg_send_msg_body);
        // editText and inputEdit refer to the same view as bodyEdit, so text or hints set through
        // any of them appear in the one field.
        editText = inputEdit = bodyEdit;

        okButton = (Button) contentView.findViewById(R.id.dlg_send_msg_ok);
        okButton.setOnClickListener(this);

        cancelButton = (Button) contentView.findViewById(R.id.dlg_send_msg_cancel);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Looks the theme up in appContext.gridPositions by positionKey. The array needs at least ten
     * entries, since index 9 colours the title and index 2 colours both buttons.
     */
    public void show(int positionKey, String editHint, int msgType, int targetId, Object extra) {
        this.targetId = targetId;
        this.msgType = msgType;
        this.extra = extra;
        themeStyle = appContext.gridPositions.get(positionKey);

        titleView.setText(editHint);
        titleView.setBackgroundResource(themeStyle[9]);
        cancelButton.setBackgroundResource(themeStyle[2]);
        okButton.setBackgroundResource(themeStyle[2]);

        // 指定Dialog进入和退出的动画
        dialog.getWindow().setWindowAnimations(R.style.DlgPopup);
        // The content view is set after show() so it replaces the layout AlertDialog installs when
        // first shown.
        dialog.show();
        // 设置布局文件
        dialog.getWindow().setContentView(contentView);
        // 清除FLAG_ALT_FOCUSABLE_IM，使Dialog中的EditText能拉起输入法
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        dialog.setCanceledOnTouchOutside(true);
        contentView.startAnimation(inAnimation);
    }

    /** 隐藏软键盘 */
    public void hideKeyboard(View v) {
        // Hiding is attempted only when an input method is active; the window token of the given
        // view identifies which window to hide it from.
        InputMethodManager inputMgr = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMgr.isActive()) {
            inputMgr.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    /** 点击确定后，通过监听传回输入内容 */
    public interface OnSendMsgListener {
        public void onSendMsg(String msg, int msgType, int targetId);
    }

    /**
     * Like OnSendMsgListener, but it also returns the extra object given to show.
     */
    public interface OnSendMsgExtraListener {
        public void onSendMsgExtra(String msg, int msgType, int targetId, Object extra);
    }

    /** 点击确定后传回目标id（字符串）和输入内容 */
    public interface OnSendListener {
        /**
         * Receives the target id as decimal text; for example, 42 becomes "42".
         */
        public void OnSend(String uid, String msg);
    }

    private OnSendListener sendListener;

    public void setOnSendListener(OnSendListener listener) {
        this.sendListener = listener;
    }

    /**
     * Alias of setOnSendExtraListener.
     */
    public void setListener(OnSendMsgExtraListener listener) {
        setOnSendExtraListener(listener);
    }

    /**
     * Alias of setHint.
     */
    public void setInputHint(String hint) {
        setHint(hint);
    }

    /**
     * The three listeners are independent; setting one does not clear the others, so all that are
     * set fire on OK.
     */
    private OnSendMsgExtraListener msgExtraListener;

    private OnSendMsgListener msgListener;

    /** 为弹出对话框设置监听事件 */
    public void setOnSendListener(OnSendMsgListener listener) {
        this.msgListener = listener;
    }

    public void setOnSendExtraListener(OnSendMsgExtraListener listener) {
        this.msgExtraListener = listener;
    }

    public void setHint(String hint) {
        bodyEdit.setHint(hint);
    }

    /**
     * Stores extra, then shows with the given theme under the same index rules as the key-based
     * show.
     */
    public void show(int[] themeStyle, String editHint, int msgType, int targetId, Object extra) {
        this.extra = extra;
        showWithStyle(themeStyle, editHint, msgType, targetId);
    }

    /**
     * Leaves extra at whatever value it last had.
     */
    public void showWithStyle(int[] themeStyle, String editHint, int msgType, int targetId) {
        this.targetId = targetId;
        this.msgType = msgType;
        this.themeStyle = themeStyle;
        titleView.setText(editHint);
        titleView.setBackgroundResource(themeStyle[9]);
        cancelButton.setBackgroundResource(themeStyle[2]);
        okButton.setBackgroundResource(themeStyle[2]);

        // 指定Dialog进入和退出的动画
        dialog.getWindow().setWindowAnimations(R.style.DlgPopup);
        dialog.show();
        // 设置布局文件
        dialog.getWindow().setContentView(contentView);
        // 清除FLAG_ALT_FOCUSABLE_IM，使Dialog中的EditText能拉起输入法
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        dialog.setCanceledOnTouchOutside(true);
        contentView.startAnimation(inAnimation);
    }

    @Override
    public void onClick(View v) {
        // The parsed text is computed once and given to each listener in order: msgListener,
        // msgExtraListener, sendListener.
        if (v == okButton) {
            // **解析Text**
            String text = EmojiParser.getInstance().parse(bodyEdit.getText().toString());
            if (msgListener != null) {
                msgListener.onSendMsg(text, msgType, targetId);
            }
            if (msgExtraListener != null) {
                msgExtraListener.onSendMsgExtra(text, msgType, targetId, extra);
            }
            if (sendListener != null) {
                sendListener.OnSend(String.valueOf(targetId), text);
            }
        } else if (v == cancelButton) {

        }

        // Runs after any click that reaches this method, so the dialog closes after both OK and
        // Cancel.
        hideKeyboard(bodyEdit);
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
