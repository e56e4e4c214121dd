/*
 * One static map, shared app-wide, which stays null until a caller assigns it.
 */
package com.weltalor.album.utils;

import android.graphics.Bitmap;

import java.util.Map;

/**
 * 相册浏览时已解码的图片，按地址保存；离开相册时整个清空（置为 null）。
 */
public class AlbumCache {
	public static Map<String, Bitmap> cache;
}
