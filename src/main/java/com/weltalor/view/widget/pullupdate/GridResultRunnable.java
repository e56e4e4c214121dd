package com.weltalor.view.widget.pullupdate;

/**
 * Runs 500 ms after a result reached PullUpdataGridView: ends the pull that asked for it, so the header or
 * footer stays on screen briefly. A null result counts as a failed refresh.
 */
class GridResultRunnable implements Runnable {
	private final PullUpdataGridView view;
	private final String data;

	GridResultRunnable(PullUpdataGridView view, String data, int type, Object flag) {
		this.view = view;
		this.data = data;
	}

	@Override
	public void run() {
		view.refreshView.onHeaderRefreshComplete(data != null);
		view.refreshView.onFooterRefreshComplete();
	}
}
