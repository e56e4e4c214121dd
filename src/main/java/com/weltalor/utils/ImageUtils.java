/*
 * Bitmap helpers for rounding corners, writing JPEGs to external storage and reading image types.
 * getRoundedCornerBitmap is getRoundedBitmap without a border. saveBitmap builds a file name from
 * getTempFileName and hands it to saveImageToSD. Rounding always returns a new ARGB_8888 bitmap of
 * the same size and only reads the source. Saving returns without writing when the bitmap or path
 * is null.
 */
package com.weltalor.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import com.weltalor.global.AppConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 图片工具：圆角、保存到存储卡、判断图片类型。
 */
public class ImageUtils {

    /** 临时文件名（不含扩展名），按时间到毫秒，如 "IMG_20240131_235959_123" */
    public static String getTempFileName() {
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA).format(new Date());
    }

    /** 四角圆角，radius 为像素 */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int radius) {
        return getRoundedBitmap(bitmap, radius, 0, 0);
    }

    /**
     * 圆角图片，radius 为圆角半径（取宽的一半即为圆形）；borderWidth 大于 0 时再描一圈 borderColor 的边。
     */
    public static Bitmap getRoundedBitmap(Bitmap bitmap, int radius, int borderWidth, int borderColor) {
        if (bitmap == null) {
            return null;
        }
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        // Starting from a fully transparent canvas keeps the pixels outside the rounded shape
        // clear.
        canvas.drawARGB(0, 0, 0, 0);
        // The mask color only needs to be opaque; SRC_IN then keeps source pixels only where the
        // round rect was painted.
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        if (borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(borderWidth);
            border.setColor(borderColor);
            // A stroke is centred on its path, so insetting the rect by half the width keeps the
            // border inside the bitmap; a 4px border is drawn on a rect inset by 2px.
            float half = borderWidth / 2f;
            canvas.drawRoundRect(new RectF(half, half, rect.right - half, rect.bottom - half), radius, radius, border);
        }
        return output;
    }

    /**
     * 以 JPEG 存到 path（quality 0–100），并通知图库扫描。
     */
    public static void saveImageToSD(Context context, String path, Bitmap bitmap, int quality) throws IOException {
        if (bitmap == null || path == null) {
            return;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // The stream is closed in finally, so the file handle is released even if writing throws.
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
        } finally {
            out.close();
        }
        if (context != null) {
            // The scan broadcast lets the gallery list the new file; with a null context the file
            // is still written but not scanned.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
    }

    /**
     * 把截图存进相册目录，成功返回 true。
     */
    public static boolean saveBitmap(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        try {
            // The file name is appended directly to photoDir. Millisecond timestamps keep names
            // apart for saves made at least a millisecond apart.
            saveImageToSD(context, AppConstants.photoDir + getTempFileName() + ".jpg", bitmap, 100);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 读文件头判断图片的 MIME 类型，如 "image/gif"；不是图片或读不了时返回 null。
     */
    public static String getImageType(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding reads the header without allocating pixels; outMimeType stays null
        // when the file is not a decodable image.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        return options.outMimeType;
    }
}
