/*
 * Full-window popup that shows one row of icon-and-label cells over a backdrop. It reports the
 * tapped cell's index together with the popup id and the data object given to show. Each show call
 * rebuilds the item list and a fresh ImageAdapter, then shows the popup and plays a fade on the
 * backdrop and a slide on the body. Every close path goes through dismissWithAnimation, whose
 * slide-out animation carries a DismissAnimationListener made with this popup.
 */
package wk.frame.view.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import wk.frame.R;
import wk.frame.app.WkApplication;

/**
 * 统一的菜单弹出框，可定制项目数量及显示的内容.
 * 通过Item 的ID来定位回调方法
 */
public class ImageMenuPopup extends PopupWindow implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private WkApplication app;

    private ItemClickListener itemClickListener;

    /**
     * Opaque value handed back unchanged in onItemSelected; replaced by each show call and by
     * setData.
     */
    private Object data;
    /**
     * Caller-chosen id that lets one ItemClickListener tell several popups apart.
     */
    private int popupId;

    private LinearLayout bodyLayout, topLayout, bottomLayout;
    private GridView gridView;
    private Button cancelButton;
    private ImageAdapter adapter;

    private View contentView;

    private Context context;

    private LayoutInflater inflater;

    private Animation fadeInAnimation, fadeOutAnimation, slipInAnimation,
            slipOutAnimation;

    private List<MenuItem> items = new ArrayList<MenuItem>();

    private List<Integer> images = new ArrayList<Integer>();

    private List<String> titles = new ArrayList<String>();

    public ImageMenuPopup(Context c) {
        context = c;

        app = (WkApplication) context.getApplicationContext();

        inflater = LayoutInflater.from(context);

        contentView = inflater.inflate(R.layout.popup_img_menu, null);

        bodyLayout = (LinearLayout) contentView
                .findViewById(R.id.popup_img_menu_body);
        topLayout = (LinearLayout) contentView
                .findViewById(R.id.popup_img_menu_top);
        bottomLayout = (LinearLayout) contentView
                .findViewById(R.id.popup_img_menu_bottom);
        gridView = (GridView) contentView.findViewById(R.id.grid_list);
        cancelButton = (Button) contentView.findViewById(R.id.dlg_menu_cancel);

        // Taps on the backdrop close the popup, as does the cancel button, because onClick does
        // not check which view was tapped.
        contentView.setOnClickListener(this);

        gridView.setOnItemClickListener(this);

        cancelButton.setOnClickListener(this);

        // view init

        setContentView(contentView);
        // Full-window size lets the backdrop cover the screen so that its taps can close the
        // popup.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        update();

        // PopupWindow needs a non-null background before outside touches and the back key can
        // close it; the empty BitmapDrawable supplies one.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);

        fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        fadeOutAnimation = AnimationUtils.loadAnimation(context,
                R.anim.fade_out);
        slipInAnimation = AnimationUtils.loadAnimation(context,
                R.anim.slip_in_from_bottom);
        slipOutAnimation = AnimationUtils.loadAnimation(context,
                R.anim.slip_out_to_bottom);
        slipOutAnimation.setAnimationListener(new DismissAnimationListener(this));

        setAnimationStyle(R.style.DlgMenu);

    }

    public void setData(Object data) {
        this.data = data;
    }

    /**
     * Arrays.asList gives fixed-size lists backed by the arrays, which show only reads.
     */
    public void showWithIcons(int popupId, View v, Integer[] imgs,
                              String[] labels, Object data) {
        List<Integer> imgList = Arrays.asList(imgs);
        List<String> labelList = Arrays.asList(labels);
        show(popupId, v, imgList, labelList, data);
    }

    public void show(int popupId, View v, List<Integer> imgs,
                     List<String> labels, Object data) {
        this.popupId = popupId;
        images = imgs;
        titles = labels;
        this.data = data;

        // Cells are made only for pairs present in both lists, so 3 icons and 2 labels give 2
        // cells; with one column per cell, all cells sit in a single row.
        int count = Math.min(images.size(), titles.size());

        items = new ArrayList<MenuItem>();
        gridView.setNumColumns(count);
        for (int i = 0; i < count; i++) {
            MenuItem item = new MenuItem();
            item.imageRes = images.get(i);

            item.title = titles.get(i);
            items.add(item);
        }

        // A new adapter per show replaces the previous one, so no items from an earlier show
        // remain.
        adapter = new ImageAdapter(context);
        adapter.setItems(items);

        // add grid
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        adapter.notifyDataSetChanged();

        // Gravity.CENTER with zero offsets on a full-window popup covers the root view; the anchor
        // only supplies the window to attach to.
        showAtLocation(v.getRootView(), Gravity.CENTER, 0, 0);
        contentView.startAnimation(fadeInAnimation);
        bodyLayout.startAnimation(slipInAnimation);

    }

    /**
     * Both the backdrop and the cancel button land here and close with animation.
     */
    @Override
    public void onClick(View v) {
        dismissWithAnimation();
    }

    /**
     * Does not dismiss directly; it only starts the exit animations on the backdrop and the body.
     */
    public void dismissWithAnimation() {
        contentView.startAnimation(fadeOutAnimation);
        bodyLayout.startAnimation(slipOutAnimation);
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {

        // Without a listener, a cell tap neither reports nor closes the popup.
        if (itemClickListener != null) {
            itemClickListener.onItemSelected(popupId, index, data);
            dismissWithAnimation();
        }
    }

    public interface ItemClickListener {
        void onItemSelected(int popupId, int index, Object data);
    }

    public interface OnSelectListener {
        void onSelect(int id, int position);
    }

    public class ImageAdapter extends BaseAdapter {

        private Context context;
        private List<MenuItem> items;

        public ImageAdapter(Context c) {
            context = c;
            items = new ArrayList<MenuItem>();
        }

        /**
         * Private, but reachable from the outer class, which is its only caller; the list is kept,
         * not copied.
         */
        private void setItems(List<MenuItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Recycled views are reused, but their child views are looked up again on every call.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_img_menu, null);
            }

            ImageView image = (ImageView) convertView
                    .findViewById(R.id.item_img_menu_iv);
            TextView text = (TextView) convertView
                    .findViewById(R.id.item_img_menu_tv);

            MenuItem item = (MenuItem) getItem(position);
            // A cell with no image or an empty title is made INVISIBLE, so it still takes its grid
            // column but shows nothing; a MenuItem left at its defaults of 0 and "" falls in this
            // case.
            if (item.imageRes != 0 && !TextUtils.isEmpty(item.title)) {
                image.setImageResource(item.imageRes);
                text.setText(item.title);
                convertView.setVisibility(View.VISIBLE);
            } else {
                convertView.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }
    }

    /**
     * Plain holder, built fresh for each cell in show.
     */
    public class MenuItem {
        public String title = "";
        public int imageRes = 0;
    }

}
