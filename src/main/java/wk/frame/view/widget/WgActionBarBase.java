/*
 * Action bar that keeps the chat.expression.widget.WgActionBarBase behaviour but exposes its own
 * listener type. It adapts onActionBarClick(index) to onActionClick(index) with the same index.
 */
package wk.frame.view.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 框架页面用的标题栏：与 chat.expression.widget.WgActionBarBase 相同，点击以 onActionClick 通知
 * （1 左边、2 标题、3 右边）
 */
public class WgActionBarBase extends chat.expression.widget.WgActionBarBase {

    public interface OnWgActionBarBaseListener {
        void onActionClick(int index);
    }

    public WgActionBarBase(Context context) {
        super(context);
    }

    public WgActionBarBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WgActionBarBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnWgActionBarBaseListener(final OnWgActionBarBaseListener listener) {
        // A null listener is passed straight through to clear the base listener; otherwise an
        // anonymous adapter forwards each click.
        super.setOnWgActionBarBaseListener(listener == null ? null
                : new chat.expression.widget.WgActionBarBase.OnWgActionBarBaseListener() {
                    @Override
                    public void onActionBarClick(int index) {
                        listener.onActionClick(index);
                    }
                });
    }
}
