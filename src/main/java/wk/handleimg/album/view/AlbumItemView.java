/*
 * One square grid cell: a center-cropped image fills the cell, and a check box in its top-right
 * corner shows the item's selected state. setPhotoUpImageItem copies an ImageItem's state into
 * both, and position records which item the cell currently shows.
 */
package wk.handleimg.album.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import wk.frame.app.WkApplication;
import wk.handleimg.album.model.ImageItem;

/**
 * 相册表格中的一格：图片与右上角的勾选框
 */
public class AlbumItemView extends FrameLayout {
    private final ImageView bg;
    private final CheckBox cb;
    private int position;

    public AlbumItemView(Context context) {
        super(context);
        bg = new ImageView(context);
        bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(bg, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        cb = new CheckBox(context);
        // The check box takes neither clicks nor focus, so taps reach the cell and the box only
        // mirrors the selected flag.
        cb.setClickable(false);
        cb.setFocusable(false);
        addView(cb, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    /** 正方形边长（像素） **/
    public void setItemSize(int size) {
        // AbsListView.LayoutParams suits a cell returned to a list or grid view, and the same size
        // is used for both sides.
        setLayoutParams(new AbsListView.LayoutParams(size, size));
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public CheckBox getCb() {
        return cb;
    }

    public ImageView getBg() {
        return bg;
    }

    public void setPhotoUpImageItem(ImageItem item) {
        cb.setChecked(item.isSelected());
        ((WkApplication) getContext().getApplicationContext()).displayImage("file://" + item.getPath(), bg);
    }
}
