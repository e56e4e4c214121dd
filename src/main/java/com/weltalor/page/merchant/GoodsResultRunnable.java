package com.weltalor.page.merchant;

/**
 * Hands a successful goods reply on to the page's data step, once the pull indicator has closed.
 */
class GoodsResultRunnable implements Runnable {
	final PageAllGoods outer;
	final String result;
	final int requestCode;
	final Object caller;

	GoodsResultRunnable(PageAllGoods outer, String result, int requestCode, Object caller) {
		this.outer = outer;
		this.result = result;
		this.requestCode = requestCode;
		this.caller = caller;
	}

	@Override
	public void run() {
		outer.onDataLoaded(result, requestCode, caller);
	}
}
