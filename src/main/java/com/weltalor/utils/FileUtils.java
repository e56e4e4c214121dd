/*
 * Wraps java.io.File calls for the app's storage directories: creating them, checking them,
 * copying into them and emptying them. initWkPath and initPhotoFile create the directories named
 * in AppConstants through createPath. deleteDirectory relies on delAllFile to empty a directory
 * before removing it. Failures are reported through boolean returns or ignored, except in
 * copyFile, which throws IOException.
 */
package com.weltalor.utils;

import android.content.Context;
import android.os.Environment;

import com.weltalor.global.AppConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件与目录工具，路径都是绝对路径，getSDRoot 以 "/" 结尾。
 */
public class FileUtils {

    /** 外部存储根目录，以 "/" 结尾 */
    public static String getSDRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    }

    public static boolean checkSaveLocationExists() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** 建目录（连同上级目录），已存在时不做事 */
    public static boolean createPath(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        // Returns true when the path already exists, or when mkdirs made every missing parent and
        // the directory itself; mkdirs returns false if any step failed.
        return dir.exists() || dir.mkdirs();
    }

    /** 建好应用要用的目录 */
    public static void initWkPath(Context context) {
        createPath(AppConstants.BASE_DIR);
        createPath(AppConstants.IMAGE_DIR);
        createPath(AppConstants.TEMP_DIR);
        createPath(AppConstants.TEMP_IMAGE_DIR);
        createPath(AppConstants.cacheDir);
        createPath(AppConstants.IMAGE_CACHE_DIR);
        createPath(AppConstants.UPLOAD_CACHE_PATH);
    }

    public static void initPhotoFile() {
        createPath(AppConstants.photoDir);
    }

    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }

    /** 文件大小（字节），不存在时为 0 */
    public static long getFileSize(String path) {
        if (path == null) {
            return 0;
        }
        File file = new File(path);
        // Directories also report 0, since only regular files are measured.
        return file.isFile() ? file.length() : 0;
    }

    public static void copyFile(File source, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Nested try/finally blocks close the output stream and then the input stream, even if a
        // read or write throws.
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /** 删掉目录里的所有文件和子目录，目录本身保留 */
    public static void delAllFile(String path) {
        if (path == null) {
            return;
        }
        File dir = new File(path);
        File[] files = dir.listFiles();
        // listFiles returns null when the path is not a directory or cannot be read; in that case
        // nothing is deleted.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // A subdirectory is emptied first because File.delete only removes empty
                // directories; its own delete follows on the next line.
                delAllFile(file.getAbsolutePath());
            }
            file.delete();
        }
    }

    /**
     * 删除外部存储下的目录及其内容，path 相对于 getSDRoot，例如 "wukong/temp/"。
     */
    public static boolean deleteDirectory(String path) {
        if (path == null) {
            return false;
        }
        // A leading slash marks an absolute path, used as given; any other path is resolved under
        // getSDRoot.
        File dir = path.startsWith("/") ? new File(path) : new File(getSDRoot() + path);
        if (!dir.exists()) {
            return false;
        }
        delAllFile(dir.getAbsolutePath());
        // Returns whether the emptied directory itself was removed; the method also returns false
        // when the directory did not exist.
        return dir.delete();
    }
}
