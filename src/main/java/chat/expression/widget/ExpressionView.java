/*
 * Two listener adapters for the action bar. Each overrides the default click routing so all three
 * positions reach one method, where the default would send only left and right on to onBack and
 * onRightAction.
 */
package chat.expression.widget;

/**
 * 标题栏上的表情/菜单项的回调，可直接交给 WgActionBarBase.setOnWgActionBarBaseListener
 */
public interface ExpressionView {

    /**
     * 以 onExpressionSelected 收到点击：1 左边、2 标题、3 右边
     */
    interface OnExpressionSelectedListener extends WgActionBarBase.OnWgActionBarBaseListener {
        void onExpressionSelected(int type);

        @Override
        default void onActionBarClick(int index) {
            onExpressionSelected(index);
        }
    }

    /**
     * 以 onItemSelected 收到点击：1 左边、2 标题、3 右边
     */
    interface OnMenuItemListener extends WgActionBarBase.OnWgActionBarBaseListener {
        void onItemSelected(int position);

        @Override
        default void onActionBarClick(int index) {
            onItemSelected(index);
        }
    }
}
