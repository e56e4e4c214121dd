/*
 * Handles the accept button of an OK/Cancel dialog by passing the payload, when it is a
 * MusicInfos, to the music service's delete call with result code 1235.
 */
package com.weltalor.page.forum;

import com.weltalor.bean.MusicInfos;
import com.weltalor.view.popup.DlgOkCancel;

/**
 * 确认删除音乐库中的文件（结果码 1235，成功后从列表移除）。
 */
public class DeleteConfirmListener implements DlgOkCancel.OnAcceptListener {
	private final MusicCloudActivity page;

	public DeleteConfirmListener(MusicCloudActivity page) {
		this.page = page;
	}

	@Override
	public void onAccept(int requestCode, int resultCode, Object payload) {
		// Any other payload type, including null, is ignored.
		if (payload instanceof MusicInfos) {
			page.musicService.deleteMusic((MusicInfos) payload, 1235, page.httpHelper);
		}
	}
}
