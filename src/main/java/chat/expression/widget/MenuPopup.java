/*
 * Lets a menu receive every action bar click, the title included, through onMenuItemClick instead
 * of the default onBack and onRightAction routing.
 */
package chat.expression.widget;

/**
 * 标题栏菜单项的回调，可直接交给 WgActionBarBase.setOnWgActionBarBaseListener
 */
public interface MenuPopup {

    /**
     * 以 onMenuItemClick 收到点击：1 左边、2 标题、3 右边
     */
    interface OnMenuItemClickListener extends WgActionBarBase.OnWgActionBarBaseListener {
        void onMenuItemClick(int index);

        @Override
        default void onActionBarClick(int index) {
            onMenuItemClick(index);
        }
    }
}
