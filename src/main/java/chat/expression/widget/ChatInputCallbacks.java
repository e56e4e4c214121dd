/*
 * Adapts the action bar listener so a chat page gets every bar click, title included, through one
 * onItemSelected method.
 */
package chat.expression.widget;

/**
 * 聊天页标题栏的回调，可直接交给 WgActionBarBase.setOnWgActionBarBaseListener
 */
public interface ChatInputCallbacks {

    /**
     * 以 onItemSelected 收到点击：1 左边、2 标题、3 右边
     */
    interface OnItemSelectedListener extends WgActionBarBase.OnWgActionBarBaseListener {
        void onItemSelected(int position);

        @Override
        default void onActionBarClick(int index) {
            onItemSelected(index);
        }
    }
}
