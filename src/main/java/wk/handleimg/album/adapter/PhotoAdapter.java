/*
 * Supplies grid cells for a photo list with one extra camera cell at position 0. Each photo at
 * index i is shown at position i + 1. Cells are reused through convertView. The size set with
 * setItemSize only applies to cells created after it was set.
 */
package wk.handleimg.album.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import wk.frame.app.WkApplication;
import wk.handleimg.album.view.AlbumItemView;
import wk.handleimg.album.model.ImageItem;
import wk.frame.R;

/**
 * 图片GridView的适配器.
 */
public class PhotoAdapter extends BaseAdapter {
    private List<ImageItem> items;
    private Context context;
    private WkApplication app;
    private int itemSize;

    public void setItemSize(int itemSize) {
        this.itemSize = itemSize;
    }

    public PhotoAdapter(List<ImageItem> list, Context context) {
        this.context = context;
        app = (WkApplication) this.context.getApplicationContext();
        this.items = list;
    }

    @Override
    public int getCount() {
        // The count always includes the camera cell. A null or empty list gives 1, and 10 images
        // give 11.
        return items == null || items.size() == 0 ? 1 : items.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Click handling reads the bucket directly instead of using getItem or getItemId, so these
        // return fixed values.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumItemView itemAlbumImg;

        if (convertView == null) {
            itemAlbumImg = new AlbumItemView(context);
            // A size of 0 or less leaves the cell's own default size unchanged.
            if (itemSize > 0) itemAlbumImg.setItemSize(itemSize);
        } else {
            itemAlbumImg = (AlbumItemView) convertView;
        }
        itemAlbumImg.setPosition(position);
        if (position == 0) {
            // the first cell is the camera entry
            itemAlbumImg.getCb().setVisibility(View.GONE);
            // The old bitmap is cleared first, because a reused cell may still hold a photo.
            itemAlbumImg.getBg().setImageBitmap(null);
            itemAlbumImg.getBg().setImageResource(R.drawable.icon_take_picture);
        } else {
            itemAlbumImg.getCb().setVisibility(View.VISIBLE);
            // The checkbox is shown again here because a reused cell may have come from the camera
            // position, where it was hidden.
            itemAlbumImg.setPhotoUpImageItem(items.get(position - 1));
        }

        return itemAlbumImg;
    }

}
