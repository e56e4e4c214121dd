/*
 * Wraps java.io.File to create, check, delete, clear, list and rename paths. deleteFile and
 * clearDir call each other to remove a directory tree depth first. listFiles supplies the children
 * as an array that is never null, so the recursion also copes with missing or non-directory paths.
 */
package wk.frame.util;

import java.io.File;

/**
 * 文件与目录的常用操作，路径均为绝对路径
 */
public class FileUtils {

    /**
     * 目录不存在时逐级创建
     */
    public static boolean createDir(String dirPath) {
        File dir = new File(dirPath);
        // Returns true when the directory already exists, so repeated calls still succeed. A
        // regular file at the path makes mkdirs fail, and the result is false.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /** 同 exists **/
    public static boolean fileExists(String path) {
        return exists(path);
    }

    /** 同 exists **/
    public static boolean isFileExist(String path) {
        return exists(path);
    }

    /** 同 deleteFile **/
    public static boolean delete(String path) {
        return deleteFile(path);
    }

    /**
     * 删除文件；目录连同其内容一起删除
     */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        if (file.isDirectory()) {
            // File.delete only removes an empty directory, so its contents are removed first.
            clearDir(path);
        }
        return file.delete();
    }

    /**
     * 清空目录中的内容，目录本身保留
     */
    public static void clearDir(String dirPath) {
        File[] files = listFiles(dirPath);
        // Each child goes through deleteFile, so nested directories are emptied recursively. A
        // failure on a single child is not reported.
        for (File file : files) {
            deleteFile(file.getPath());
        }
    }

    /**
     * 目录不存在或不是目录时返回空数组
     */
    public static File[] listFiles(String dirPath) {
        File[] files = new File(dirPath).listFiles();
        return files == null ? new File[0] : files;
    }

    public static boolean renameFile(String fromPath, String toPath) {
        File from = new File(fromPath);
        // Returns false without trying when the source does not exist.
        return from.exists() && from.renameTo(new File(toPath));
    }
}
