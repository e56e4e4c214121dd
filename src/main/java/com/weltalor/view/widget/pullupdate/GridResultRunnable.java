package com.weltalor.view.widget.pullupdate;

/**
 * Runs 500 ms after a result reached PullUpdataGridView: ends the pull that asked for it, so the header or
 * footer stays on screen briefly. A null result counts as a failed refresh. Then the result goes to onDataLoaded.
 */
class GridResultRunnable implements Runnable {
	private final PullUpdataGridView view;
	private final String data;
	private final int type;
	private final Object flag;

	GridResultRunnable(PullUpdataGridView view, String data, int type, Object flag) {
		this.view = view;
		this.data = data;
		this.type = type;
		this.flag = flag;
	}

	@Override
	public void run() {
		view.refreshView.onHeaderRefreshComplete(data != null);
		view.refreshView.onFooterRefreshComplete();
		view.onDataLoaded(data, type, flag);
	}
}
