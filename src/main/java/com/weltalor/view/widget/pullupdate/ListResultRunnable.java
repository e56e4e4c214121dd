package com.weltalor.view.widget.pullupdate;

/**
 * Runs 500 ms after a result reached PullUpdataListView: hands it to onRequestResult, which ends the pull that asked for it, so the header or
 * footer stays on screen briefly. A null result counts as a failed refresh.
 */
class ListResultRunnable implements Runnable {
	private final PullUpdataListView view;
	private final String data;
	private final int type;
	private final Object flag;

	ListResultRunnable(PullUpdataListView view, String data, int type, Object flag) {
		this.view = view;
		this.data = data;
		this.type = type;
		this.flag = flag;
	}

	@Override
	public void run() {
		view.onRequestResult(data, type, flag);
	}
}
