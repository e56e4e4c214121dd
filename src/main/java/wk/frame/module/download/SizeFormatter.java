/*
 * Formats a byte count in binary units with the default locale, e.g. 1536 gives 1.5KB in an
 * English locale; negative values such as an unknown -1 stay in bytes as -1B.
 */
package wk.frame.module.download;

import java.util.Locale;

/**
 * 字节数转为 B、KB、MB、GB 文字
 */
public class SizeFormatter {
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.getDefault(), "%.1fKB", size / 1024f);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.getDefault(), "%.1fMB", size / 1024f / 1024f);
        }
        return String.format(Locale.getDefault(), "%.2fGB", size / 1024f / 1024f / 1024f);
    }
}
