/*
 * Header bar that uses chat.expression.widget.WgActionBarBase unchanged and only adapts its
 * listener. setOnHeaderBarListener wraps an OnHeaderBarListener so that the base's onBack and
 * onRightAction reach onHeaderBackClick and onHeaderForwardClick.
 */
package wk.frame.view.layout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 框架页面的头部：与 chat.expression.widget.WgActionBarBase 相同（左边按钮、标题、右边按钮），
 * 点左边以 onHeaderBackClick、点右边以 onHeaderForwardClick 通知
 */
public class HeaderBarBase extends chat.expression.widget.WgActionBarBase {

    public interface OnHeaderBarListener {
        /** 点了左边（返回） **/
        void onHeaderBackClick();

        /** 点了右边（前进、确定） **/
        void onHeaderForwardClick();
    }

    public HeaderBarBase(Context context) {
        super(context);
    }

    public HeaderBarBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderBarBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnHeaderBarListener(final OnHeaderBarListener listener) {
        // A null listener clears the base listener instead of being wrapped, so the wrapper never
        // calls through a null reference.
        setOnWgActionBarBaseListener(listener == null ? null : new HeaderClickListener(listener));
    }

    /**
     * Static, so it keeps a reference only to the wrapped listener and not to the header bar.
     */
    private static class HeaderClickListener implements OnWgActionBarBaseListener {
        final OnHeaderBarListener listener;

        HeaderClickListener(OnHeaderBarListener listener) {
            this.listener = listener;
        }

        @Override
        public void onBack() {
            listener.onHeaderBackClick();
        }

        @Override
        public void onRightAction() {
            listener.onHeaderForwardClick();
        }
    }
}
