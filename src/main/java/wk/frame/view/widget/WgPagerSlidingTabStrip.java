/*
 * Draws a tab row for a ViewPager inside a horizontal scroll view. notifyDataSetChanged rebuilds
 * one equal-width tab per adapter page. It uses the adapter's TabViewProvider view when one is
 * given, and a centred single-line title otherwise. PageListener, registered by setViewPager,
 * stores the scrolled position and offset, scrolls the strip, restyles the tabs on selection and
 * forwards every event to the optional delegate. onDraw paints dividers between the tabs and an
 * indicator bar under the current tab, sliding it toward the next tab by the scroll offset.
 */
package wk.frame.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 的标签栏：每页一个标签（文字取 getPageTitle；适配器实现 TabViewProvider 并给出视图时用该视图），平分宽度，选中标签下画一条指示线，
 * 标签之间画分隔线；点标签切到该页
 */
public class WgPagerSlidingTabStrip extends HorizontalScrollView {
    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    /**
     * Receives each page event after the strip has handled it.
     */
    private ViewPager.OnPageChangeListener delegateListener;

    private int currentPosition;
    /**
     * Fraction from 0 to 1 of the way from currentPosition toward the next page, as reported by
     * onPageScrolled.
     */
    private float currentOffset;
    private int indicatorColor = 0xFFF55D45;
    private int dividerColor = 0x1A000000;
    private int indicatorHeight;
    private int normalStyle;
    private int selectedStyle;
    private int selectedTextColor;

    /**
     * 由 ViewPager 的适配器实现，为某页给出自定义的标签视图；返回 null 时用文字标签
     */
    public interface TabViewProvider {
        View getTabView(int position);
    }

    public WgPagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public WgPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WgPagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Stretches the tab container to at least the strip's width, so the weighted tabs fill it.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; clearing this flag lets the dividers and the
        // indicator be drawn.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The indicator is 2 dp high; a density of 3.0 gives 6 px.
        indicatorHeight = (int) (2 * context.getResources().getDisplayMetrics().density);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new PageListener());
        // Builds the tabs from the pager's current adapter; an adapter set later needs another
        // notifyDataSetChanged call.
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegateListener = listener;
    }

    /**
     * 普通与选中标签的文字样式（style 资源）
     */
    public void setTabTextStyles(int normalStyle, int selectedStyle) {
        this.normalStyle = normalStyle;
        this.selectedStyle = selectedStyle;
        updateTabStyles();
    }

    public void setSelectedTextColor(int color) {
        this.selectedTextColor = color;
        // The indicator takes the selected text colour too, so the two match after this call.
        this.indicatorColor = color;
        updateTabStyles();
    }

    public void setDividerColor(int color) {
        this.dividerColor = color;
        invalidate();
    }

    /**
     * 适配器的页数或标题变化后重建标签
     */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        // Without a pager or an adapter the count is 0 and the strip is left empty.
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // Copied into a final local so that each tab's click listener captures its own page.
            final int position = i;
            // A provider that returns null falls back to a text tab for that position only. A
            // provided view that is already attached elsewhere is detached first, because a view
            // can have only one parent.
            View tab = adapter instanceof TabViewProvider ? ((TabViewProvider) adapter).getTabView(i) : null;
            if (tab == null) {
                TextView textTab = new TextView(getContext());
                CharSequence title = adapter.getPageTitle(i);
                textTab.setText(title == null ? "" : title);
                textTab.setGravity(Gravity.CENTER);
                textTab.setSingleLine();
                tab = textTab;
            } else if (tab.getParent() instanceof ViewGroup) {
                ((ViewGroup) tab.getParent()).removeView(tab);
            }
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // Zero width with weight 1 gives every tab an equal share: 3 tabs in 900 px get 300 px
            // each.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // The indicator starts under the pager's current page rather than under tab 0.
        currentPosition = pager == null ? 0 : pager.getCurrentItem();
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            // Compares against the pager's current item, not currentPosition, which during a drag
            // holds the left page of the scroll.
            boolean selected = pager != null && i == pager.getCurrentItem();
            tabsContainer.getChildAt(i).setSelected(selected);
            // Custom tab views only get setSelected; the text styling below applies to TextViews
            // alone.
            if (!(tabsContainer.getChildAt(i) instanceof TextView)) {
                continue;
            }
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            int style = selected ? selectedStyle : normalStyle;
            // A style of 0 means none was set, so the text appearance is left as it is.
            if (style != 0) {
                tab.setTextAppearance(getContext(), style);
            }
            // A nonzero selectedTextColor overrides the style's colour on the selected tab. Tabs
            // with no style and no override colour get dark grey.
            if (selected && selectedTextColor != 0) {
                tab.setTextColor(selectedTextColor);
            } else if (style == 0) {
                tab.setTextColor(Color.DKGRAY);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        if (count == 0) {
            return;
        }
        int height = getHeight();
        paint.setColor(dividerColor);
        for (int i = 0; i < count - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            // A 1 px divider at each tab's right edge except the last, spanning the middle half of
            // the height; a height of 48 draws from y 12 to y 36.
            canvas.drawRect(tab.getRight(), height / 4f, tab.getRight() + 1, height * 3 / 4f, paint);
        }
        // Clamped so that a position past the last tab, such as after the page count shrinks,
        // still picks an existing tab.
        View current = tabsContainer.getChildAt(Math.min(currentPosition, count - 1));
        float left = current.getLeft();
        float right = current.getRight();
        // Moves both edges linearly toward the next tab. With the current tab at 0–100, the next
        // at 100–250 and an offset of 0.4, left is 40 and right is 160.
        if (currentOffset > 0f && currentPosition < count - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left = currentOffset * next.getLeft() + (1f - currentOffset) * left;
            right = currentOffset * next.getRight() + (1f - currentOffset) * right;
        }
        paint.setColor(indicatorColor);
        // The bar fills the bottom indicatorHeight pixels of the strip.
        canvas.drawRect(left, height - indicatorHeight, right, height, paint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentOffset = positionOffset;
            // Skips the scroll for a page that has no tab yet, for example before the tabs are
            // rebuilt.
            if (tabsContainer.getChildCount() > position) {
                View tab = tabsContainer.getChildAt(position);
                // Keeps the current tab about a third of the strip's width from the left edge; the
                // view clamps the target, so the first tabs leave the scroll at 0.
                smoothScrollTo(tab.getLeft() - getWidth() / 3, 0);
            }
            invalidate();
            if (delegateListener != null) {
                delegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Restyles from pager.getCurrentItem, which already reports the newly selected page.
            updateTabStyles();
            if (delegateListener != null) {
                delegateListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (delegateListener != null) {
                delegateListener.onPageScrollStateChanged(state);
            }
        }
    }
}
