/*
 * Turns text into a square black and white QR bitmap. The static encode is also used by
 * QrCodeActivity. As a task, it encodes the static cachedQrUrl off the main thread and puts the
 * result into the page's image view.
 */
package com.weltalor.page.setting;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 把应用下载地址生成二维码图片并显示。
 */
public class QrCodeLoadTask extends AsyncTask<Void, Void, Bitmap> {
	/** 二维码图片边长（像素） */
	static final int QR_SIZE = 480;
	private final WkxyAppQrCodeActivity page;

	public QrCodeLoadTask(WkxyAppQrCodeActivity page) {
		this.page = page;
	}

	/**
	 * 生成内容为 content 的黑白二维码，失败时返回 null
	 */
	static Bitmap encode(String content, int size) {
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			// UTF-8 lets content outside ASCII be encoded.
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			// Keeps the blank border around the code to one module.
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
			// Pixels are stored row by row at index y * size + x. For example, x 3 and y 2 at size
			// 480 lands at 963.
			int[] pixels = new int[size * size];
			for (int y = 0; y < size; y++) {
				for (int x = 0; x < size; x++) {
					pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
			return bitmap;
		} catch (WriterException e) {
			return null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		// The cachedQrUrl that QrCodeCallback last set.
		return encode(WkxyAppQrCodeActivity.cachedQrUrl, QR_SIZE);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// On a failed encode or a closing page, the generating text is left in place.
		if (bitmap == null || page.isFinishing()) {
			return;
		}
		page.qrCodeImage.setImageBitmap(bitmap);
		page.generatingText.setVisibility(View.GONE);
	}
}
