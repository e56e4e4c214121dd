/*
 * Handles taps on the album action bar. Index 1 closes the album. Index 3 collects the paths of
 * the selected images, in the order they were picked, passes them to TuSdkHelper.processImages,
 * and then closes the album. Any other index does nothing.
 */
package wk.handleimg.album.activity;

import java.util.ArrayList;
import java.util.List;

import wk.frame.view.widget.WgActionBarBase;
import wk.handleimg.tusdk.TuSdkHelper;

class ActionBarListener implements WgActionBarBase.OnWgActionBarBaseListener {
    final WkAlbumActivity activity;

    ActionBarListener(WkAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActionClick(int index) {
        if (index == 1) {
            activity.closeActivity();
        } else if (index == 3) {
            // An empty selection still goes through, so processImages can receive an empty list.
            List<String> result = new ArrayList<>();
            for (int i = 0; i < activity.selected.size(); i++) {
                result.add(activity.selected.get(i).getPath());
            }
            TuSdkHelper.getInstance(activity.context).processImages(
                    result);
            activity.closeActivity();
        }
    }
}
