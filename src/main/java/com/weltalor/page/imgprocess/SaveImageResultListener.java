/*
 * Handles the image browser's save confirmation. On confirm it saves the browser's current bitmap
 * through ImageUtils and toasts the outcome; cancel does nothing.
 */
package com.weltalor.page.imgprocess;

import com.weltalor.global.ToastUtil;
import com.weltalor.utils.ImageUtils;
import com.weltalor.view.popup.DlgOkCancel;

/**
 * 长按图片后的"保存到手机"确认：确认时保存当前显示的图片。
 */
public class SaveImageResultListener implements DlgOkCancel.OnResultListener
{
	private final ActivityImgsBrowser page;

	public SaveImageResultListener(ActivityImgsBrowser page)
	{
		this.page = page;
	}

	@Override
	public void onConfirm(int requestCode, int resultCode, Object payload)
	{
		// A missing or recycled bitmap cannot be written, so the user is told the image is still
		// loading.
		if (page.currentBitmap == null || page.currentBitmap.isRecycled())
		{
			ToastUtil.show(page, "图片还没有加载完成");
			return;
		}
		if (ImageUtils.saveBitmap(page, page.currentBitmap))
		{
			ToastUtil.show(page, "图片已保存");
		}
		else
		{
			ToastUtil.show(page, "图片保存失败");
		}
	}

	@Override
	public void onCancel(int requestCode, int resultCode, Object payload)
	{
	}
}
