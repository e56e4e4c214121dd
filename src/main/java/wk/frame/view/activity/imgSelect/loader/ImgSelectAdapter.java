/*
 * Backs a grid of one folder's images, where tapping a cell or its marker selects or clears that
 * image. Each item's key is the folder path joined with the file name. That full path is what the
 * image loader shows and what the shared static selectedImages list holds, so choices survive a
 * folder switch or a new adapter. getView binds a reusable item view, paints its checked or dimmed
 * state, and wires one click listener to both the cell and its marker. toggle edits the shared
 * list, applies the count limit in multi-select mode, and then notifies the listener.
 */
package wk.frame.view.activity.imgSelect.loader;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import wk.frame.R;
import wk.frame.base.ViewUtils;

/**
 * 选图页的图片表格：一个文件夹中的图片，点图片或标记选中/取消。
 * 选中的图片（完整路径）记在静态的 selectedImages 中，切换文件夹后仍然保留；
 * 多选时最多选 ImgSelecterBaseActivity.maxCount 张。
 */
public class ImgSelectAdapter extends BaseAdapter {

    /** 已选图片的完整路径，所有实例共用 **/
    public static List<String> selectedImages = new ArrayList<String>();

    private Context context;
    /** 文件夹中的图片文件名 **/
    private List<String> imageNames;
    /** 文件夹路径 **/
    private String dirPath;
    private OnSelectChangeListener listener;

    public ImgSelectAdapter(Context context, List<String> imageNames, String dirPath) {
        this.context = context;
        this.imageNames = imageNames;
        this.dirPath = dirPath;
    }

    public void setOnSelectChangeListener(OnSelectChangeListener l) {
        listener = l;
    }

    @Override
    public int getCount() {
        // A null name list counts as an empty folder, so the grid shows no cells.
        return imageNames == null ? 0 : imageNames.size();
    }

    @Override
    public String getItem(int position) {
        // Builds the full path: dirPath "/sdcard/DCIM" and name "a.jpg" give "/sdcard/DCIM/a.jpg".
        // This exact string is the key in selectedImages.
        return dirPath + "/" + imageNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled view only when it is an ItemImgSelecte; otherwise it constructs a
        // fresh one.
        ItemImgSelecte item = convertView instanceof ItemImgSelecte ? (ItemImgSelecte) convertView
                : new ItemImgSelecte(context);
        String path = getItem(position);

        ImageLoader.getInstance().displayImage("file://" + path, item.getCover());
        // The state is reapplied on every bind because a recycled view still carries the previous
        // cell's marker and colour filter.
        showSelectState(item, selectedImages.contains(path));

        // A new listener per bind captures this position's path, so a recycled view toggles its
        // current image and not the one it showed before.
        SelectClickListener clickListener = new SelectClickListener(this, item, path);
        item.setOnClickListener(clickListener);
        item.getMarker().setOnClickListener(clickListener);
        return item;
    }

    /**
     * 选中的图片标记为勾选并调暗
     */
    private void showSelectState(ItemImgSelecte item, boolean selected) {
        item.getMarker().setImageResource(selected ? R.drawable.checked : R.drawable.uncheck);
        if (selected) {
            item.getCover().setColorFilter(Color.parseColor("#77000000"));
        } else {
            item.getCover().clearColorFilter();
        }
    }

    /**
     * 选中或取消一张图片；已选满 maxCount 张时不再选中
     */
    void toggle(ItemImgSelecte item, String path) {
        if (selectedImages.contains(path)) {
            selectedImages.remove(path);
            showSelectState(item, false);
        } else {
            // The cap applies only when selectMode is above 1; other modes are not limited here.
            // With maxCount 9 and 9 already chosen, a tenth tap shows the toast and returns
            // without notifying the listener.
            if (selectedImages.size() >= ImgSelecterBaseActivity.maxCount
                    && ImgSelecterBaseActivity.selectMode > 1) {
                ViewUtils.showToast(context, "最多只能选择" + ImgSelecterBaseActivity.maxCount + "张");
                return;
            }
            selectedImages.add(path);
            showSelectState(item, true);
        }
        // Runs after both a removal and an addition, but not after a refused addition.
        if (listener != null) {
            listener.onSelectChanged();
        }
    }

    public interface OnSelectChangeListener {
        /** 选中的图片有变化 **/
        void onSelectChanged();
    }

    private static class SelectClickListener implements View.OnClickListener {
        final ImgSelectAdapter adapter;
        final ItemImgSelecte item;
        final String path;

        SelectClickListener(ImgSelectAdapter adapter, ItemImgSelecte item, String path) {
            this.adapter = adapter;
            this.item = item;
            this.path = path;
        }

        @Override
        public void onClick(View v) {
            adapter.toggle(item, path);
        }
    }
}
