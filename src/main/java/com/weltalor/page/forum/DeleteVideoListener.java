/*
 * Handles the accept button of an OK/Cancel dialog by passing the payload, when it is a
 * VideoInfos, to the video cloud manager's delete call with result code 1234.
 */
package com.weltalor.page.forum;

import com.weltalor.bean.VideoInfos;
import com.weltalor.view.popup.DlgOkCancel;

/**
 * 确认删除视频库中的文件（结果码 1234，成功后从列表移除）。
 */
public class DeleteVideoListener implements DlgOkCancel.OnAcceptListener {
	private final VideoCloudActivity page;

	public DeleteVideoListener(VideoCloudActivity page) {
		this.page = page;
	}

	@Override
	public void onAccept(int requestCode, int resultCode, Object payload) {
		// Any other payload type, including null, is ignored.
		if (payload instanceof VideoInfos) {
			page.videoCloudManager.deleteVideo((VideoInfos) payload, 1234, page.httpHelper);
		}
	}
}
