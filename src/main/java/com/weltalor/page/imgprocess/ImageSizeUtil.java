/*
 * Thin wrappers over ImageCompressor. Reading a size uses its bounds-only decode, and both copy
 * methods run the same compression.
 */
package com.weltalor.page.imgprocess;

/**
 * 图片尺寸工具：读取宽高，复制压缩后的小图。
 */
public class ImageSizeUtil
{
	/**
	 * 返回 {宽, 高}，读不到时为 {0, 0}
	 */
	public static int[] getImageSize(String path)
	{
		android.graphics.BitmapFactory.Options bounds = ImageCompressor.readBounds(path);
		// Clamps the non-positive size of an unreadable file to 0.
		return new int[] { Math.max(0, bounds.outWidth), Math.max(0, bounds.outHeight) };
	}

	/**
	 * 把 srcPath 压缩成小图写到 destPath（覆盖）
	 */
	public static boolean copySmallImage(String srcPath, String destPath)
	{
		return ImageCompressor.compress(srcPath, destPath);
	}

	public static boolean compress(String srcPath, String destPath)
	{
		return ImageCompressor.compress(srcPath, destPath);
	}
}
