/*
 * Copies a file's bytes from one path to another using streams. It returns false on any I/O error,
 * after logging it through LogUtils.
 */
package wk.frame.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件内容的读写
 */
public class FileHelper {

    /**
     * 复制文件，目标已存在时覆盖；失败返回 false
     */
    public static boolean copyFile(String fromPath, String toPath) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(fromPath);
            out = new FileOutputStream(toPath);
            // Data moves in 8 KB chunks. Only len bytes are written because the last read may fill
            // only part of the buffer.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            LogUtils.logError("FileHelper", "copy " + fromPath + ": " + e.getMessage());
            return false;
        } finally {
            // Closing happens in finally, so the streams are released on both success and failure.
            // A close error is only printed.
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
