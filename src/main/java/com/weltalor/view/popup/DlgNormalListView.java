/*
 * Wraps an AlertDialog that shows a titled list of strings, either as single lines or as pairs of
 * title and text, with optional per-row delete buttons. Each show method turns its input into
 * string lists, stores the selected index and the title, passes the lists to NormalListAdapter and
 * calls showDialog. NormalListAdapter writes into this object's items, titles and multiLine
 * fields, and getView reads them back. Row taps go to a NormalListItemClickListener built from
 * this object, and the several listener setters all end in setOnNormalListItemClickListener. A tap
 * on the backdrop view closes the dialog.
 */
package com.weltalor.view.popup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.bean.BbsInfos;
import com.weltalor.adapter.BaseListAdapter;
import com.weltalor.global.AppConstants;
import com.weltalor.view.emoji.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

public class DlgNormalListView implements View.OnClickListener {
    private Context context;

    private Dialog dialog;           // Dialog
    private Animation fadeInAnim;    // 淡入动画

    private View rootView;           // 根视图
    private TextView titleView;      // 标题
    private ListView listView;       // 列表
    /**
     * Package-private, so other classes in this package can reach it.
     */
    NormalListAdapter listAdapter; // Adapter

    private int itemHeight;          // 子项目高度

    private int[] theme = AppConstants.DEFAULT_THEME;

    /**
     * Set by showTwoLineItems and cleared by NormalListAdapter.setItems; getView picks the
     * one-line or two-line layout from it.
     */
    private boolean multiLine;       // 多行显示
    private List<String> titles = new ArrayList<String>();

    /**
     * Public, and set by each show call to the index the caller gives; getSelectedIndex returns
     * it.
     */
    public int selectedIndex = 0;

    /**
     * Row texts; getCount uses its size in both modes, so in two-line mode titles must be at least
     * as long.
     */
    List<String> items = new ArrayList<String>(); // 数据列表
    int unusedIndex = 0;

    /**
     * Stored by setOnNormalListActionListener and package-private, so other classes in this
     * package can read it.
     */
    OnNormalListActionListener dismissListener;

    OnNormalListItemClickListener itemClickListener; // 列表Item单击事件

    private LayoutInflater inflater;

    /**
     * Construct
     */
    public DlgNormalListView(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.dialog = new AlertDialog.Builder(context).create();
        this.fadeInAnim = AnimationUtils.loadAnimation(this.context, R.anim.popup_dl_in);
        this.itemHeight = this.context.getResources().getDimensionPixelSize(R.dimen.popup_list_item_height);
        this.rootView = LayoutInflater.from(this.context).inflate(R.layout.dlg_listview_normal, null);
        // Taps on the root view outside the list reach onClick and close the dialog.
        this.rootView.setOnClickListener(this);
        this.dialog.setCanceledOnTouchOutside(true);
        this.titleView = (TextView) this.rootView.findViewById(R.id.dlg_listview_title);
        this.listView = (ListView) this.rootView.findViewById(R.id.dlg_listview);
        this.listAdapter = new NormalListAdapter();
        this.listView.setAdapter(this.listAdapter);
        this.listView.setOnItemClickListener(new NormalListItemClickListener(this));
    }

    /**
     * 显示对话框
     */
    public void showDialog() {
        // Window animations are set before show so that the entry uses the DlgPopup style.
        this.dialog.getWindow().setWindowAnimations(R.style.DlgPopup); // 设置窗口样式
        this.dialog.show();
        // The content view is set after show, because AlertDialog installs its own content when it
        // is first shown.
        this.dialog.getWindow().setContentView(this.rootView);
        this.dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        this.dialog.setCanceledOnTouchOutside(true);
        this.rootView.startAnimation(this.fadeInAnim);
    }

