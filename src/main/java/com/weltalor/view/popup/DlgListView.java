/*
 * Wraps an AlertDialog that shows a titled single-column list, whose contents depend on a type
 * number from 1 to 7 chosen among provinces, cities, schools, constellations, forward targets,
 * circles and faculties. setListData sets the title for the type and hands the list to the inner
 * adapter. The adapter stores the list in the matching public field and records the type in
 * currentType. getCount and getView switch on currentType, and getItemData on the type it is
 * given, to pick the same list. showDialog applies a title background taken from the theme array
 * and shows the dialog with the prepared view. Row taps go through ListItemClickListener, and a
 * listener can receive either the row index or, through getItemData, the row's data object.
 */
package com.weltalor.view.popup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.adapter.BaseListAdapter;
import com.weltalor.bean.BbsInfos;
import com.weltalor.bean.City;
import com.weltalor.bean.College;
import com.weltalor.bean.Community;
import com.weltalor.bean.Province;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;

import java.util.ArrayList;
import java.util.List;

public class DlgListView {

    private Context context;
    private AppContext appContext;

    private Dialog dialog;           // Dialog
    private Animation fadeInAnim;    // 淡入动画

    private View rootView;           // 根视图
    private TextView titleView;      // 标题
    private ListView listView;       // 列表
    private ListViewAdapter listAdapter; // Adapter

    /**
     * Pixel height read from a dimension resource and applied to every row TextView;
     * getDimensionPixelSize rounds it to whole pixels.
     */
    private int itemHeight;          // 子项目高度

    /**
     * Replaced by the array passed to showDialog; index 9 of that array is used as the title
     * background resource.
     */
    private int[] theme = AppConstants.DEFAULT_THEME;

    /**
     * Chooses which of the seven lists the adapter reads; it starts at 1 and is changed by the
     * adapter's setData.
     */
    public int currentType = 1;

    /**
     * Each list is replaced, not filled, by setData for its type, and is public so callers and
     * getItemData can index it directly.
     */
    public List<Province> provinces = new ArrayList<Province>(); // 省份数据
    public List<City> cities = new ArrayList<City>(); // 城市列表
    public List<Community> communities = new ArrayList<Community>(); // 学校列表
    public List<String> constellations = new ArrayList<String>(); // 星座
    public List<String> forwardTargets = new ArrayList<String>(); // 转发对象
    public List<BbsInfos> bbsInfos = new ArrayList<BbsInfos>(); // 圈子
    public List<College> colleges = new ArrayList<College>();// 院系

    /**
     * Package-private rather than private, so other classes in this package can read it.
     */
    OnListItemSelectListener itemSelectListener; // 选项单击事件

    /**
     * Construct
     *
     * @param context
     */
    public DlgListView(Context context) {
        this.context = context;
        this.appContext = (AppContext) this.context.getApplicationContext();
        // The dialog is created here but not shown; showDialog shows it and only then sets
        // rootView as its content.
        this.dialog = new AlertDialog.Builder(context).create();
        this.fadeInAnim = AnimationUtils.loadAnimation(context, R.anim.popup_dl_in);
        this.itemHeight = this.context.getResources().getDimensionPixelSize(R.dimen.popup_list_item_height);
        this.rootView = LayoutInflater.from(context).inflate(R.layout.dlg_listview_old, null);
        this.dialog.setCanceledOnTouchOutside(true);
        this.titleView = (TextView) this.rootView.findViewById(R.id.dlg_listview_title);
        this.listView = (ListView) this.rootView.findViewById(R.id.dlg_listview);
        this.listAdapter = new ListViewAdapter();
        this.listView.setAdapter(this.listAdapter);
        // Row taps go to a ListItemClickListener that holds a reference to this object.
        this.listView.setOnItemClickListener(new ListItemClickListener(this));
    }

    /**
     * 关闭对话框
     */
    public void dismissDialog() {
        this.dialog.dismiss();
    }


    /**
     * 设置数据
     *
     * @param type 数据类型
     * @param obj  数据对象
     */
    public void setListData(int type, Object obj) {
        // A type outside 1 to 7 leaves the previous title in place but still reaches setData.
        switch (type) {
            case 1:
                this.titleView.setText("请选择省份");
                break;
            case 2:
                this.titleView.setText("请选择城市");
                break;
            case 3:
                this.titleView.setText("请选择学校");
                break;
            case 4:
                this.titleView.setText("请选择星座");
                break;
            case 5:
                this.titleView.setText("转发到");
                break;
            case 6:
                this.titleView.setText("转发到圈子");
                break;
            case 7:
                this.titleView.setText("请选择院系(选填)");
                break;
        }
        // obj must be a List of the element type the adapter casts to for this type; because the
        // cast is unchecked, a mismatch only surfaces later as a ClassCastException in getView or
        // getItemData.
        this.listAdapter.setData(type, obj);
    }

    /**
     * 设置选项单击事件
     *
     * @param listener listener
     */
    public void setOnItemSelectListener(OnListItemSelectListener listener) {
        this.itemSelectListener = listener;
    }

