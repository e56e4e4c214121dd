/*
 * Loads the device's images from MediaStore on a background thread and groups them into buckets.
 * The call order is newInstance, attachContext, setListener, then execute with a Boolean refresh
 * flag. doInBackground calls getBuckets, which runs loadImages unless data is already loaded and
 * no refresh is asked for. That fills the shared buckets map: one entry per folder id plus
 * "bucketAll", which holds every image. onPostExecute then passes that map, not the returned list,
 * to the listener on the main thread.
 */
package wk.handleimg.album.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import wk.handleimg.album.model.Bucket;
import wk.handleimg.album.model.ImageItem;

public class AlbumLoader extends AsyncTask<Object, Object, Object> {
    final String tag = getClass().getSimpleName();

    Context context;
    ContentResolver resolver;
    /**
     * Maps an image id, stored as a string, to its mini thumbnail path. The string key matches the
     * _ID string read in loadImages.
     */
    HashMap<String, String> imagePaths = new HashMap<>();

    List<HashMap<String, String>> albumRows = new ArrayList<>();
    HashMap<String, Bucket> buckets = new HashMap<>();
    private Bucket allBucket;
    /**
     * Set after each loadImages call, even when the query returns no cursor. This stops getBuckets
     * from loading again unless a refresh is asked for.
     */
    boolean loaded = false;
    private BucketMapCallback listener;


    private AlbumLoader() {

    }

    public static AlbumLoader newInstance() {
        return new AlbumLoader();
    }

    public void attachContext(Context context) {
        // Only the first context is kept. Later calls leave the context and resolver unchanged.
        if (this.context == null) {
            this.context = context;
            resolver = context.getContentResolver();
        }
    }

    /**
     * 加载缩略图
     */
    private void loadThumbnails() {
        String[] projection = { MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.IMAGE_ID,
                MediaStore.Images.Thumbnails.DATA };
        Cursor cur = MediaStore.Images.Thumbnails.queryMiniThumbnails(resolver, MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Thumbnails.MINI_KIND, projection);
        readThumbnails(cur);
        cur.close();
    }

    private void readThumbnails(Cursor cur) {
        // An empty cursor fails moveToFirst and adds nothing. A later row with the same image id
        // replaces the earlier path.
        if (cur.moveToFirst()) {
            int image_idColumn = cur.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
            int dataColumn = cur.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
            do {
                int image_id = cur.getInt(image_idColumn);
                String image_path = cur.getString(dataColumn);
                imagePaths.put(image_id + "", image_path);
            } while (cur.moveToNext());
        }
    }

