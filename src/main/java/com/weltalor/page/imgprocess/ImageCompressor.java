/*
 * Decodes an image file with power-of-two subsampling, scales it so its longer side is at most
 * MAX_SIZE, and writes it as a JPEG at QUALITY. compress(String, String) chains decodeBitmap,
 * limitSize and the file write. The Context overload compresses in place only when the file's
 * bounds can be read, then asks the media scanner to index the file. readBounds reads width and
 * height without loading pixels.
 */
package com.weltalor.page.imgprocess;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩：上传前把图片缩到长边不超过 MAX_SIZE，按 JPEG 质量 QUALITY 另存。
 */
public class ImageCompressor
{
	private static final String TAG = "ImageCompressor";
	/** 压缩后长边的上限（像素） */
	public static final int MAX_SIZE = 1280;
	/** JPEG 压缩质量 */
	public static final int QUALITY = 80;

	/**
	 * 压缩 srcPath 的图片，结果写到 destPath（目录不存在时创建）。返回是否成功。
	 */
	public static boolean compress(String srcPath, String destPath)
	{
		// The sampled image can still be up to almost twice MAX_SIZE on a side, which is why
		// limitSize runs next.
		Bitmap bitmap = decodeBitmap(srcPath, MAX_SIZE, MAX_SIZE);
		if (bitmap == null)
		{
			return false;
		}
		bitmap = limitSize(bitmap, MAX_SIZE);
		File dest = new File(destPath);
		File parent = dest.getParentFile();
		if (parent != null && !parent.exists())
		{
			parent.mkdirs();
		}
		FileOutputStream out = null;
		try
		{
			out = new FileOutputStream(dest);
			return bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
		}
		catch (IOException e)
		{
			Log.i(TAG, "compress failed: " + e);
			return false;
		}
		finally
		{
			// The bitmap is recycled after the write, whether compress returned true, false or
			// threw.
			bitmap.recycle();
			if (out != null)
			{
				try
				{
					out.close();
				}
				catch (IOException e)
				{
					Log.i(TAG, "close failed: " + e);
				}
			}
		}
	}

	/**
	 * 拍摄得到的文件：是图片时原地压缩，然后通知媒体库收录这个文件。
	 */
	public static void compress(Context context, String path)
	{
		File file = new File(path);
		if (!file.exists())
		{
			return;
		}
		BitmapFactory.Options bounds = readBounds(path);
		if (bounds.outWidth > 0 && bounds.outHeight > 0)
		{
			// Decoding finishes before the same path is opened for writing, so the original file
			// is overwritten only by the new JPEG.
			compress(path, path);
		}
		// The scan broadcast is sent for any existing file, whether or not it was an image or
		// compression succeeded.
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
	}

	/**
	 * 按目标尺寸抽样读取图片，读到的图不小于 reqWidth x reqHeight 的一半。失败时返回 null。
	 */
	public static Bitmap decodeBitmap(String path, int reqWidth, int reqHeight)
	{
		if (path == null)
		{
			return null;
		}
		BitmapFactory.Options bounds = readBounds(path);
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0)
		{
			return null;
		}
		int sample = 1;
		// The sample doubles while halving again would still leave either side at or above the
		// request. For example, 4000x3000 against 1280 stops at 2, which decodes about 2000x1500.
		while (bounds.outWidth / (sample * 2) >= reqWidth || bounds.outHeight / (sample * 2) >= reqHeight)
		{
			sample *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 长边超过 maxSize 时按比例缩到 maxSize，原图随即回收；不超过时原样返回。
	 */
	static Bitmap limitSize(Bitmap bitmap, int maxSize)
	{
		int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longSide <= maxSize)
		{
			return bitmap;
		}
		// Multiplying before dividing keeps the ratio: 2000x1500 with 1280 gives 1280x960.
		// Math.max keeps a very thin side from becoming 0.
		int width = Math.max(1, bitmap.getWidth() * maxSize / longSide);
		int height = Math.max(1, bitmap.getHeight() * maxSize / longSide);
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
		// createScaledBitmap may return the same instance, and recycling it then would destroy the
		// result.
		if (scaled != bitmap)
		{
			bitmap.recycle();
		}
		return scaled;
	}

	static BitmapFactory.Options readBounds(String path)
	{
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		// Only the bounds are decoded; for an unreadable file the sizes are not positive, which
		// callers test.
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		return bounds;
	}
}
