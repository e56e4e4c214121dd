/*
 * Shows a full-screen popup menu whose items form a grid anchored near the bottom of the screen.
 * The constructor inflates the root layout and configures the window. populate creates one
 * PostTypeItem per id and title and places each one at absolute coordinates from the screen size,
 * column count and bottomMargin. Clicking an item reports its index and closes the popup, and
 * clicking the backdrop just closes it.
 */
package com.weltalor.view.dlg;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.weltalor.R;
import com.weltalor.global.App;
import com.weltalor.view.item.PostTypeItem;

import wk.frame.app.ImageUtil;

/**
 * App内自定义菜单
 */
public class PostTypeSelectPopup extends PopupWindow implements View.OnClickListener {
    private App app;

    public interface OnPostTypeSelectListener {
        void onItemSelected(int index);
    }

    private OnPostTypeSelectListener listener;

    private RelativeLayout rootView;
    private Context context;
    private LayoutInflater inflater;
    private LinearLayout bottomBar;
    private ImageView iconView;

    private int[] itemIds;
    private String[] itemTitles;

    /**
     * Gap between the grid's last row and the screen bottom; it is read only inside populate, so
     * set it before calling populate.
     */
    private int bottomMargin = 150;

    public PostTypeSelectPopup(Context context) {
        this.context = context;
        app = (App) this.context.getApplicationContext();
        inflater = LayoutInflater.from(context);
        rootView = (RelativeLayout) inflater.inflate(R.layout.popup_post_type_select, null);
        rootView.setOnClickListener(this);
        bottomBar = (LinearLayout) rootView.findViewById(R.id.popup_post_type_bottom_bar);
        iconView = (ImageView) rootView.findViewById(R.id.popup_post_icon);
        iconView.setY(App.getInstance().getScreenHeight() / 5);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);

        update();
        // PopupWindow needs a background drawable for outside touches and the back key to dismiss
        // it on older platform levels.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setAnimationStyle(R.style.AnimBottom);
    }

    public void setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    public LinearLayout getBottomBar() {
        return bottomBar;
    }

    public void addBottomView(View v, int align) {
        bottomBar.addView(v);
        bottomBar.setGravity(align);
    }

    public void addBottomIcon(int resId, int align) {
        ImageView iv = new ImageView(context);
        iv.setImageResource(resId);
        bottomBar.addView(iv);
        bottomBar.setGravity(align);
    }

    public void setBottomBarHeight(int height) {
        ImageUtil.setLayoutSize(bottomBar, ViewGroup.LayoutParams.MATCH_PARENT, height);
    }

    public void populate(int columnCount, int[] itemIds, String[] strs) {
        this.itemIds = itemIds;
        this.itemTitles = strs;
        // Arrays of different lengths add no items, although both arrays have already been stored.
        if (itemIds.length != strs.length)
            return;
        // Rounds the row count up: 5 items in 3 columns give 5/3 = 1, plus 1 for the remainder, so
        // 2 rows. columnCount must be positive or the division throws.
        int totalRowCount = itemIds.length / columnCount + (itemIds.length % columnCount > 0 ? 1 : 0);
        for (int i = 0; i < itemIds.length; i++) {
            PostTypeItem item = new PostTypeItem(context);
            item.setData(itemIds[i], strs[i]);
            // Offsets ids by 1000 so onClick can subtract it back to the array index.
            item.setId(i + 1000);
            item.setOnClickListener(this);
            rootView.addView(item);
            ImageUtil.setLayoutSize(item, App.getInstance().getItemSize(), App.getInstance().getItemSize());
            ImageUtil.setLayoutSize(item.getvIcon(), App.getInstance().getIconSize(), App.getInstance().getIconSize());
            item.setGravity(Gravity.CENTER);
            item.setX((i % columnCount) * (App.getInstance().getScreenWidth() / columnCount));
            // Cells are square, each one screen-width column wide. With 5 items, 3 columns and the
            // default margin of 150, item 4 sits in column 1, row 1, so x = W/3 and y = H - (2 -
            // 1) * W/3 - 150.
            item.setY(App.getInstance().getScreenHeight() - (totalRowCount - i / columnCount) * (App.getInstance().getScreenWidth() / columnCount) - bottomMargin);
        }
    }

    public void showAtCenter(View parent) {
        showAtLocation(parent.getRootView(), Gravity.CENTER, 0, 0);
    }

    public void setListener(OnPostTypeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks do nothing, including clicks on the backdrop.
        if (listener != null) {
            if (v == rootView) {
                this.dismiss();
            } else {
                listener.onItemSelected(v.getId() - 1000);
                this.dismiss();
            }
        }
    }
}
