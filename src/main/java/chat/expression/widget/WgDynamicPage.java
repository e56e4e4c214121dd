/*
 * Lays out a flat list of item ids, each with a parallel string, as pages of GridViews numColumns
 * by numRows inside a WgSlideShowView, and reports taps as a flat item index. The data setters
 * copy into ids and strs and call updateData, which builds the pages at once if the view already
 * has a height and otherwise leaves that to onGlobalLayout. updatePages releases the old adapters
 * and builds one GridView per page. It adds a copy of the last page in front and a copy of the
 * first page at the end, then installs the shared PageAdapter, which serves gridViews.
 */
package chat.expression.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import wk.expression.R;
import wk.expression.adapter.EmojiconGridAdapter;
import wk.frame.app.AppEventListener;
import wk.frame.app.WkApplication;
import wk.frame.app.adapter.BaseViewPagerAdapter;
import wk.frame.view.widget.WgSlideShowView;

/**
 * Paged grid of items shown in a {@link WgSlideShowView}; item clicks are reported
 * to the listener set with {@link #setiUniversal}.
 */
public class WgDynamicPage extends LinearLayout
    implements ViewTreeObserver.OnGlobalLayoutListener, AdapterView.OnItemClickListener {

  /**
   * Event code passed to the click listener together with the arguments { itemType, flat index }.
   */
  public static final int ITEM_CLICK = 1234;
  /**
   * Each grid's view id is this base plus its page number, which onItemClick uses to recover the
   * page.
   */
  private final int GRID_ID_BASE = 1920;

  WgSlideShowView slideShowView;
  private LinearLayout indexBar;
  private WkApplication app;

  private int screenHeight;
  private int screenWidth;
  private int leftMargin;
  private int itemWidth;

  private int numColumns;
  private int numRows;
  private int itemType;

  /**
   * ids and strs are kept the same length, and addPage slices both with the same bounds.
   */
  private List<Integer> ids = new ArrayList<Integer>();
  private List<String> strs = new ArrayList<String>();

  private List<GridView> gridViews = new ArrayList<GridView>();
  private List<EmojiconGridAdapter> adapters = new ArrayList<EmojiconGridAdapter>();
  PageAdapter pagerAdapter;

  @Override public void onGlobalLayout() {

    // A zero screenHeight marks "not laid out yet". Pages are built only on the first layout with
    // a nonzero height, once data are set (else updateData builds them), and later size changes
    // do not rebuild them.
    if (screenHeight == 0) {
      screenWidth = getWidth();
      screenHeight = getHeight();
      if (screenHeight > 0 && !ids.isEmpty()) {
        updatePages();
      }
    }
  }

  @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    if (clickListener != null) {
      // Page times cells per page, plus the position, gives the index in ids. With 4 columns and 2
      // rows, position 3 in the grid with id 1921 is (1921 - 1920) * 8 + 3 = 11. The wrap-around
      // copies carry the id of the page they copy, so they report the same indices.
      Object[] args = { itemType, (parent.getId() - GRID_ID_BASE)
          * (numColumns * numRows) + position };
        clickListener.onEvent(ITEM_CLICK, args);
    }
  }

  private int pageCount;
  private Context context;

  public void setiUniversal(AppEventListener listener) {
    this.clickListener = listener;
  }

  Handler handler = new RefreshPageHandler(this);

  /**
   * 根据数据计算页数,重建每页的表格并设置给轮播控件,首尾各多加一页<br>
   **/
  private void updatePages() {

    leftMargin =
        (screenHeight - context.getResources().getDimensionPixelSize(R.dimen.new_106px)) / 2;
    // Ceiling division: 17 ids at 8 per page gives 2 + 1 = 3 pages. numColumns * numRows must be
    // nonzero. Empty ids give pageCount 0 and no pages at all.
    pageCount = ids.size() / (numColumns * numRows)
        + ((ids.size() % (numColumns * numRows) > 0) ? 1 : 0);

    for (int i = 0; i < adapters.size(); i++) {
      adapters.get(i).release();
    }
    adapters.clear();
    gridViews.clear();
    // With pageCount 3 the grids are pages 2, 0, 1, 2, 0, so gridViews holds pageCount + 2
    // entries.
    if (pageCount > 0) {
      addPage(pageCount - 1);
      for (int i = 0; i < pageCount; i++) {
        addPage(i);
      }
      addPage(0);
    }
    // The adapter is created once and reads gridViews live, so a rebuild only needs setAdapter
    // again.
    if (pagerAdapter == null){
      pagerAdapter = new PageAdapter();
    }
    slideShowView.setAdapter(pagerAdapter, false);

  }

  private void addPage(int page) {
    GridView gridView = new GridView(context);
    gridView.setNumColumns(numColumns);
    EmojiconGridAdapter adapter = new EmojiconGridAdapter(context);
    // The last page may be short: with 17 ids and 8 cells per page, page 2 gets start 16 and end
    // 17.
    int start = page * (numColumns * numRows);

    int end;
    if (ids.size() - start > numColumns * numRows) {
      end = (page + 1) * (numColumns * numRows);
    } else {
      end = ids.size();
    }
    // subList returns views backed by ids and strs, not copies.
    adapter.setData(ids.subList(start, end), strs.subList(start, end));
    gridView.setAdapter(adapter);
    gridView.setId(GRID_ID_BASE + page);
    gridView.setOnItemClickListener(this);
    gridViews.add(gridView);
    adapters.add(adapter);
  }

  public void setDataIds(int type, int numColumn, int line, int[] ids) {
    this.itemType = type;
    numColumns = numColumn;
    numRows = line;

    this.ids.clear();
    strs.clear();
    for (int id : ids) {
      this.ids.add(id);
      // Every id gets an empty string so that strs stays as long as ids.
      strs.add("");
    }
    updateData(type, numColumn, line, this.ids, strs);
  }

  public void setIdList(int type, int numColumn, int line, List<Integer> ids) {
    this.itemType = type;
    numColumns = numColumn;
    numRows = line;
    this.ids.clear();
    this.ids.addAll(ids);
    strs.clear();
    for (int i = 0; i < this.ids.size(); i++) {
      strs.add("");
    }
    updateData(type, numColumn, line, this.ids, strs);
  }

  /** 同 setIdList **/
  public void setup(int type, int numColumn, int line, List<Integer> ids) {
    setIdList(type, numColumn, line, ids);
  }

  /** 同 setDataWithStrings **/
  public void setup(int type, int numcolumn, int line, int[] ids, String[] strs) {
    setDataWithStrings(type, numcolumn, line, ids, strs);
  }

  public void updateData(int type, int numcolumn, int line, List<Integer> ids, List<String> strs) {
    this.itemType = type;
    numColumns = numcolumn;
    numRows = line;

    // setDataIds and setIdList pass the fields themselves. Clearing a list and then copying from
    // that same list would empty it, so a list that is already the field is left as it is.
    if (ids != this.ids) {
      this.ids.clear();
      this.ids.addAll(ids);
    }
    if (strs != this.strs) {
      this.strs.clear();
      this.strs.addAll(strs);
    }
    if (screenHeight == 0) {
      // 还没来得及布局
      invalidate();
    } else {
      updatePages();
    }
  }

  /**
   * strs must have at least ids.length entries; any extra strings are ignored.
   */
  public void setDataWithStrings(int type, int numcolumn, int line, int[] ids, String[] strs) {

    this.itemType = type;
    numColumns = numcolumn;
    numRows = line;

    this.ids.clear();
    this.strs.clear();
    for (int i = 0; i < ids.length; i++) {
      this.ids.add(ids[i]);
      this.strs.add(strs[i]);
    }
    updateData(type, numcolumn, line, this.ids, this.strs);
  }

  public WgDynamicPage(Context context) {
    super(context);
    this.context = context;
    initView();
  }

  public WgDynamicPage(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    initView();
  }

  public WgDynamicPage(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    initView();
  }

  public WgDynamicPage(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    this.context = context;
    initView();
  }

  private void initView() {
    LayoutInflater.from(getContext()).inflate(R.layout.wg_dynamic_page, this);
    slideShowView = (WgSlideShowView) findViewById(R.id.wg_dynamic_page_viewpager);

    indexBar = (LinearLayout) findViewById(R.id.wg_dynamic_page_index_bar);
    getViewTreeObserver().addOnGlobalLayoutListener(this);
  }

  private AppEventListener clickListener;

  class PageAdapter extends BaseViewPagerAdapter {

    private PageAdapter() {}

    @Override public void destroyItem(View container, int position, Object object) {

      // After a rebuild with fewer pages, the pager may still destroy a position past the end of
      // the new list, so such positions are skipped.
      if (position < gridViews.size()) {
        ((ViewPager) container).removeView(gridViews.get(position));
      }
    }

    @Override public int getCount() {
      return gridViews.size();
    }

    @Override public boolean isViewFromObject(View view, Object object) {
      return view == object;
    }

    /**
     * The GridView itself is the page key, and isViewFromObject compares it by identity.
     */
    @Override public Object instantiateItem(View container, int position) {
      ((ViewPager) container).addView(gridViews.get(position));
      return gridViews.get(position);
    }
  }
}
