/*
 * Grid of chosen images followed by an add tile, sized so that columnCount square tiles plus gaps
 * fill the block's width. setPaths copies the caller's list, appends an empty string as the add
 * slot while fewer than maxCount paths are present, recomputes the row count and hands the list to
 * the inner adapter. The first global layout fixes itemSize, which the adapter, the grid height
 * and the add tile all read afterwards. Taps on tiles and on the delete badges are reported to the
 * listeners as ACTION_VIEW, ACTION_ADD or ACTION_DELETE with the grid position, and the caller
 * then supplies the new paths.
 */
package wk.frame.view.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import wk.frame.R;
import wk.frame.app.ImageUtil;
import wk.frame.app.WkApplication;
import wk.frame.fragment.adapter.BaseImageAdapter;
import wk.frame.util.LogUtils;
import wk.frame.util.UrlUtils;

/**
 * Class Name          :ImgSelectBlockBase
 * Class Function      :图片选择基类
 */
public class ImgSelectBlockBase extends FrameLayout
        implements ViewTreeObserver.OnGlobalLayoutListener, AdapterView.OnItemClickListener {

    /**
     * Action codes passed to OnImgSelectListener.onSelect and OnImgPressListener.onPress to say
     * whether a tile is viewed, deleted or added.
     */
    public static final int ACTION_VIEW = 1;
    public static final int ACTION_DELETE = 2;
    public static final int ACTION_ADD = 3;
    /**
     * One shared tile for the empty-path slot; getView returns it in place of a fresh tile, and
     * its delete badge stays hidden.
     */
    private ImgItemView addItemView;
    private GridView gridView;
    /**
     * Upper limit on tiles: setPaths appends the add slot only while fewer paths than this are
     * present.
     */
    private int maxCount = 9;
    /**
     * Side of one square tile in pixels; 0 means not yet computed, which the layout listener and
     * the setters test before resizing anything.
     */
    private int itemSize;
    private int itemOffset = 0;
    /**
     * Pixel spacing between tiles; initViews replaces this default with 3 dp, and setGap replaces
     * it again.
     */
    private int gap = 10;
    private int columnCount = 4;
    /**
     * Rows needed for all entries, the add slot included, set by updateRows and used to size the
     * grid height.
     */
    private int rowCount;
    private OnImgSelectListener selectListener;
    private OnImgPressListener pressListener;
    private ImgSelectAdapter adapter;
    private Context context;
    private int addImageRes = R.drawable.selector_add_pic;
    private boolean canDelete = true;
    private WkApplication app;
    /**
     * Owned copy of the shown paths plus a trailing empty add-slot entry; the adapter holds this
     * same list object, so grid positions index straight into it.
     */
    private List<String> paths = new ArrayList<String>();

    public ImgSelectBlockBase(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public ImgSelectBlockBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public ImgSelectBlockBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    public ImgSelectBlockBase(Context context, AttributeSet attrs,
            int defStyle, int res) {
        super(context, attrs, defStyle, res);
        this.context = context;
        initViews();
    }

    /**
     * Only stores the limit; it takes effect on the next setPaths call, so it has to be called
     * before the paths are set.
     */
    public ImgSelectBlockBase setMaxCount(int maxItem) {
        this.maxCount = maxItem;
        return this;
    }

    /**
     * The add tile already exists from initViews, so its image is replaced at once as well as
     * remembered.
     */
    public ImgSelectBlockBase setAddImage(int res) {
        this.addImageRes = res;
        addItemView.getImage().setImageResource(res);
        return this;
    }

    /**
     * Read by the ImgItemView constructor, so only tiles created afterwards take the new setting.
     */
    public ImgSelectBlockBase setCanDelete(boolean canDel) {
        this.canDelete = canDel;
        return this;
    }

    /**
     * If tiles are already sized, itemSize is recomputed from the current width and the adapter
     * redraws so existing tiles take the new size; before the first layout the gap is simply used
     * by the first computeItemSize.
     */
    public ImgSelectBlockBase setGap(int gap) {
        this.gap = gap;
        if (itemSize != 0) {
            computeItemSize(getWidth());
            adapter.notifyDataSetChanged();
        }
        return this;
    }

    /**
     * Stores the column count and resizes tiles if already measured; the grid itself receives the
     * column count in setPaths, which setColumnAndPaths calls right after this.
     */
    public ImgSelectBlockBase setColumnCount(int column) {
        this.columnCount = column;
        if (itemSize != 0)
            computeItemSize(getWidth());
        return this;
    }

    /**
     * With maxCount 9 and 3 paths the list becomes 3 paths plus one empty add slot, 4 entries;
     * with 9 paths no add slot is appended, and a null argument leaves only the add slot.
     */
    public void setPaths(List<String> paths) {
        this.paths.clear();
        if (paths != null) {
            LogUtils.logInfo("initblock", paths.toString());
            this.paths.addAll(paths);
        }
        if (this.paths.size() < this.maxCount)
            this.paths.add("");

        updateRows();
        gridView.setNumColumns(this.columnCount);
        adapter.setItems(this.paths);
    }

    /**
     * Ceiling division of entries by columns: 5 entries in 4 columns give 1 plus 1 for the
     * remainder, so 2 rows.
     */
    private void updateRows() {
        // 修正初始行数
        rowCount = this.paths.size() / this.columnCount;
        rowCount += this.paths.size() % this.columnCount == 0 ? 0 : 1;
        LogUtils.logInfo("line", rowCount + "");
        // n rows have n − 1 gaps, hence rows × (itemSize + gap) − gap plus grid padding; 2 rows of
        // 100 px with gap 9 give 209 px. Before itemSize is known this is skipped and
        // computeItemSize sets the height later.
        if (itemSize != 0)
            ImageUtil.setViewSize(
                    gridView,
                    gridView.getWidth(),
                    rowCount * (itemSize + gap) - gap +
                            gridView.getPaddingTop() +
                            gridView.getPaddingBottom()
            );
    }

    public void setColumnAndPaths(int column, List<String> paths) {
        setColumnCount(column);
        setPaths(paths);
    }

    /**
     * Builds the grid and the add tile once and registers for global layout so the first pass with
     * a real width can size the tiles; the cast requires the application object to be a
     * WkApplication.
     */
    private void initViews() {
        app = (WkApplication) context.getApplicationContext();
        float scale = WkApplication.getConfig().getDensity();
        // 3 dp in pixels, e.g. density 3.0 gives 9 px, used for both the horizontal and vertical
        // grid spacing.
        gap = (int) (3 * scale);
        gridView = new GridView(context);
        gridView.setHorizontalSpacing(gap);
        gridView.setVerticalSpacing(gap);
        addItemView = new ImgItemView(context);
        addItemView.getImage().setImageResource(addImageRes);
        addItemView.getDeleteButton().setVisibility(GONE);
        getViewTreeObserver().addOnGlobalLayoutListener(this);
        adapter = new ImgSelectAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        addView(gridView);
    }

    /**
     * Rebuilds the add tile with the current image and a hidden delete badge only when none
     * exists.
     */
    private void ensureAddItem() {
        if (addItemView == null) {
            addItemView = new ImgItemView(context);
            addItemView.getImage().setImageResource(addImageRes);
            addItemView.getDeleteButton().setVisibility(GONE);
        }
    }

    /**
     * Splits the inner width evenly: width 1080, no padding, gap 9 and 4 columns give (1080 − 27)
     * / 4 = 263 px, integer division dropping the remainder. The add tile is sized here because
     * getView sizes only the tile it creates before swapping in the shared add tile.
     */
    private void computeItemSize(int width) {
        itemSize = (width - getPaddingLeft() - getPaddingRight() - gap
                * (columnCount - 1)) / columnCount;

        // 精确grid高度
        ImageUtil.setViewSize(gridView, gridView.getWidth(),
                rowCount * (itemSize + gap) - gap +
                        gridView.getPaddingTop() +
                        gridView.getPaddingBottom());

        // 修正Image尺寸
        ImageUtil.setViewSize(addItemView.getImage(), itemSize, itemSize);
    }

    @Override
    public void onGlobalLayout() {
        LogUtils.logInfo("getwidth", getWidth() + "");
        // Runs after every layout pass but computes only while itemSize is still 0, so later
        // passes leave the tile size alone.
        if (itemSize == 0)
            computeItemSize(getWidth());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before adding keeps the listener from being registered twice after initViews
        // already added it, and restores it after a detach removed it.
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // An empty path marks the add slot, so tapping it reports ACTION_ADD and any other tile
        // ACTION_VIEW, with the position that indexes paths.
        if (TextUtils.isEmpty(paths.get(position))) {
            selectListener.onSelect(ACTION_ADD, position);
        } else {
            selectListener.onSelect(ACTION_VIEW, position);
        }
    }

    public void setOnImgSelectBlockBaseListener(OnImgSelectListener l) {
        selectListener = l;
    }

    public void setOnImgPressBlockBaseListener(OnImgPressListener l) {
        pressListener = l;
    }

    /**
     * Adapter over the block's paths list: each non-empty entry becomes an image tile with a
     * delete badge, and an empty entry becomes the shared add tile.
     */
    private class ImgSelectAdapter extends BaseImageAdapter {
        private List<String> items = new ArrayList<String>();

        public void setItems(List<String> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Both non-null branches give the list size, so the count is the number of entries, or
            // 0 for a null list.
            return items != null && items.size() == maxCount ? maxCount
                    : items != null ? items.size() : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImgItemView child;
            // The shared add tile is not reused as a regular tile; a new ImgItemView is built
            // instead so the add tile keeps its own image and hidden badge.
            if (convertView == null || convertView == addItemView) {
                child = new ImgItemView(context);
                child.getImage().setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                child = (ImgItemView) convertView;
            }

            if (itemSize != 0)
                ImageUtil.setViewSize(child.getImage(), itemSize, itemSize);
            child.setPosition(position);
            LogUtils.logInfo("getview", position + " " + items.get(position));
            // Empty entry means the add slot: the prepared child is dropped and the shared add
            // tile is returned.
            if (TextUtils.isEmpty(items.get(position))) {
                child = addItemView;
            } else {
                child.getDeleteButton().setVisibility(View.VISIBLE);
                if (items.get(position).startsWith("http"))
                    app.displayImage(
                            UrlUtils.buildSquareUrl(items.get(position), 0, itemSize),
                            child.getImage());
                else
                    app.displayImage(
                            "file://" + items.get(position),
                            child.getImage());
            }
            return child;
        }
    }

    /**
     * Tile of an image with a delete badge pinned to the top end corner; taps and long presses on
     * the badge are forwarded to the outer block's listeners with the tile's position.
     */
    private class ImgItemView extends FrameLayout
            implements OnClickListener, OnLongClickListener {
        private String imgUrl;
        private FrameLayout imageContainer;
        private ImageView image;
        private ImageView deleteButton;
        /**
         * Updated by getView on every bind so a reused tile reports its current grid position.
         */
        private int position;

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setPosition(int pos) {
            this.position = pos;
        }

        public ImageView getImage() {
            return this.image;
        }

        public ImgItemView(Context context) {
            super(context);
            imageContainer = new FrameLayout(context);
            image = new ImageView(context);
            deleteButton = new ImageView(context);
            imageContainer.addView(image);
            imageContainer.addView(deleteButton);
            addView(imageContainer);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams deLParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            deLParams.gravity = Gravity.END | Gravity.TOP;
            // canDelete is read from the outer block when the tile is built, so the badge and its
            // listeners stay fixed for that tile.
            if (canDelete) {
                deleteButton.setLayoutParams(deLParams);
                deleteButton.setOnClickListener(this);
                deleteButton.setOnLongClickListener(this);
                deleteButton.setBackgroundResource(R.drawable.post_pic_icon_delete_normal);
                deleteButton.setVisibility(VISIBLE);
            } else
                deleteButton.setVisibility(GONE);
        }

        public ImageView getDeleteButton() {
            return deleteButton;
        }

        @Override
        public void onClick(View v) {
            // Only the delete badge registers this listener, and the event is dropped when no
            // select listener is set.
            if (selectListener != null && v == deleteButton) {
                selectListener.onSelect(ImgSelectBlockBase.ACTION_DELETE,
                        position);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (pressListener != null) {
                if (v == image) {
                    // A position equal to paths.size() is reported as the add slot; any other
                    // position as a view.
                    if (position == (paths != null ? paths.size() : 0)) {
                        pressListener
                                .onPress(ImgSelectBlockBase.ACTION_ADD, position);
                    } else {
                        pressListener
                                .onPress(ImgSelectBlockBase.ACTION_VIEW, position);
                    }
                } else if (v == deleteButton) {
                    pressListener
                            .onPress(ImgSelectBlockBase.ACTION_DELETE, position);
                }
            }
            // Returning true consumes the long press, so no click follows it.
            return true;
        }
    }

    /**
     * Receives one of the ACTION_ constants and the tile position for taps on tiles and delete
     * badges.
     */
    public interface OnImgSelectListener {
        void onSelect(int action, int position);
    }

    public interface OnImgPressListener {
        void onPress(int action, int position);
    }
}
