/*
 * Handles a tap on an album grid cell by flipping its check box and recording the new state in two
 * places: the adapter, and the activity's selected map keyed by row id. It then slides the bottom
 * bar in when the first item is selected or out when the last one is cleared, and refreshes the
 * count label.
 */
package wk.handleimg.album;

import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import wk.imgprocess.R;

class ItemSelectListener implements AdapterView.OnItemClickListener {

    final AlbumActivity activity;

    ItemSelectListener(AlbumActivity albumActivity) {
        activity = albumActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.item_album_child_cb);
        // The new state is the inverse of what the visible check box shows, so the view itself
        // drives the toggle.
        boolean checked = !checkBox.isChecked();
        checkBox.setChecked(checked);

        // The adapter keeps the flag by id so that a recycled cell redraws with the right check
        // mark; the id here is the media id returned by the adapter's getItemId.
        activity.adapter.setItemChecked(id, checked);
        Uri uri = activity.uris.get(position);
        if (checked) {
            activity.selectedMap.put(id, uri);
        } else {
            activity.selectedMap.remove(id);
        }

        //显示或隐藏底部工具条
        if (activity.bottomBar.getVisibility() == View.GONE && activity.selectedMap.size() > 0) {
            activity.bottomBar.startAnimation(activity.showAnim);
            activity.bottomBar.setVisibility(View.VISIBLE);
        } else if (activity.bottomBar.getVisibility() == View.VISIBLE && activity.selectedMap.size() == 0) {
            activity.bottomBar.startAnimation(activity.hideAnim);
            activity.bottomBar.setVisibility(View.GONE);
        }

        // An empty selection clears the label rather than showing a count of zero.
        String text = "";
        if (activity.selectedMap.size() != 0) {
            text = "已选择 " + activity.selectedMap.size() + " 张";
        }
        activity.countText.setText(text);
    }
}