    void loadAlbums() {
        // Reads audio albums, newest ALBUM_ID first, into albumRows. Each row becomes one map of
        // strings, and numeric columns are turned into text.
        String[] projection = { MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM, MediaStore.Audio.Albums.ALBUM_ART,
                MediaStore.Audio.Albums.ALBUM_KEY, MediaStore.Audio.Albums.ARTIST, MediaStore.Audio.Albums.NUMBER_OF_SONGS };
        Cursor cur = resolver.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Audio.Albums.ALBUM_ID + " desc");
        readAlbums(cur);
        cur.close();
    }

    private void readAlbums(Cursor cur) {
        if (cur.moveToFirst()) {
            int _idColumn = cur.getColumnIndex(MediaStore.Audio.Albums._ID);
            int albumColumn = cur.getColumnIndex(MediaStore.Audio.Albums.ALBUM);
            int albumArtColumn = cur.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART);
            int albumKeyColumn = cur.getColumnIndex(MediaStore.Audio.Albums.ALBUM_KEY);
            int artistColumn = cur.getColumnIndex(MediaStore.Audio.Albums.ARTIST);
            int numOfSongsColumn = cur.getColumnIndex(MediaStore.Audio.Albums.NUMBER_OF_SONGS);
            do {
                int _id = cur.getInt(_idColumn);
                String album = cur.getString(albumColumn);
                String albumArt = cur.getString(albumArtColumn);
                String albumKey = cur.getString(albumKeyColumn);
                String artist = cur.getString(artistColumn);
                int numOfSongs = cur.getInt(numOfSongsColumn);
                HashMap<String, String> hash = new HashMap<>();
                hash.put(MediaStore.Audio.Albums._ID, _id + "");
                hash.put(MediaStore.Audio.Albums.ALBUM, album);
                hash.put("albumArt", albumArt);
                hash.put("albumKey", albumKey);
                hash.put(MediaStore.Audio.Albums.ARTIST, artist);
                hash.put("numOfSongs", numOfSongs + "");
                this.albumRows.add(hash);
            } while (cur.moveToNext());
        }
    }

    void loadImages() {
        loadThumbnails();
        allBucket = new Bucket();
        // The map is cleared and "bucketAll" is added first on every load. A refresh therefore
        // starts clean, and the all-images bucket exists even if the query finds nothing.
        this.buckets.clear();
        this.buckets.put("bucketAll", allBucket);
        allBucket.images = new ArrayList<>();
        allBucket.name = "全部图片";
        String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.PICASA_ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.SIZE, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
        // Rows come newest-modified first, so every bucket's image list is in that order.
        Cursor cur = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
        if (cur != null && cur.moveToFirst()) {

            // 获取返回结果集中图片的Id
            int photoIDIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            // 获取返回结果集中图片的路径
            int photoPathIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int bucketDisplayNameIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int bucketIdIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);

            do {

                int fileNameStartIndex_i = cur.getString(photoPathIndex).lastIndexOf("/");
                int fileNameEndIndex_i = cur.getString(photoPathIndex).lastIndexOf(".");

                // skip paths whose file name (without extension) is empty or blank
                if (fileNameStartIndex_i + 1 > fileNameEndIndex_i || cur.getString(photoPathIndex).substring((fileNameStartIndex_i + 1), fileNameEndIndex_i).replaceAll(" ", "").length() <= 0) {

                    Log.d(tag, "出现了异常图片的地址：" + "cur.getString(photoPathIndex)=" + cur.getString(photoPathIndex));
                    continue;
                }

                // 获取图片的Id
                String _id = cur.getString(photoIDIndex);

                // 获取图片的路径
                String path = cur.getString(photoPathIndex);

                String bucketName = cur.getString(bucketDisplayNameIndex);
                String bucketId = cur.getString(bucketIdIndex);

                // Buckets are keyed by BUCKET_ID, so two folders with the same display name stay
                // separate.
                Bucket bucket = buckets.get(bucketId);
                if (bucket == null) {
                    bucket = new Bucket();
                    buckets.put(bucketId, bucket);

                    bucket.images = new ArrayList<ImageItem>();
                    bucket.name = bucketName;
                }
                bucket.count++;

                // The same ImageItem object goes into both its folder bucket and allBucket. A
                // selection made in one is seen in the other.
                ImageItem imageItem = new ImageItem();
                imageItem.setId(_id);
                imageItem.setPath(path);
                bucket.images.add(imageItem);

                allBucket.count++;
                allBucket.images.add(imageItem);

                Log.i(tag, "PhotoUpAlbumHelper类中 的——》path=" + imagePaths.get(_id));

            } while (cur.moveToNext());

        }
        if (cur != null) {
            cur.close();
        }
        loaded = true;
    }

    public List<Bucket> getBuckets(boolean refresh) {

        // The data loads when refresh is true or when nothing has been loaded yet.
        if (refresh || (!refresh && !loaded)) {
            loadImages();
        }

        List<Bucket> tmpList = new ArrayList<Bucket>();

        // The list follows HashMap iteration, so the bucket order is not defined, and "bucketAll"
        // can appear anywhere.
        Iterator<Map.Entry<String, Bucket>> itr = buckets.entrySet().iterator();
        Map.Entry<String, Bucket> entry;
        while (itr.hasNext()) {

            entry = itr.next();
            tmpList.add(entry.getValue());
        }

        return tmpList;
    }

    /**
     * 通过Id号查询出图片的地址
     */
    String queryImagePath(final String imageId) {

        String path = null;

        Log.i(tag, "---(^o^)----" + imageId);
        String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA };
        // The id is passed as a selection argument. The method returns null when there is no
        // cursor or no matching row.
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, MediaStore.Images.Media._ID + "=?",
                new String[]{ String.valueOf(imageId) },
                MediaStore.Images.Media.DATE_MODIFIED + " desc");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }

        return path;
    }

    public void release() {
        // After release the maps are null, so any later load or getBuckets call on this instance
        // throws a NullPointerException.
        imagePaths.clear();
        imagePaths = null;

        albumRows.clear();
        albumRows = null;

        buckets.clear();
        buckets = null;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // The single parameter must be a Boolean refresh flag. The activity passes false, which
        // loads once.
        return getBuckets((boolean) params[0]);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (listener != null) {
            // The listener gets the map keyed by bucket id, with "bucketAll" included. If no
            // listener is set, the result is dropped.
            listener.onBucketsLoaded(this.buckets);
        }
    }

    public void setListener(BucketMapCallback listener) {
        this.listener = listener;
    }

    public interface BucketMapCallback {
        void onBucketsLoaded(HashMap<String, Bucket> bucketMap);
    }

    public interface BucketListCallback {
        /**
         * Alternative callback shape for delivering buckets as a list.
         */
        void onBucketListLoaded(List<Bucket> bucketList);
    }
}
