/*
 * Grid cell for the image picker: each constructor stores the context and calls initView, which
 * inflates the cell layout into this RelativeLayout, finds the cover image and the selection
 * marker, and sizes the cover as a square. Callers reach both children through getCover and
 * getMarker.
 */
package wk.frame.view.activity.imgSelect.loader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import wk.frame.R;
import wk.frame.base.AppBase;
import wk.frame.base.ViewUtils;

/**
 * 图片选择模块中的单个图片item
 */
public class ItemImgSelecte extends RelativeLayout {
    private AppBase appContext;
    private Context context;
    private int spacing = 5;  //设置间距
    private ImageView coverView;  //主图
    private ImageButton markerButton;  //选择标记按钮

    public ItemImgSelecte(Context context) {
        super(context);
        this.context = context;

        initView();
    }

    public ItemImgSelecte(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initView();
    }

    public ItemImgSelecte(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        initView();
    }

    //初始化视图
    private void initView(){
        appContext = (AppBase) context.getApplicationContext();

        LayoutInflater.from(context).inflate(R.layout.item_img_selecter_grid,this);
        coverView = (ImageView) findViewById(R.id.item_img_selecter_cover);
        markerButton = (ImageButton) findViewById(R.id.item_img_selecter_marker);

        // The cover is a square one grid slot wide minus spacing, e.g. a 240 px slot gives 235 ×
        // 235; the application context must be an AppBase or the cast fails.
        int itemWidth = appContext.getScreenInfo().getGridItemSize() - spacing;
        ViewUtils.setSize(coverView,itemWidth,itemWidth);
    }

    public ImageView getCover() {
        return coverView;
    }

    public ImageButton getMarker() {
        return markerButton;
    }

}
