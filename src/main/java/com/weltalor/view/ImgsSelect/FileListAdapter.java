/*
 * Lists image folders for the picker. Each row is built in code from an ImgsSelectFileTraversal: a
 * thumbnail of the folder's first path, followed by the folder name and file count. Rows are laid
 * out fresh on every getView call, reading the shared list directly.
 */
package com.weltalor.view.ImgsSelect;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltalor.R;
import com.weltalor.adapter.BaseListAdapter;

import java.util.List;

/**
 * 文件夹列表：每行是第一张图的缩略图、文件夹名和文件数。
 */
public class FileListAdapter extends BaseListAdapter {

	private Context context;
	private List<ImgsSelectFileTraversal> folders;

	public FileListAdapter(Context context, List<ImgsSelectFileTraversal> folders) {
		this.context = context;
		this.folders = folders;
	}

	@Override
	public int getCount() {
		return folders == null ? 0 : folders.size();
	}

	@Override
	public Object getItem(int position) {
		return folders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		float density = context.getResources().getDisplayMetrics().density;
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER_VERTICAL);
		// The padding is 8dp and the thumbnail a 60dp square; at density 2 that is 16px and 120px.
		int pad = (int) (8 * density);
		row.setPadding(pad, pad, pad, pad);
		ImageView thumb = new ImageView(context);
		thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
		thumb.setImageResource(R.drawable.bg_loading);
		int size = (int) (60 * density);
		row.addView(thumb, new LinearLayout.LayoutParams(size, size));
		TextView name = new TextView(context);
		name.setPadding(pad, 0, 0, 0);
		row.addView(name);

		ImgsSelectFileTraversal folder = folders.get(position);
		// The count goes in full-width brackets after the name, for example Camera（12）.
		name.setText(folder.folderName + "（" + folder.filePaths.size() + "）");
		if (!folder.filePaths.isEmpty() && ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().displayImage("file://" + folder.filePaths.get(0), thumb);
		}
		return row;
	}
}
