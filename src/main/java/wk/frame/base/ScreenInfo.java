package wk.frame.base;

/**
 * 屏幕与常用尺寸（像素），由 AppBase.getScreenInfo 给出
 */
public interface ScreenInfo {

    int getScreenWidth();

    int getScreenHeight();

    /** 页面顶部标题栏的高度 **/
    int getTopBarHeight();

    /** 图片表格中一格的边长 **/
    int getGridItemSize();
}
