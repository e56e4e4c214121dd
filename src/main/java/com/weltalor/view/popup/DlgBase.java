package com.weltalor.view.popup;

/**
 * 对话框共用的回调。
 */
public class DlgBase {

	/**
	 * 点了确认：id 为按钮（DlgOkCancel.okBtnId），arg 为显示时给的请求码，data 为显示时给的载荷
	 */
	public interface DlgResultListener {
		void OnResultTrigger(int id, int arg, Object data);
	}
}
