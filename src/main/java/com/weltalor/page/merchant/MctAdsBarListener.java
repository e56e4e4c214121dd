package com.weltalor.page.merchant;

import android.content.Intent;
import android.net.Uri;

import com.weltalor.bean.BbsInfos;
import com.weltalor.bean.PhotoInfos;
import com.weltalor.global.AppConstants;
import com.weltalor.page.bbs.OrgBbsNameCardActivity;
import com.weltalor.page.noticeBoard.ImgAndTextAdActivity;
import com.weltalor.view.widget.WgADsBar;

/**
 * A tap on an ad of the merchant list opens what the ad points at, by its work type: 1 a circle's
 * card, 2 a web page, 3 a picture-and-text ad. Other types do nothing.
 */
class MctAdsBarListener implements WgADsBar.AdsBarListener {
	final PageMctList outer;

	MctAdsBarListener(PageMctList outer) {
		this.outer = outer;
	}

	@Override
	public void onAdClick(int position) {
		if (outer.photos == null || position < 0 || position >= outer.photos.size()) {
			return;
		}
		PhotoInfos photo = outer.photos.get(position);
		if (photo.getWorkType() == 1) {
			BbsInfos bbs = new BbsInfos();
			bbs.setId(photo.getWorkId());
			outer.appContext.startPageWithExtra(OrgBbsNameCardActivity.class, AppConstants.EXTRA_BBS_INFOS, bbs);
		} else if (photo.getWorkType() == 2) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(photo.getDetails()));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			outer.appContext.startActivity(intent);
		} else if (photo.getWorkType() == 3) {
			outer.appContext.startPageWithExtra(ImgAndTextAdActivity.class, AppConstants.EXTRA_AD_INFOS, photo);
		}
	}
}