    /**
     * 设置列表操作事件Listener
     *
     * @param dismissListener dismissListener
     */
    public void setOnNormalListActionListener(OnNormalListActionListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * 设置列表项的单击事件
     */
    public void setOnNormalListItemClickListener(OnNormalListItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * setListener and setOnListItemClickListener both just forward to
     * setOnNormalListItemClickListener.
     */
    public void setListener(OnNormalListItemClickListener itemClickListener) {
        setOnNormalListItemClickListener(itemClickListener);
    }

    public void setOnListItemClickListener(OnNormalListItemClickListener itemClickListener) {
        setOnNormalListItemClickListener(itemClickListener);
    }

    /**
     * 选中一项时：dialogType 为显示时给定的选中项，which 为选中的行，valuePass 为该行的文字，isConfirm 为 true
     */
    public void setListener(final ListItemListener listener) {
        // Wraps the four-argument listener: the first argument is passed on as dialogType, the row
        // text is looked up in items at the moment of the tap, and isConfirm is true.
        setOnNormalListItemClickListener(new OnNormalListItemClickListener() {
            @Override
            public void onItemSelected(int action, int selected) {
                listener.onListItemSelect(action, selected, items.get(selected), true);
            }
        });
    }

    /**
     * 设置是否显示删除按钮
     */
    public void setShowDelete(boolean showDelete) {
        // Affects rows bound afterwards; no change notification is sent here.
        this.listAdapter.setShowDelete(showDelete);
    }

    /**
     * Show items
     *
     */
    public <T> void showItems(int[] color, int selected, String title, List<T> obj) {
        this.theme = color;  // 主题
        this.items = new ArrayList<String>();
        // The title background is a fixed drawable, not taken from color.
        this.titleView.setBackgroundResource(R.drawable.theme_boy_u);
        for (int i = 0; i < obj.size(); i++) {
            // Each element's toString() becomes a row, and a null element throws
            // NullPointerException.
            this.items.add(obj.get(i).toString());
        }
        this.selectedIndex = selected;
        this.titleView.setText(title);
        // setItems resets multiLine, so a dialog last shown with two lines goes back to single
        // lines.
        this.listAdapter.setItems(this.items);
        this.showDialog();
    }

    /**
     * 显示双行列表项目
     *
     * @param color    color
     * @param selected 选中的项目
     * @param title    标题
     * @param first    第一列数据
     * @param second   第二列数据
     */
    public void showTwoLineItems(int[] color, int selected, String title, List<String> first, List<String> second) {
        // 设置多行标识
        this.multiLine = true;
        this.theme = color;  // 主题
        this.selectedIndex = selected;
        this.titleView.setText(title);
        this.titleView.setBackgroundResource(R.drawable.theme_boy_u);
        // multiLine was set just above, and setItemsWithTitles leaves it alone; first supplies the
        // titles, second the row texts, and the row count comes from second.
        this.listAdapter.setItemsWithTitles(first, second);
        this.showDialog();
    }

    /**
     * 显示字符数组
     *
     * @param color    color
     * @param selected 选中索引
     * @param title    标题
     * @param array    数据列表
     */
    public void showArrayItems(int[] color, int selected, String title, String[] array) {
        this.theme = color;  // 主题
        this.items = new ArrayList<String>();
        this.titleView.setBackgroundResource(R.drawable.theme_boy_u);
        // Copies the array into a fresh list; for example an array of two strings gives two
        // single-line rows.
        for (int i = 0; i < array.length; i++) {
            this.items.add(array[i]);
        }
        this.selectedIndex = selected;
        this.titleView.setText(title);
        this.listAdapter.setItems(this.items);
        this.showDialog();
    }

    public void show(int[] color, int selected, String title, String[] array) {
        showArrayItems(color, selected, title, array);
    }

    /**
     * 列出各项：圈子以圈子名，其他以 toString()
     */
    public void show(int[] color, int selected, String title, List<?> list) {
        List<String> names = new ArrayList<String>();
        for (Object item : list) {
            // A circle shows its name and anything else shows String.valueOf, so a null element
            // becomes the text "null".
            names.add(item instanceof BbsInfos ? ((BbsInfos) item).getBbsName() : String.valueOf(item));
        }
        // Unlike showItems, this goes through showStringList, which hands the new list straight to
        // the adapter.
        showStringList(color, selected, title, names);
    }

    /**
     * 显示时给定的选中项，选过一项后为选中的那一项
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * close
     */
    public void dismissDialog() {
        this.dialog.dismiss();
    }

    public void showStringList(int[] color, int selected, String title, List<String> items) {
        this.theme = color;  // 主题
        this.selectedIndex = selected;
        this.titleView.setText(title);
        this.titleView.setBackgroundResource(R.drawable.theme_boy_u);
        // The caller's list is kept and read directly by getView; it is not copied.
        this.listAdapter.setItems(items);
        this.showDialog();
    }

    @Override
    public void onClick(View v) {
        // A tap on the backdrop around the list closes it.
        if (v == this.rootView) {
            dismissDialog();
        }
    }

    /**
     * 列表操作事件
     */
    public interface OnNormalListActionListener {

        void onItemAction(int action, int selected);
    }

    /**
     * 列表Item单击事件
     */
    public interface OnNormalListItemClickListener {
        void onItemSelected(int action, int selected);
    }

    public interface NormalListListener extends OnNormalListItemClickListener {
    }

    public interface ListItemListener {
        void onListItemSelect(int dialogType, int which, Object valuePass, boolean isConfirm);
    }

    /**
     * List Adapter
     */
    class NormalListAdapter extends BaseListAdapter {
        private boolean showDelete = false;  // 是否显示删除按钮
        /**
         * Private, but the enclosing DlgNormalListView can still call it, as the constructor above
         * does.
         */
        private NormalListAdapter() {

        }

        public void setItems(List<String> items) {
            // Any single-list update switches the rows back to one line.
            DlgNormalListView.this.multiLine = false;
            DlgNormalListView.this.items = items;
            this.notifyDataSetChanged();
        }

        public void setItemsWithTitles(List<String> title, List<String> item) {
            // Leaves multiLine untouched; showTwoLineItems sets it before calling this.
            DlgNormalListView.this.titles = title;
            DlgNormalListView.this.items = item;
            this.notifyDataSetChanged();
        }

        /**
         * 设置是否显示删除按钮
         *
         * @param show show
         */
        public void setShowDelete(boolean show) {
            this.showDelete = show;
        }

        @Override
        public int getCount() {
            return DlgNormalListView.this.items.size();
        }

        @Override
        public Object getItem(int pos) {
            // Returns the position, not the row text.
            return pos;
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int pos, View contentView, ViewGroup parent) {
            View view;
            EmojiconTextView textView;
            EmojiconTextView twoLinesView;
            EmojiconTextView title;
            ImageButton deleteButton;
            if (contentView == null) {
                // Inflated against the parent without being attached, so the row gets layout
                // params suited to the list.
                view = DlgNormalListView.this.inflater.inflate(R.layout.item_normal_list, parent, false);
            } else {
                view = contentView;
            }

            textView = (EmojiconTextView) view.findViewById(R.id.list_text);
            twoLinesView = (EmojiconTextView) view.findViewById(R.id.list_text_two_line);
            title = (EmojiconTextView) view.findViewById(R.id.list_title);
            deleteButton = (ImageButton) view.findViewById(R.id.list_btn_del);

            // Two-line mode hides the single text view and shows the title and text taken from the
            // same position in titles and items.
            if (DlgNormalListView.this.multiLine) {
                title.setText(DlgNormalListView.this.titles.get(pos));
                twoLinesView.setText(DlgNormalListView.this.items.get(pos));
                title.setVisibility(View.VISIBLE);
                twoLinesView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
            } else {
                textView.setText(DlgNormalListView.this.items.get(pos));
                title.setVisibility(View.GONE);
                twoLinesView.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
            }

            if (this.showDelete) {
                deleteButton.setVisibility(View.VISIBLE);
                // A new DeleteButtonClickListener is set on every bind, so a recycled row reports
                // its current position.
                deleteButton.setOnClickListener(new DeleteButtonClickListener(DlgNormalListView.this, pos));
            } else {
                deleteButton.setVisibility(View.GONE);
            }
            return view;
        }
    }
}
