/*
 * Shows one menu row inflated from item_menu, with a left icon, a title, a right icon and a
 * message dot, all bound by the annotation helper. setMenuContent sets the icons and title, and
 * setDotVisible toggles the dot. Only the two-argument constructor, which carries XML attributes,
 * fills the row from styleable ItemMenu.
 */
package com.weltalor.view.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.global.App;

import wk.frame.module.ui.AnnotateUtil;
import wk.frame.module.ui.BindView;

/**
 * 菜单项目视图
 */
public class ItemMenu extends RelativeLayout {
    /** 上下文 */
    private Context context;
    /** app 对象 */
    private App app;
    /** 菜单左侧图标 */
    @BindView(id = R.id.item_menu_left_icon)
    private ImageView leftIcon;
    /** 菜单右侧图标 */
    @BindView(id = R.id.item_menu_right_icon)
    private ImageView rightIcon;
    /** 标题文本 */
    @BindView(id = R.id.item_menu_title)
    private TextView titleText;
    /** 消息红点 */
    @BindView(id = R.id.item_menu_dot)
    private ImageView dotIcon;

    /**
     * 设置红点是否显示
     * @param isShow 是否显示
     */
    public void setDotVisible(boolean isShow){
        dotIcon.setVisibility(isShow?View.VISIBLE:View.GONE);
    }
    /**
     * 设置菜单项目左右两个图标和标题内容
     * @param leftResId 左侧图标资源编号
     * @param title 标题内容
     * @param rightResId 右侧图标资源编号
     */
    public void setMenuContent(int leftResId, String title, int rightResId) {
        // The icons are set as view backgrounds, not image content, so they are stretched to each
        // ImageView's bounds.
        leftIcon.setBackgroundResource(leftResId);
        rightIcon.setBackgroundResource(rightResId);
        titleText.setText(title);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        app = (App) context.getApplicationContext();
        // A non-null root here attaches the inflated layout to this view, so the bound ids are
        // found under it.
        LayoutInflater.from(context).inflate(R.layout.item_menu, this);
        AnnotateUtil.initBindWidget(this);
    }

    public ItemMenu(Context context, AttributeSet attrs, int defStyle, int styleRes) {
        super(context, attrs, defStyle, styleRes);
        this.context = context;
        initViews();
    }

    public ItemMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    public ItemMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        // Index 0 is read as the left icon, index 1 as the right icon and index 2 as the title,
        // following the attribute order in styleable ItemMenu.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.ItemMenu);
        String menuTitle = typedArray.getString(2);
        int l_id = typedArray.getResourceId(0, 0);
        int r_id = typedArray
                .getResourceId(1, 0);
        // getResourceId returns the default 0 when an attribute is absent, so content is applied
        // only if both icons are given. With only a left icon set, neither icon nor title comes
        // from XML.
        if (l_id > 0 && r_id > 0) {
            setMenuContent(l_id, menuTitle, r_id);
        }
        // The TypedArray is returned for reuse here and must not be read after this call.
        typedArray.recycle();
    }

    public ItemMenu(Context context) {
        super(context);
        this.context = context;
        initViews();
    }
}
