/*
 * Shows a small drop-down of message actions under an anchor view: copy, resend, forward and
 * delete. showAt records the message and the resend flag, then shows copy only when getCt() and
 * getT() of the message are both 0. It shows resend only when the flag is set, and then drops the
 * popup below the anchor. A tap on any option passes its view id, the stored message and the flag
 * to the listener, then dismisses the popup.
 */
package com.weltalor.view.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.bean.ImMsgInfos;

public class DlgMsgOption extends PopupWindow implements View.OnClickListener {
    private String tag = "WgPopupRightTopBox";
    private Context context;    // 上下文对象
    private LinearLayout container;  // 容器
    private TextView copyItem;       // 复制
    private View copySplit;          // 分隔符
    private TextView resendItem;     // 重发
    private View resendSplit;        // 分隔符
    private TextView forwardItem;    // 转发
    private View forwardSplit;       // 分隔符
    private TextView deleteItem;     // 删除

    private OnMsgOptionClickListener optionClickListener; // 选项单击事件
    private ImMsgInfos message;      // 消息对象
    /**
     * Kept so it can be handed back to the listener together with the chosen option.
     */
    private boolean showResend;      // 是否显示重发

    private Animation fadeInAnim;    // 淡入动画

    /**
     * 构造器
     *
     * @param context
     */
    public DlgMsgOption(Context context) {
        this.context = context;
        // The popup sizes itself to the inflated layout in both directions.
        this.setWidth(LayoutParams.WRAP_CONTENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // 容器
        this.container = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.dlg_msg_option, null);
        // 复制
        this.copyItem = (TextView) this.container.findViewById(R.id.dlg_msg_option_copy);
        this.copySplit = this.container.findViewById(R.id.dlg_msg_option_copy_split);
        this.copyItem.setOnClickListener(this);
        // 重发
        this.resendItem = (TextView) this.container.findViewById(R.id.dlg_msg_option_resend);
        this.resendSplit = this.container.findViewById(R.id.dlg_msg_option_resend_split);
        this.resendItem.setOnClickListener(this);
        // 转发
        this.forwardItem = (TextView) this.container.findViewById(R.id.dlg_msg_option_transpond);
        this.forwardSplit = this.container.findViewById(R.id.dlg_msg_option_transpond_split);
        this.forwardItem.setOnClickListener(this);
        // 删除
        this.deleteItem = (TextView) this.container.findViewById(R.id.dlg_msg_option_del);
        this.deleteItem.setOnClickListener(this);
        // 设置
        this.setContentView(this.container);
        this.setFocusable(true);
        this.update();
        // PopupWindow reacts to outside touches only when it has a background, so an empty
        // BitmapDrawable is set before outside touch is enabled.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);
        // 动画
        this.fadeInAnim = AnimationUtils.loadAnimation(this.context, R.anim.fade_in);
        // 样式
        this.setAnimationStyle(R.style.DlgMenu);
    }

    /**
     * 显示
     *
     * @param parent
     * @param msgInfo
     * @param showResend
     */
    public void showAt(View parent, ImMsgInfos msgInfo, boolean showResend) {
        // 记录信息
        this.anchorView = parent;
        this.message = msgInfo;
        this.showResend = showResend;
        // The fade-in is started on the content before showAsDropDown runs at the end of this
        // method.
        this.container.startAnimation(this.fadeInAnim);
        // 对选项进行隐藏、显示
        if (msgInfo.getCt() == 0 && msgInfo.getT() == 0) {
            this.copyItem.setVisibility(View.VISIBLE);
            this.copySplit.setVisibility(View.VISIBLE);
        } else {
            this.copyItem.setVisibility(View.GONE);
            this.copySplit.setVisibility(View.GONE);
        }
        // Resend follows the caller's flag, while forward and delete keep whatever visibility they
        // already have.
        if (showResend) {
            this.resendItem.setVisibility(View.VISIBLE);
            this.resendSplit.setVisibility(View.VISIBLE);
        } else {
            this.resendItem.setVisibility(View.GONE);
            this.resendSplit.setVisibility(View.GONE);
        }
        // Dropped below the anchor, aligned to its bottom-left corner with no offset.
        this.showAsDropDown(this.anchorView);
    }

    /**
     * 设置选项点击事件
     *
     * @param listener
     */
    public void setOnOptionClickListener(OnMsgOptionClickListener listener) {
        this.optionClickListener = listener;
    }

    // Override
    @Override
    public void onClick(View v) {
        // The option is identified by its view id, so callers compare it against ids such as
        // dlg_msg_option_copy; the popup closes whether or not a listener is set.
        if (this.optionClickListener != null)
            this.optionClickListener.onOptionSelected(v.getId(), this.message, this.showResend);
        this.dismiss();
    }

    /**
     * Set in showAt and used there as the drop-down anchor.
     */
    private View anchorView;    // 目标视图

    /**
     * 消息选项的点击事件
     */
    public static interface OnMsgOptionClickListener {
        void onOptionSelected(int optionId, ImMsgInfos msgInfos, boolean showResend);
    }
}
