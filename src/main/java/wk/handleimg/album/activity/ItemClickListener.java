/*
 * Handles taps on album grid cells. Position 0 is the camera cell, and the photos start at
 * position 1. When a crop size is set, a tap on any photo sends it straight to cropping. Otherwise
 * a tap toggles the photo in the activity's shared selected list, up to maxCount. It then updates
 * the counter text and the cell's checkbox.
 */
package wk.handleimg.album.activity;

import android.view.View;
import android.widget.AdapterView;

import wk.frame.app.ImageUtil;
import wk.handleimg.album.view.AlbumItemView;
import wk.handleimg.album.model.ImageItem;
import wk.handleimg.tusdk.TuSdkHelper;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final WkAlbumActivity activity;

    ItemClickListener(WkAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (position == 0) {
            // The camera is only offered while there is room for one more image. With maxCount 1
            // and one image already picked, the user gets the toast instead.
            if (activity.selected.size() < activity.maxCount) {
                activity.closeActivity();
                TuSdkHelper.getInstance(activity.context).openCamera(2, 1,
                        activity.cropWidth, activity.cropHeight);
            } else {
                ImageUtil.showToast(activity.context, "已经选择" + activity.maxCount
                        + "张图片");
            }
            return;
        }
        // The index shifts down by one for the camera cell, so position 5 maps to the fifth image,
        // at index 4.
        ImageItem image = activity.bucket.getImages().get(position - 1);

        // Crop mode needs both dimensions to be positive. In that mode no selection is kept, and
        // the album closes before cropping starts.
        if (activity.cropWidth > 0 && activity.cropHeight > 0) {
            activity.closeActivity();
            TuSdkHelper.getInstance(activity.context).cropImage(image.getPath(),
                    activity.cropWidth, activity.cropHeight);
        } else {
            if (image.isSelected()) {
                // contains and remove compare ImageItem by identity, since ImageItem does not
                // override equals. This works because the grid and the selection share the same
                // objects.
                if (activity.selected.contains(image)) {
                    activity.selected.remove(image);
                }
                image.setSelected(false);
            } else {
                if (activity.selected.size() < activity.maxCount) {
                    if (!activity.selected.contains(image)) {
                        activity.selected.add(image);
                    }
                    image.setSelected(true);
                } else {
                    ImageUtil.showToast(activity.context, "已经选择" + activity.maxCount
                            + "张图片");
                }
            }
            // The counter is rewritten after every toggle, including a refused one, so it always
            // matches selected.size().
            activity.indexText.setText(activity.selected.size() + "/" + activity.maxCount);
            // The cast holds because PhotoAdapter builds every cell as an AlbumItemView.
            AlbumItemView itemAlbumItemView = (AlbumItemView) view;
            itemAlbumItemView.getCb().setChecked(image.isSelected());
        }
    }
}
