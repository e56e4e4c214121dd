/*
 * A row of page-indicator dots. setPageSize replaces all children with one DotItem per page and
 * focuses the first. setDotBg moves the focus by resetting every dot to the normal drawable and
 * then giving the chosen dot the focused drawable.
 */
package chat.expression.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wk.expression.R;

public class WgPageIndex extends LinearLayout {

  private int pageCount;
  private int currentIndex;

  private List<DotItem> dots = new ArrayList<DotItem>();

  private int normalDot = R.drawable.dot_normal;
  private int focusedDot = R.drawable.dot_focused;
  private Context context;
  private boolean focusedDotWhite;

  public WgPageIndex(Context context) {
    super(context);
    this.context=context;
    initView();
  }

  public WgPageIndex(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context=context;
    initView();
  }

  public WgPageIndex(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context=context;
    initView();
  }

  public WgPageIndex(Context context,boolean isFocusedDotWhite) {
    super(context);
    focusedDotWhite=isFocusedDotWhite;
    this.context=context;
    initView();
  }

  private void initView() {
  }

  /**
   * Dots that already exist keep their old backgrounds until the next setDotBg.
   */
  public void setDotDrawables(int normalBg, int selectedBg) {
    this.normalDot = normalBg;
    this.focusedDot = selectedBg;
  }

  /**
   * index must lie in 0 to pageCount - 1; dots and pageCount are set together by setPageSize.
   */
  public void setDotBg(int index) {
    for (int i = 0; i < pageCount; i++) {
      DotItem itemIndex = dots.get(i);
      itemIndex.setDotResource(normalDot);
    }
    dots.get(index).setDotResource(focusedDot);
  }

  public void setPageSize(int nPage) {
    this.pageCount = nPage;
    dots.clear();
    removeAllViews();
    for (int i = 0; i < nPage; i++) {

      DotItem itemIndex = new DotItem(context);
      dots.add(itemIndex);
      addView(itemIndex);
    }
    // nPage must be at least 1, because focusing dot 0 reads the first list entry.
    setDotBg(0);
  }

  private class DotItem extends FrameLayout {

    public DotItem(Context context) {
      super(context);
      // Each dot cell is 50 by 50 pixels: a 30 pixel dot with 10 pixels of space on every side.
      FrameLayout.LayoutParams lp=new LayoutParams(30+10+10,30+10+10);

      lp.gravity=Gravity.CENTER;
      // Every new dot sets the row's gravity so that its children are centred.
      WgPageIndex.this.setGravity(Gravity.CENTER);
      setLayoutParams(lp);

      dot = new TextView(context);

      LayoutParams lpItem=new LayoutParams(30,30);
      lpItem.gravity=Gravity.CENTER;
      dot.setLayoutParams(lpItem);

      addView(dot);
    }

    private TextView dot;

    protected void setDotColor(int color) {
      dot.setBackgroundColor(color);
    }

    protected void setDotResource(int resId) {
      dot.setBackgroundResource(resId);
    }
  }
}
