/*
 * Full-window popup that shows a list menu at the top right just below the action bar, reporting a
 * tapped row as the anchor view's id and its position. The popup's content is a transparent
 * ContentFrame. setItems stores labels and icons, creates the ListContainer once and passes it to
 * setContent, which places it at an absolute x and y and gives it the frame background.
 * showAtAnchor fades the frame in and shows the popup; a tap on the frame outside the list, or on
 * any row, dismisses it. The row adapter reads the outer titles and icons lists directly.
 */
package wk.frame.view.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import wk.frame.R;
import wk.frame.app.WkApplication;
import wk.frame.fragment.adapter.BaseImageAdapter;

public class TopRightMenu extends PopupWindow implements View.OnClickListener {
    private String tag = "WgPopupRightTopBox";

    public interface OnMenuSelectListener {
        void onMenuSelect(int anchorId, int position);
    }

    /**
     * Created by the first setItems call and reused after that; null until then.
     */
    public ListContainer listContainer;

    private ContentFrame container;
    private View anchor;
    private OnMenuSelectListener itemListener;
    private Animation fadeInAnimation;
    private List<String> titles = new ArrayList<String>();
    private List<Integer> icons = new ArrayList<Integer>();
    /**
     * Replaced in the constructor by the given width and height; ListContainer uses them as its
     * own layout size.
     */
    private int popupWidth = ViewGroup.LayoutParams.FILL_PARENT;
    private int popupHeight = ViewGroup.LayoutParams.FILL_PARENT;

    /**
     * Copied from the anchor's view id in the constructor and passed as the first argument of
     * onMenuSelect.
     */
    private int anchorId = -1;

    /**
     * Used to place the list measured in from the right screen edge; only a positive constructor
     * width replaces the initial 200.
     */
    private int defaultWidth = 200;

    private int height;

    /**
     * Read when setContent runs and when new rows are built, so setDefaultFrame and
     * setDefaultTextStyle take effect only if called before those.
     */
    private int frameRes = R.drawable.popup_box_right_top;
    private int textStyle = R.style.TEXT_BLACK_22PX_54A;

    private Context context;
    private WkApplication app;

    public TopRightMenu(Context context, View anchor, int width, int height) {

        this.context = context;
        app = (WkApplication) context.getApplicationContext();

        this.anchor = anchor;
        // A zero or negative width, such as WRAP_CONTENT, keeps defaultWidth for placement, while
        // popupWidth still takes the value as given.
        if (width > 0) {
            defaultWidth = width;
        }
        this.height = height;

        this.popupWidth = width;
        this.popupHeight = height;

        anchorId = anchor.getId();

        anchor.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int rawOffsetY = anchor.getMeasuredHeight();

        // The popup covers the whole window, so taps outside the list land on the container and
        // dismiss it.
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

        container = new ContentFrame(context);
        container.setLayoutParams(lp);
        container.setOnClickListener(this);

        setContentView(container);

        setFocusable(true);
        update();

        // A non-null background lets PopupWindow handle outside touches and the back key.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);

        fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        setAnimationStyle(R.style.DlgMenu);
    }

    public void setDefaultFrame(int frame) {
        frameRes = frame;
    }

    public void setDefaultTextStyle(int textStyle) {
        this.textStyle = textStyle;
    }