    /**
     * 设置选项单击事件：监听者收到被选中的数据对象，而不是序号
     */
    public void setOnItemSelectListener(final DlgItemSelectListener listener) {
        // Adapts the object-based listener to the index-based one, turning the selected row index
        // into its data object with getItemData before passing it on.
        setOnItemSelectListener(new OnListItemSelectListener() {
            @Override
            public void onItemSelected(int type, int selected) {
                listener.OnItemSelect(type, getItemData(type, selected));
            }
        });
    }

    /**
     * type 对应列表里的第 position 项
     */
    public Object getItemData(int type, int position) {
        // Indexes the list for the given type, not for currentType; type 2 with position 0 returns
        // the first City, an unknown type returns null, and an out-of-range position throws
        // IndexOutOfBoundsException from List.get.
        switch (type) {
            case 1:
                return provinces.get(position);
            case 2:
                return cities.get(position);
            case 3:
                return communities.get(position);
            case 4:
                return constellations.get(position);
            case 5:
                return forwardTargets.get(position);
            case 6:
                return bbsInfos.get(position);
            case 7:
                return colleges.get(position);
        }
        return null;
    }

    /**
     * 显示对话框
     */
    public void showDialog(int[] color) {
        this.theme = color;  // 主题

        // color needs at least ten entries, because index 9 is used as a drawable resource for the
        // title background.
        this.titleView.setBackgroundResource(color[9]);

        // Window animations are set before show so that the entry uses the DlgPopup style.
        this.dialog.getWindow().setWindowAnimations(R.style.DlgPopup); // 设置窗口样式
        this.dialog.show();
        // The content view is set after show, because AlertDialog installs its own content when it
        // is first shown, which would replace a view set earlier.
        this.dialog.getWindow().setContentView(this.rootView);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets this dialog's window take soft-keyboard input, which
        // AlertDialog blocks when it finds no text-input view of its own.
        this.dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        this.dialog.setCanceledOnTouchOutside(true);
        this.rootView.startAnimation(this.fadeInAnim);
    }

    /**
     * 数据单击事件，带被选中的数据对象
     */
    public interface DlgItemSelectListener {
        void OnItemSelect(int type, Object object);
    }

    /**
     * 数据单击事件
     */
    public interface OnListItemSelectListener {
        /**
         * OnItemSelected
         *
         * @param type     数据类型
         * @param selected 被选择的项目
         */
        void onItemSelected(int type, int selected);
    }

    /**
     * ListView Adapter
     */
    private class ListViewAdapter extends BaseListAdapter {

        public void setData(int type, Object obj) {
            // The type is recorded before the switch, so it changes even for a type that matches
            // no list, and getCount then returns 0.
            DlgListView.this.currentType = type; // 当前类型
            switch (type) {
                case 1:
                    // The cast is unchecked and the element type is not verified here.
                    DlgListView.this.provinces = (List<Province>) obj;
                    break;
                case 2:
                    DlgListView.this.cities = (List<City>) obj;
                    break;
                case 3:
                    DlgListView.this.communities = (List<Community>) obj;
                    break;
                case 4:
                    DlgListView.this.constellations = (List<String>) obj;
                    break;
                case 5:
                    DlgListView.this.forwardTargets = (List<String>) obj;
                    break;
                case 6:
                    DlgListView.this.bbsInfos = (List<BbsInfos>) obj;
                    break;
                case 7:
                    DlgListView.this.colleges = (List<College>) obj;
                    break;
            }
            // Notify
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Stays 0 for a type outside 1 to 7, so the list shows no rows.
            int size = 0;
            // Getting size
            switch (currentType) {
                case 1:
                    size = DlgListView.this.provinces.size();
                    break;
                case 2:
                    size = DlgListView.this.cities.size();
                    break;
                case 3:
                    size = DlgListView.this.communities.size();
                    break;
                case 4:
                    size = DlgListView.this.constellations.size();
                    break;
                case 5:
                    size = DlgListView.this.forwardTargets.size();
                    break;
                case 6:
                    size = DlgListView.this.bbsInfos.size();
                    break;
                case 7:
                    size = DlgListView.this.colleges.size();
                    break;
            }
            return size;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than a data object; getItemData is how the row's
            // object is reached.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = null;
            // A new row is a centred black TextView sized from AppContext's base text size and
            // itemHeight; recycled rows are cast back to TextView.
            if (convertView == null) {
                textView = new TextView(context);
                textView.setTextColor(Color.BLACK);
                textView.setTextSize(appContext.getBaseInfos().TEXT_SIZE_NORMAL3);
                textView.setHeight(itemHeight);
                textView.setGravity(Gravity.CENTER);
            } else {
                textView = (TextView) convertView;
            }
            // Filling data & Getting Info
            switch (DlgListView.this.currentType) {
                case 1:
                    textView.setText(DlgListView.this.provinces.get(position).getName());
                    break;
                case 2:
                    textView.setText(DlgListView.this.cities.get(position).getCityName());
                    break;
                case 3:
                    textView.setText(DlgListView.this.communities.get(position).getCommunityName());
                    break;
                case 4:
                    textView.setText(DlgListView.this.constellations.get(position));
                    break;
                case 5:
                    textView.setText(DlgListView.this.forwardTargets.get(position));
                    break;
                case 6:
                    textView.setText(DlgListView.this.bbsInfos.get(position).getBbsName());
                    break;
                case 7:
                    textView.setText(DlgListView.this.colleges.get(position).getFacultyName());
                    break;
            }
            return textView;
        }
    }
}
