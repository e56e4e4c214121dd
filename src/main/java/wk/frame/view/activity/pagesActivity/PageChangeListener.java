/*
 * Keeps the index block under the page titles in step with a ViewPager. While a page scrolls it
 * moves the block's centre between the current and next titles. On selection it snaps the block
 * under the chosen title and then forwards the event to the activity. It reads the activity's
 * titleViews, indexBlockLayout and indexWidth directly.
 */
package wk.frame.view.activity.pagesActivity;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

/**
 * 翻页时把标题下方的色块移到当前页标题的正下方（滑动中随偏移量移动），选中一页后通知页面
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {

    final PagesBaseActivity activity;

    PageChangeListener(PagesBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Pages with no title leave the block where it is.
        if (position >= activity.titleViews.size()) {
            return;
        }
        float center = centerOf(position);
        // 滑向下一页时，色块在两个标题的中心之间按偏移量移动
        if (positionOffset > 0 && position + 1 < activity.titleViews.size()) {
            center += (centerOf(position + 1) - center) * positionOffset;
        }
        // Shifting by the centre minus half the block's width centres the block; a centre of 150
        // and a width of 60 put its left edge at 120.
        activity.indexBlockLayout.setTranslationX(center - activity.indexWidth / 2f);
    }

    @Override
    public void onPageSelected(int position) {
        if (position < activity.titleViews.size()) {
            activity.indexBlockLayout.setTranslationX(centerOf(position) - activity.indexWidth / 2f);
        }
        activity.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // 色块的位置已在 onPageScrolled 中随滑动更新
    }

    /**
     * 第 position 个标题的水平中心（在标题栏中的坐标）
     */
    private float centerOf(int position) {
        TextView title = activity.titleViews.get(position);
        return title.getLeft() + title.getWidth() / 2f;
    }
}