    /**
     * Uses the default_right_top_box_width dimension for width and WRAP_CONTENT for the list
     * height.
     */
    public TopRightMenu(Context context, View anchor) {
        this(context, anchor,
                context.getResources().getDimensionPixelSize(
                        R.dimen.default_right_top_box_width),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void showAtAnchor() {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        // The frame itself is transparent, so only the list with its frame background is visible.
        container.setBackgroundResource(android.R.color.transparent);
        container.startAnimation(fadeInAnimation);

        // On a window-filling popup, center gravity covers the root view; the list's position
        // comes from the x and y set in setContent.
        showAtLocation(anchor.getRootView(), Gravity.CENTER, 0, 0);
    }

    public void setContent(View root) {

        // Only one content view is kept; a new one replaces the old.
        container.removeAllViews();

        // Example: on a 1080-pixel-wide screen with defaultWidth 200, the list's left edge is at x
        // 880, so its right side meets the screen edge; y is the action bar height, placing the
        // list just below the bar.
        root.setX(WkApplication.getConfig().getScreenWidth() - defaultWidth);

        root.setY(context.getResources()
                .getDimension(R.dimen.action_bar_h));

        root.setBackgroundResource(frameRes);

        container.addView(root);

    }

    public void setItems(List<String> labels, List<Integer> imgs) {

        // The caller's list is kept as is, not copied; a null icon list becomes empty, so rows
        // show no icons.
        titles = labels;
        if (imgs != null) {
            this.icons = imgs;
        } else {
            this.icons = new ArrayList<Integer>();
        }

        if (listContainer == null) {
            listContainer = new ListContainer(context);
        }

        // reset
        listContainer.adapter.notifyDataSetChanged();
        setContent(listContainer);
    }

    public void setItems(String[] labels, Integer[] imgs) {

        int count;
        // Clears the current lists in place, so if the List overload ran before, the caller's own
        // lists are emptied and refilled here.
        titles.clear();
        icons.clear();
        count = labels.length;
        titles.addAll(Arrays.asList(labels));

        // With null icons the icon list stays empty, and rows show text only.
        if (imgs != null) {
            icons.addAll(Arrays.asList(imgs));
        }

        if (listContainer == null) {
            listContainer = new ListContainer(context);
        }

        // reset
        listContainer.adapter.notifyDataSetChanged();
        setContent(listContainer);
    }

    public void setOnMenuSelectListener(OnMenuSelectListener listener) {
        this.itemListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only the frame itself triggers this; row taps go to ListContainer.onItemClick.
        if (v == container) {
            dismiss();
        }
    }

    private class ContentFrame extends FrameLayout {

        public ContentFrame(Context context) {
            super(context);
        }
    }

    public class ListContainer extends FrameLayout implements
            AdapterView.OnItemClickListener {

        private ListView listView;
        private int lastPosition = 0;
        private int itemHeight = getResources().getDimensionPixelSize(
                R.dimen.normal_item_height);
        public MenuItemAdapter adapter;

        public ListContainer(Context context) {
            super(context);

            // Takes the popup's width and height as they are when the container is created; it is
            // built once, so it keeps that size.
            setLayoutParams(new FrameLayout.LayoutParams(popupWidth,
                    popupHeight));
            listView = new ListView(TopRightMenu.this.context);
            listView.setPadding(5, 5, 5, 5);
            listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            listView.setSelector(android.R.color.transparent);

            adapter = new MenuItemAdapter();
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
            addView(listView);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The popup closes before the listener is told, and the selection is recorded last.
            dismiss();
            if (itemListener != null) {
                itemListener.onMenuSelect(anchorId, position);

            }

            // Refreshes the rows only when the position differs from the one recorded.
            adapter.setSelectedPosition(position);
        }

        public class MenuItemAdapter extends BaseImageAdapter {

            private int selectedPosition = 0;

            public void refresh(int[] toReloadIndexArray) {
                notifyDataSetChanged();
            }

            @Override
            public int getCount() {
                // Row count follows titles alone; icons are used only when their count matches.
                return titles.size();
            }

            @Override
            public Object getItem(int position) {
                // Rows are built from the position alone, so getItem has no object to give and
                // getItemId returns 0 for every row.
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView,
                                ViewGroup parent) {
                LinearLayout layout = null;

                TextView titleText = null;
                ImageView iconImg = null;

                // A new row is a centered horizontal layout holding an icon and then a title of
                // itemHeight height in the chosen text style.
                if (convertView == null) {
                    layout = new LinearLayout(TopRightMenu.this.context);
                    layout.setOrientation(LinearLayout.HORIZONTAL);
                    layout.setGravity(Gravity.CENTER);

                    // icon
                    titleText = new TextView(TopRightMenu.this.context);
                    iconImg = new ImageView(TopRightMenu.this.context);

                    titleText.setTextAppearance(TopRightMenu.this.context,
                            textStyle);
                    titleText.setGravity(Gravity.CENTER);

                    AbsListView.LayoutParams titlelp = new AbsListView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
                    titleText.setLayoutParams(titlelp);

                    layout.addView(iconImg);
                    layout.addView(titleText);

                    // title keeps its icon, the row keeps its title
                    titleText.setTag(iconImg);
                    layout.setTag(titleText);

                    AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.FILL_PARENT,
                            AbsListView.LayoutParams.WRAP_CONTENT);
                    layout.setLayoutParams(lp);

                    layout.setPadding(2, 2, 2, 2);

                } else {
                    layout = (LinearLayout) convertView;

                    // A recycled row gives back its title through its tag, and the title gives
                    // back its icon, so no view lookup is needed.
                    titleText = (TextView) layout.getTag();
                    iconImg = (ImageView) titleText.getTag();
                }

                // Icons are set only when there is one per title; 3 titles with 2 icons leave each
                // row's icon untouched.
                if (icons != null && icons.size() == titles.size()) {
                    iconImg.setImageResource(icons.get(position));
                }
                titleText.setText(titles.get(position));
                return layout;
            }

            public void setSelectedPosition(int position) {
                // Selecting the same row again skips the refresh.
                if (selectedPosition != position) {
                    selectedPosition = position;
                    notifyDataSetChanged();
                }
            }
        }
    }
}
