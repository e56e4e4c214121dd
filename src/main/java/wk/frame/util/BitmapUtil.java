/*
 * Reads an image file's width and height without loading its pixels. It can also scale a size down
 * so its longer side fits a limit.
 */
package wk.frame.util;

import android.graphics.BitmapFactory;

/**
 * 图片尺寸
 */
public class BitmapUtil {

    /**
     * 不解码像素，只读宽高；读不出时为 {0, 0}
     */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // BitmapFactory sets the out sizes to -1 when decoding fails, so clamping gives {0, 0}.
        return new int[] {
                Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)
        };
    }

    /**
     * 缩略图尺寸：较长的一边缩到 maxSize，保持比例；原图更小时不放大
     */
    public static int[] getThumbnailSize(int maxSize, int[] size) {
        int width = size[0];
        int height = size[1];
        // An unknown size falls back to a maxSize square.
        if (width <= 0 || height <= 0) {
            return new int[] {
                    maxSize, maxSize
            };
        }
        int longer = Math.max(width, height);
        if (longer <= maxSize) {
            return new int[] {
                    width, height
            };
        }
        // Integer division truncates. With maxSize 400, 4000×3000 gives {400, 300} and 1000×333
        // gives {400, 133}.
        return new int[] {
                width * maxSize / longer, height * maxSize / longer
        };
    }
}
