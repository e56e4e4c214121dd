/*
 * Builds picker grid cells in code, each an image with a checkbox, and reports checkbox changes to
 * the ItemSelectListener with the path and position. A cell's checked state is read from
 * activity.appContext.selectedPaths whenever the cell is built. What stays checked as cells are
 * rebuilt therefore depends on how the listener updates that list. Images load through ImageLoader
 * with the activity's displayOptions, and only once the loader is initialised.
 */
package com.weltalor.view.ImgsSelect;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltalor.R;
import com.weltalor.adapter.BaseListAdapter;

import java.util.List;

/**
 * 一个文件夹里的图片格子，每格右上角一个勾选框。已在 selectedPaths 里的图片显示为已勾选。
 * 用户勾选或取消时通知 ItemSelectListener。
 */
public class ImgsSelectAdapter extends BaseListAdapter {

	private ImgsSelectActivity activity;
	private List<String> paths;
	private ItemSelectListener selectListener;

	public ImgsSelectAdapter(ImgsSelectActivity activity, List<String> paths, ItemSelectListener selectListener) {
		this.activity = activity;
		this.paths = paths;
		this.selectListener = selectListener;
	}

	@Override
	public int getCount() {
		return paths == null ? 0 : paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A cell is a third of the grid's width once the grid has been measured, otherwise 100dp;
		// a 1080px grid gives 360px cells.
		int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : (int) (100 * activity.getResources().getDisplayMetrics().density);
		FrameLayout cell = new FrameLayout(activity);
		cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
		ImageView image = new ImageView(activity);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		image.setImageResource(R.drawable.bg_loading);
		cell.addView(image, new FrameLayout.LayoutParams(size, size));
		final CheckBox checkBox = new CheckBox(activity);
		cell.addView(checkBox, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP));

		final String path = paths.get(position);
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().displayImage("file://" + path, image, activity.displayOptions);
		}
		// The state is set before the listener is attached, so restoring it does not fire
		// onItemSelect.
		checkBox.setChecked(activity.appContext.selectedPaths.contains(path));
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (selectListener != null) {
					// path and position are the final values captured for this cell, and the
					// CheckBox itself is passed on with them.
					selectListener.onItemSelect(checkBox, path, isChecked, position);
				}
			}
		});
		return cell;
	}

	public interface ItemSelectListener {
		void onItemSelect(CheckBox checkBox, String path, boolean checked, int position);
	}
}
