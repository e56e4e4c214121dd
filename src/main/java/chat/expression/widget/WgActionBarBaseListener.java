/*
 * Adapter that hands every action bar click, title included, to onItemSelected with the position
 * 1, 2 or 3 as its id.
 */
package chat.expression.widget;

/**
 * 标题栏点击的回调，可直接交给 WgActionBarBase.setOnWgActionBarBaseListener
 */
public interface WgActionBarBaseListener {

    /**
     * 以 onItemSelected 收到点击：1 左边、2 标题、3 右边
     */
    interface OnActionItemListener extends WgActionBarBase.OnWgActionBarBaseListener {
        void onItemSelected(int id);

        @Override
        default void onActionBarClick(int index) {
            onItemSelected(index);
        }
    }
}
