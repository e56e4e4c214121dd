/*
 * Puts the loaded images into the album grid once the AlbumLoader background load finishes.
 */
package wk.handleimg.album.activity;

import java.util.HashMap;

import wk.handleimg.album.adapter.PhotoAdapter;
import wk.handleimg.album.loader.AlbumLoader;
import wk.handleimg.album.model.Bucket;

/**
 * 在异步执行后，更新数据
 */
class AlbumLoadCallback implements AlbumLoader.BucketMapCallback {
    final WkAlbumActivity activity;

    AlbumLoadCallback(WkAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBucketsLoaded(HashMap<String, Bucket> bucketMap) {
        // The "bucketAll" entry is put into the map before the media query runs, so it exists even
        // when the device has no images.
        activity.bucket = bucketMap.get("bucketAll");
        activity.adapter = new PhotoAdapter(activity.bucket.getImages(),
                activity.context);
        // The item size has to be set before setAdapter, because the adapter applies it only when
        // it creates new cells.
        activity.adapter.setItemSize(activity.itemWidth);

        activity.gridView.setAdapter(activity.adapter);
    }
}
