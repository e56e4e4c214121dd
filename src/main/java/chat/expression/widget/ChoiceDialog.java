package chat.expression.widget;

/**
 * 标题栏上的选项菜单（选择排序方式、分组等）的回调，可直接交给 WgActionBarBase.setOnWgActionBarBaseListener
 */
public interface ChoiceDialog {

    /**
     * 以 onChoice 收到点击：1 左边、2 标题、3 右边
     */
    interface OnChoiceListener extends WgActionBarBase.OnWgActionBarBaseListener {
        void onChoice(int index);

        @Override
        default void onActionBarClick(int index) {
            onChoice(index);
        }
    }
}
