/*
 * Delegates to ImageCompressor.compress and returns whether the compressed JPEG was written.
 */
package com.weltalor.page.imgprocess;

/**
 * 上传前的图片处理：压缩后写到目标文件。
 */
public class ImageProcessor
{
	public static boolean processToFile(String srcPath, String destPath)
	{
		return ImageCompressor.compress(srcPath, destPath);
	}
}
