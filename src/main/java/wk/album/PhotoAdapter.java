/*
 * Backs the photo grid with a list of MediaStore image ids. Each row shows the thumbnail that
 * ImageWorker loads for its id and a checkbox whose state comes from a per-id map. Rows are
 * recycled through a ViewHolder stored as a view tag.
 */
package wk.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;

import wk.frame.R;

public class PhotoAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ImageWorker    loader;
	/**
	 * Ids never toggled are absent and show unchecked; unchecking stores false instead of removing
	 * the key.
	 */
	private HashMap<Long, Boolean> checkedMap = new HashMap<Long, Boolean>();

	public PhotoAdapter(ImageWorker loader, Context context) {
		this.loader = loader;
		this.inflater = LayoutInflater.from(context);
	}

	private ArrayList<Long> photoIds ;

	{
		photoIds = new ArrayList<Long>();
	}

	@Override
	public int getCount() {
		return photoIds.size();
	}

	@Override
	public Object getItem(int position) {
		return photoIds.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the image id itself, which ItemClickListener receives as its id argument.
		return photoIds.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_album_img, parent, false);
			holder = new ViewHolder();
			holder.thumbnail = (ImageView) convertView
					.findViewById(R.id.item_album_child_bg);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.item_album_child_cb);
			// Stored under a resource-id key instead of the plain tag.
			convertView.setTag(R.id.holder_tag, holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag(R.id.holder_tag);
		}
		long origId = photoIds.get(position);
		holder.checkBox.setChecked(checkedMap.containsKey(origId) ? checkedMap.get(origId) : false);
		loader.loadImage(origId, holder.thumbnail);
		return convertView;
	}
	
	public PhotoAdapter setChecked(Long origId,Boolean checked){
		checkedMap.put(origId, checked);
		return this;
	}
	
	/**
	 * Keeps the caller's list itself; call notifyDataSetChanged afterwards, as AlbumLoadListener
	 * does.
	 */
	public PhotoAdapter setPhotoIds(ArrayList<Long> photos){
		this.photoIds = photos;
		return this;
	}

	public static class ViewHolder {
		ImageView thumbnail;
		CheckBox  checkBox;
		ViewHolder() {
		}
	}

}
