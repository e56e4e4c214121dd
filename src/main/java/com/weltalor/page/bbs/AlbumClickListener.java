package com.weltalor.page.bbs;

import com.weltalor.album.AlbumActivity;
import com.weltalor.global.AppConstants;
import com.weltalor.view.widget.WgHorBtnBar;

/**
 * A tap on an album thumbnail of the name card opens the album viewer at that picture.
 */
class AlbumClickListener implements WgHorBtnBar.OnBtnClickListener {
	final OrgBbsNameCardActivity outer;

	AlbumClickListener(OrgBbsNameCardActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onBtnClick(int index) {
		Object[] params = new Object[] { index, outer.dataCache.toImgList(outer.albumInfos), null };
		outer.openPageWithExtra(AlbumActivity.class, AppConstants.EXTRA_ALBUM_PARAMS, params);
	}
}
