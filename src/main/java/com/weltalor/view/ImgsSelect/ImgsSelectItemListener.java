/*
 * Handles a checkbox toggle in the image grid and keeps three things in the activity in step: the
 * shared appContext.selectedPaths list, the selectedViews map from path to preview thumbnail, and
 * the thumbnails in selectedLayout. A check adds to all three. An uncheck removes from all three.
 * A check beyond ImgsSelectFileListActivity.maxCount is reverted with a toast. When a change is
 * accepted, the action bar title shows the count over the limit.
 */
package com.weltalor.view.ImgsSelect;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.FileNotFoundException;

/**
 * 勾选一张图时把它加入共享的 selectedPaths 并在预览条里加一张缩略图，取消时移除。
 * 已选满 maxCount 张时新的勾选被撤回并提示。
 */
class ImgsSelectItemListener implements ImgsSelectAdapter.ItemSelectListener {
	private final ImgsSelectActivity activity;

	ImgsSelectItemListener(ImgsSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelect(CheckBox checkBox, String path, boolean checked, int position) {
		if (checked) {
			// Checking a path that is already chosen does nothing, so it never gets a second
			// thumbnail.
			if (activity.appContext.selectedPaths.contains(path)) {
				return;
			}
			if (activity.appContext.selectedPaths.size() >= ImgsSelectFileListActivity.maxCount) {
				checkBox.setChecked(false);
				Toast.makeText(activity, "最多选择" + ImgsSelectFileListActivity.maxCount + "张", Toast.LENGTH_SHORT).show();
				return;
			}
			// The path goes into selectedPaths only after its thumbnail is placed. If
			// createImageView throws, the box is unchecked and nothing is recorded.
			try {
				ImageView preview = activity.createImageView(path, position, checkBox);
				if (ImageLoader.getInstance().isInited()) {
					ImageLoader.getInstance().displayImage("file://" + path, preview, activity.displayOptions);
				}
				activity.selectedLayout.addView(preview);
				activity.selectedViews.put(path, preview);
			} catch (FileNotFoundException e) {
				checkBox.setChecked(false);
				return;
			}
			activity.appContext.selectedPaths.add(path);
		} else {
			// Unchecking a path that has no thumbnail only tries the list removal.
			View preview = activity.selectedViews.remove(path);
			if (preview != null) {
				activity.selectedLayout.removeView(preview);
			}
			activity.appContext.selectedPaths.remove(path);
		}
		// For example, with 3 paths chosen and maxCount 9 the title reads "3/9". The early returns
		// above leave the title as it was.
		activity.actionBar.setTvTitle(activity.appContext.selectedPaths.size() + "/" + ImgsSelectFileListActivity.maxCount);
	}
}
