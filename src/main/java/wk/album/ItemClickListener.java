/*
 * Toggles a grid item's selection on tap. It keeps the adapter's checked state and the activity's
 * selected-uri map in step, and shows or hides the selection bar with a count label.
 */
package wk.album;

import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import wk.frame.R;

class ItemClickListener implements AdapterView.OnItemClickListener {
	final AlbumActivity	album;

	ItemClickListener(AlbumActivity albumActivity) {
		album = albumActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The checkbox is flipped here and recorded in the adapter, so a recycled row redraws with
		// the right state.
		CheckBox selectBtn = (CheckBox) view.findViewById(R.id.item_album_child_cb);
		boolean checked = !selectBtn.isChecked();
		selectBtn.setChecked(checked);
		album.adapter.setChecked(Long.valueOf(id), checked);

		// uri index
		Uri uri = album.uris.get(position);
		// id is the MediaStore image id from getItemId; position indexes album.uris, which is
		// built in the same order as the adapter's ids.
		if (checked) {
			album.selectedUris.put(id, uri);
		}
		else {
			album.selectedUris.remove(Long.valueOf(id));
		}

		// The bar animates in on the first selection and out when the last one is removed.
		if (album.selectionBar.getVisibility() == View.GONE && album.selectedUris.size() > 0) {
			album.selectionBar.startAnimation(album.showAnimation);
			album.selectionBar.setVisibility(View.VISIBLE);
		}
		else if (album.selectionBar.getVisibility() == View.VISIBLE && album.selectedUris.size() == 0) {
			album.selectionBar.startAnimation(album.hideAnimation);
			album.selectionBar.setVisibility(View.GONE);
		}
		String selectedCount = album.selectedUris.size() == 0 ? "" : "已选择 " + album.selectedUris.size() + " 张";;

		album.selectionText.setText(selectedCount);
	}

}
