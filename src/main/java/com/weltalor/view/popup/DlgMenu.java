/*
 * Shows a full-screen popup with a text list of menu entries above a cancel button, sliding the
 * body in from the bottom over a fading backdrop. The two show methods differ only in where the
 * theme comes from: an index into AppContext.gridPositions, or an array given directly. Both store
 * a page index, colour the cancel button, show the window, start the entry animations and then
 * give the strings to MenuAdapter. Tapping an entry reports the page index and the row to
 * OnMenuItemClickListener and starts the exit animations, while the backdrop and cancel button
 * start them without reporting. The slide-out carries a MenuHideListener built from this popup.
 */
package com.weltalor.view.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.adapter.BaseListAdapter;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.view.widget.WgLlo;

import java.util.ArrayList;
import java.util.List;

public class DlgMenu extends PopupWindow implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    private String tag = "DlgMenu";

    private LayoutInflater inflater;  // LayoutInflater 对象
    private Context context;    // 上下文对象
    private AppContext appContext;

    private View rootView;   // 根视图
    private LinearLayout bodyLayout;  // 主体布局
    private WgLlo topBox;       // 顶部透明区域
    private WgLlo bottomBox;    // 底部透明区域
    private Button cancelButton;  // 取消按钮

    private Animation fadeInAnim;    // 淡入动画
    private Animation fadeOutAnim;   // 淡出动画
    private Animation slipInAnim;    // 进入动画
    private Animation slipOutAnim;   // 退出动画

    /**
     * Not a row index: it is the page index from the last show call, passed back as the first
     * argument of onMenuItemClick.
     */
    private int position;      // 记录显示菜单项目的页码
    /**
     * Index 2 of this array is used as the cancel button's background resource.
     */
    private int[] theme = AppConstants.DEFAULT_THEME;
    private List<String> items = new ArrayList<String>(); // 菜单项目的数据
    private ListView listView;  // 菜单列表
    private MenuAdapter menuAdapter; // Menu Adapter

    private OnMenuItemClickListener itemClickListener;  // Item's ClickEvent Listener
    /**
     * Pixel height for each row, read from a dimension resource.
     */
    private int itemHeight;   // 子项目高度

    /**
     * 构造器
     *
     * @param context
     */
    public DlgMenu(Context context) {
        // 构造
        this.context = context;
        this.appContext = (AppContext) context.getApplicationContext();
        this.inflater = LayoutInflater.from(context);
        // 视图对象
        this.rootView = this.inflater.inflate(R.layout.dlg_menu, null);
        this.bodyLayout = (LinearLayout) this.rootView.findViewById(R.id.dlg_menu_body);
        this.topBox = (WgLlo) this.rootView.findViewById(R.id.dlg_menu_top);
        this.bottomBox = (WgLlo) this.rootView.findViewById(R.id.dlg_menu_bottom);
        this.listView = (ListView) this.rootView.findViewById(R.id.dlg_menu_list);
        // A one-pixel ColorDrawable divider is drawn between rows.
        this.listView.setDivider(new ColorDrawable(0xDDDDDDDD));
        this.listView.setDividerHeight(1);
        this.listView.setOnItemClickListener(this);
        this.cancelButton = (Button) this.rootView.findViewById(R.id.dlg_menu_cancel);
        // Listener
        this.cancelButton.setOnClickListener(this);
        // 设置
        this.setContentView(this.rootView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.update();
        // PopupWindow reacts to outside touches only when it has a background, so an empty
        // BitmapDrawable is set before outside touch is enabled.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);
        // 动画
        this.fadeInAnim = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        this.fadeOutAnim = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        this.slipInAnim = AnimationUtils.loadAnimation(context, R.anim.slip_in_from_bottom);
        this.slipOutAnim = AnimationUtils.loadAnimation(context, R.anim.slip_out_to_bottom);
        // Only the slide-out has a listener, so MenuHideListener is reached when the body finishes
        // sliding out.
        this.slipOutAnim.setAnimationListener(new MenuHideListener(this));
        // Adapter
        this.menuAdapter = new MenuAdapter();
        this.listView.setAdapter(this.menuAdapter);
        this.itemHeight = context.getResources().getDimensionPixelSize(R.dimen.menu_text_height);
        // View's listener
        this.rootView.setOnClickListener(this);

        // 样式
        this.setAnimationStyle(R.style.DlgMenu);
    }

    /**
     * Hide with Animated
     */
    private void hideAnimated() {
        // Starts the exit animations; this method does not call dismiss itself.
        this.rootView.startAnimation(this.fadeOutAnim);
        this.bodyLayout.startAnimation(this.slipOutAnim);
    }

    /**
     * show
     *
     * @param themeIndex
     * @param pageIndex
     * @param parent
     * @param items
     */
    public void showAtThemeIndex(int themeIndex, int pageIndex, View parent, List<String> items) {
        // 数据
        this.items = items;
        this.position = pageIndex;
        // themeIndex must be a valid index into AppContext.gridPositions, and the array found
        // there becomes the theme.
        this.theme = this.appContext.gridPositions.get(themeIndex);
        // 设置颜色
        this.cancelButton.setBackgroundResource(this.theme[2]);
        // Both clear areas get the same semi-transparent colour in both show methods.
        this.topBox.setBgColor(0x80FFFFFF);
        this.bottomBox.setBgColor(0x80FFFFFF);
        // 显示菜单
        this.showAtLocation(parent.getRootView(), Gravity.CENTER, 0, 0);
        // 动画
        this.rootView.startAnimation(this.fadeInAnim);
        this.bodyLayout.startAnimation(this.slipInAnim);
        // 填充数据
        this.menuAdapter.setItems(items);
    }

    /**
     * Set Listener of Menu Click Event.
     *
     * @param listener
     */
    public void setOnMenuItemClickListener(
            OnMenuItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * 显示带有主题的
     *
     * @param theme
     * @param pageIndex
     * @param parent
     * @param items
     */
    public void showWithTheme(
            int[] theme,
            int pageIndex,
            View parent,
            List<String> items) {

        // 数据
        this.items = items;
        this.position = pageIndex;
        // The caller's array is kept as it is.
        this.theme = theme;

        // 设置颜色
        this.cancelButton.setBackgroundResource(theme[2]);
        this.topBox.setBgColor(0x80FFFFFF);
        this.bottomBox.setBgColor(0x80FFFFFF);
        // 显示菜单
        this.showAtLocation(parent.getRootView(), Gravity.CENTER, 0, 0);
        // 动画
        this.rootView.startAnimation(this.fadeInAnim);
        this.bodyLayout.startAnimation(this.slipInAnim);
        // 填充数据
        this.menuAdapter.setItems(items);
    }

    // Override
    @Override
    public void onClick(View v) {
        if (v == this.rootView || v == this.cancelButton) {
            this.hideAnimated();
        }
    }

    // Override
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without a listener, a row tap neither reports nor closes the menu.
        if (this.itemClickListener != null) {
            // this.position is the stored page index while the parameter position is the tapped
            // row, and they are passed in that order.
            this.itemClickListener.onMenuItemClick(this.position, position);
            this.hideAnimated();
        }
    }

    /**
     * Menu Adapter
     */
    private class MenuAdapter extends BaseListAdapter {
        /**
         * Starts empty, so getCount is 0 before any show call.
         */
        private List<String> items = new ArrayList<String>();  // 列表数据

        public void setItems(List<String> items) {
            this.items = items;
            // Asks the list for a new layout instead of notifying observers of a data change.
            listView.requestLayout();
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int i) {
            // getItem and getItemId carry no data; a row is identified only by the position passed
            // to onItemClick.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            TextView textView = null;
            // Recycled rows are cast to TextView, which holds because every row this adapter
            // creates is one.
            if (view == null) {
                textView = new TextView(context);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(appContext.getBaseInfos().TEXT_SIZE_NORMAL);
                textView.setHeight(itemHeight);
                textView.setTextColor(Color.GRAY);
            } else {
                textView = (TextView) view;
            }
            textView.setText(this.items.get(i));
            return textView;
        }

    }

    /**
     * Menu's Click Event Listener.
     */
    public static interface OnMenuItemClickListener {

        /**
         * pageIndex is the value given to the show call, and menuIndex is the tapped row in the
         * items list.
         */
        void onMenuItemClick(int pageIndex, int menuIndex);
    }
}
