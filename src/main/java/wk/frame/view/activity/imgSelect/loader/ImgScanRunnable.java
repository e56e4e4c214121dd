/*
 * Runs off the UI thread. It queries MediaStore for JPEG and PNG files ordered by modification
 * time and adds one ImgFolder per parent directory to the activity's folderList. The first image
 * found in a folder becomes its cover, and the folder's count comes from listing that directory
 * through ImageFileFilter. The folder with the highest count is kept in currentFolder and
 * folderCount. It writes these activity fields directly, then posts MSG_SCAN_DONE so
 * ImgScanHandler reads them on the main thread.
 */
package wk.frame.view.activity.imgSelect.loader;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import wk.frame.view.activity.imgSelect.bean.ImgFolder;

/**
 * 在子线程中从媒体库查出所有 jpeg、png 图片，按所在文件夹归成 folderList（每个文件夹一项），
 * 图片最多的文件夹作为 currentFolder，完成后通知 handler
 */
class ImgScanRunnable implements Runnable {

    final ImgSelecterBaseActivity activity;

    ImgScanRunnable(ImgSelecterBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Fetches only the DATA column, which holds the file path. The two ? placeholders receive
        // the MIME types as selection arguments.
        Cursor cursor = activity.getContentResolver().query(imageUri, new String[] {
                MediaStore.Images.Media.DATA
        }, MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?", new String[] {
                "image/jpeg", "image/png"
        }, MediaStore.Images.Media.DATE_MODIFIED);

        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    // Rows with no path, or whose path has no parent directory, are skipped.
                    if (path == null) {
                        continue;
                    }
                    File parentFile = new File(path).getParentFile();
                    if (parentFile == null) {
                        continue;
                    }
                    String dirPath = parentFile.getAbsolutePath();
                    // 每个文件夹只记一次
                    if (activity.selectedPaths.contains(dirPath)) {
                        continue;
                    }
                    activity.selectedPaths.add(dirPath);

                    String[] names = parentFile.list(new ImageFileFilter(activity));
                    // A folder that cannot be listed counts 0 images.
                    int count = names == null ? 0 : names.length;
                    ImgFolder folder = new ImgFolder();
                    folder.setDir(dirPath);
                    folder.setFirstImagePath(path);
                    folder.setCount(count);
                    activity.folderList.add(folder);

                    // Strict greater-than keeps the earlier folder on a tie: with counts 5, 9 and
                    // 9, the first folder with 9 wins.
                    if (count > activity.folderCount) {
                        activity.folderCount = count;
                        activity.currentFolder = parentFile;
                    }
                }
            } finally {
                // Closing in finally releases the cursor even if the loop throws.
                cursor.close();
            }
        }
        // 扫描完成，记录文件夹的集合不再需要
        activity.selectedPaths.clear();
        // Sent even when the query returned null, so the progress dialog still closes, with an
        // empty folder list.
        activity.handler.sendEmptyMessage(ImgScanHandler.MSG_SCAN_DONE);
    }
}
