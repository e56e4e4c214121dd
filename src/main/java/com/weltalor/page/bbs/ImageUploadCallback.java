package com.weltalor.page.bbs;

import com.weltalor.bean.Img;
import com.weltalor.global.ToastUtil;
import com.weltalor.network.callback.UploadCallback;

import java.util.List;

/**
 * Once the new cover is uploaded its address is kept and sent as the circle's cover; the reply
 * (3138) stores it in the circle.
 */
class ImageUploadCallback extends UploadCallback {
	final OrgBbsMainlPageActivity outer;

	ImageUploadCallback(OrgBbsMainlPageActivity outer) {
		this.outer = outer;
	}

	@Override
	protected void onComplete(String json) {
		super.onComplete(json);
		outer.imageFiles.clear();
		List<Img> uploaded = outer.dataCache.parseUploadedImgs(json);
		if (uploaded == null || uploaded.isEmpty()) {
			onFailure(json, 0, null);
			return;
		}
		outer.coverImageUrl = uploaded.get(0).getUrlOrg();
		outer.requestSender.updateBbsCover("" + outer.bbsInfo.getId(), outer.coverImageUrl, outer.httpHelper);
	}

	@Override
	protected void onFailure(String json, int status, String url) {
		super.onFailure(json, status, url);
		outer.imageFiles.clear();
		ToastUtil.show(outer, "图片上传失败，请重试");
	}
}
