/*
 * Finishes the image-getting activity when run, so it can be posted to a handler with a delay.
 */
package com.weltalor.page.imgprocess;

/**
 * 延时关闭取图页面（结果已经设置好）。
 */
public class FinishRunnable implements Runnable
{
	private final ActivityFuncGetImg page;

	public FinishRunnable(ActivityFuncGetImg page)
	{
		this.page = page;
	}

	@Override
	public void run()
	{
		page.finish();
	}
}
