/*
 * Shows a password-reset dialog with an email field and passes the typed address to a listener
 * when its button is pressed. Build it, register a listener with setListener, then call show().
 * The dialog closes on outside touches, and after a submit it stays open until dismiss() is
 * called.
 */
package com.weltalor.view.popup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;

import com.weltalor.R;

/**
 * 重置密码弹出框
 * 
 */
public class DlgResetPsw implements View.OnClickListener {
    /** 对话框Dialog */
    private Dialog dialog;
    /** Dialog进入的动画 */
    private Animation inAnimation;
    /** 对话框内容View */
    private View contentView;
    /** 发送的邮箱地址 */
    private EditText emailEdit;
    /** 获取密码按钮 */
    private Button getPasswordButton;

    /**
     * Must be set before the button is pressed, because onClick calls it without a null check.
     */
    private OnResetPswListener listener;

    public interface OnResetPswListener {
        public void onEmailSubmit(String email);
    }

    public DlgResetPsw(Context context) {
        dialog = new AlertDialog.Builder(context).create();
        dialog.setCanceledOnTouchOutside(true);
        inAnimation = AnimationUtils.loadAnimation(context, R.anim.popup_dl_in);
        contentView = LayoutInflater.from(context).inflate(R.layout.dlg_reset_psw, null);

        emailEdit = (EditText) contentView.findViewById(R.id.login_ed_email);
        getPasswordButton = (Button) contentView.findViewById(R.id.get_password_bt);

        getPasswordButton.setOnClickListener(this);
    }

    /** Show dialog */
    public void show() {
        // 指定Dialog进入和退出的动画
        dialog.getWindow().setWindowAnimations(R.style.DlgPopup);
        // The content view is set right after show() so it replaces the layout AlertDialog
        // installs when first shown.
        dialog.show();
        // 设置布局文件
        dialog.getWindow().setContentView(contentView);
        // 清除FLAG_ALT_FOCUSABLE_IM，使Dialog中的EditText能拉起输入法
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        dialog.setCanceledOnTouchOutside(true);
        contentView.startAnimation(inAnimation);
    }

    /** 设置对话框监听器 */
    public void setListener(OnResetPswListener listener) {
        this.listener = listener;
    }

    /** 销毁dialog */
    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        // The text is passed exactly as typed, with no trimming or format check; an empty field
        // yields "".
        String email = emailEdit.getText().toString();
        if (v == getPasswordButton) {
            listener.onEmailSubmit(email);
        }
    }
}
