/*
 * Builds a password-reset dialog around an AlertDialog with an email field and a commit button.
 * The constructor inflates the layout and wires the button, and show attaches that layout and
 * plays the entry animation. On commit the address is checked; if it passes, it goes to
 * ActivityService.resetPassword with request code 12 and a lazily created HttpRequestHelper.
 * onResult shows a success toast for that request code.
 */
package com.weltalor.view.dlg;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.global.App;
import com.weltalor.logic.ActivityService;

import org.json.JSONObject;

import wk.frame.app.ImageUtil;
import wk.frame.module.http.HttpRequestHelper;
import wk.frame.util.StringUtil;

public class ForgetPswDialog implements View.OnClickListener, HttpRequestHelper.ResultCallback {
    private Context context;
    protected TextView title;
    protected View divider;
    private EditText emailInput;
    private Button commitButton;
    private View contentView;
    private App app;
    /**
     * Sent with each reset request and matched by case 12 in onResult.
     */
    private final int requestCode = 12;

    private Dialog dialog;
    private Animation animIn;
    private HttpRequestHelper api;

    public ForgetPswDialog(Context context) {
        super();
        this.context = context;
        this.app = (App) context.getApplicationContext();
        initViews();
    }

    private void initViews() {
        dialog = new AlertDialog.Builder(context).create();
        animIn = AnimationUtils.loadAnimation(context, R.anim.popup_dl_in);
        contentView = LayoutInflater.from(context).inflate(R.layout.dlg_forget_psw, null);
        dialog.setCanceledOnTouchOutside(true);
        title = (TextView) contentView.findViewById(R.id.dlg_forget_psw_title);
        divider = contentView.findViewById(R.id.dlg_forget_psw_divider);
        emailInput = (EditText) contentView.findViewById(R.id.dlg_forget_psw_input);
        commitButton = (Button) contentView.findViewById(R.id.dlg_forget_psw_commit);

        commitButton.setOnClickListener(this);

    }

    public void setTitle(String titleLabel) {
        title.setText(titleLabel);
    }

    public void show() {
        // Window animations are set before show so they apply to the opening transition.
        dialog.getWindow().setWindowAnimations(R.style.DlgPopup);
        dialog.show();
        // Set after show because showing an AlertDialog installs its own default layout, which
        // this call then replaces.
        dialog.getWindow().setContentView(contentView);
        // 允许对话框内的输入框弹出软键盘
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setCanceledOnTouchOutside(true);
        contentView.startAnimation(animIn);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public HttpRequestHelper getApi() {
        // Created once from the client App returns, then reused for every later submission.
        if (api == null)
            api = new HttpRequestHelper(app.getHttpClient());
        return api;
    }

    @Override
    public void onResult(int originType, String content, JSONObject json, int code, String msg, String data, int requestCode,
                         Object tag) {
        // Only originType 2 together with request code 12 produces the toast; the dialog stays
        // open afterward.
        if (originType == 2) {
            switch (requestCode) {
                case 12:
                    ImageUtil.showToast(context, "重置密码成功");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == commitButton) {
            // Blank input and addresses StringUtil.isEmail refuses only show a toast; no request
            // is sent.
            if (TextUtils.isEmpty(emailInput.getText().toString())
                    || !StringUtil.isEmail(emailInput.getText().toString())) {
                ImageUtil.showToast(context, "请正确输入邮箱");
            } else {
                // Each tap on a valid address sends a new request, since the dialog stays open
                // after submitting.
                ActivityService.getInstance(context).resetPassword(emailInput.getText().toString(), requestCode, getApi());
            }
        }
    }
}
