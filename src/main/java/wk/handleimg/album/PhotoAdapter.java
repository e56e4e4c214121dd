/*
 * Grid adapter whose rows are media ids: count, item and item id all come from the list given to
 * setOrigIds. getView reuses inflated cells through a tagged holder, restores each cell's check
 * box from the per-id selection map, and asks ThumbnailLoader to fill the cell's image. Selection
 * is kept here rather than in the views, because a recycled cell would otherwise show the check
 * state of the row it last displayed.
 */
package wk.handleimg.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;

import wk.imgprocess.R;

public class PhotoAdapter extends BaseAdapter {

    /**
     * Keyed by media id, not by position; an id that was never set reads as unchecked.
     */
    private HashMap<Long, Boolean> selectedStates = new HashMap<>();
    private ArrayList<Long> origIds = new ArrayList<>();
    private ThumbnailLoader imageWorker;
    private LayoutInflater inflater;

    public PhotoAdapter(ThumbnailLoader mImageWorker, Context context) {
        imageWorker = mImageWorker;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return origIds.size();
    }

    @Override
    public Object getItem(int position) {
        return origIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the media id itself, which ItemSelectListener uses as the selection key.
        return origIds.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_album_img, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.item_album_child_bg);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_album_child_cb);
            // The holder is stored under a resource-id tag so the two child lookups happen only
            // once per inflated cell.
            convertView.setTag(R.id.holder_tag, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.holder_tag);
        }
        long origId = origIds.get(position);
        boolean checked = false;
        // The containsKey check avoids unboxing a null Boolean for ids that were never toggled.
        if (selectedStates.containsKey(origId)) {
            checked = selectedStates.get(origId);
        }
        holder.checkBox.setChecked(checked);
        imageWorker.loadThumbnail(origId, holder.imageView);
        return convertView;
    }

    /**
     * 设置选中状态
     */
    public PhotoAdapter setItemChecked(Long origId, Boolean isChecked) {
        selectedStates.put(origId, isChecked);
        return this;
    }

    /**
     * 设置原始ID列表
     */
    public PhotoAdapter setOrigIds(ArrayList<Long> origIds) {
        // The list is kept by reference and not copied; callers must call notifyDataSetChanged
        // afterwards, as PhotoListCallback does.
        this.origIds = origIds;
        return this;
    }

    public static class ViewHolder {
        ImageView imageView;
        CheckBox checkBox;
    }
}
