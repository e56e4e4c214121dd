/*
 * Opens the album viewer at the tapped thumbnail, with the original-size URLs of all album images.
 */
package com.weltalor.page.forum;

import com.weltalor.album.AlbumActivity;
import com.weltalor.bean.Img;
import com.weltalor.global.AppConstants;
import com.weltalor.page.ActivityBase;
import com.weltalor.view.widget.WgHorBtnBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 点相册缩略图：从点中的那张开始浏览相册大图。
 */
public class AlbumClickListener implements WgHorBtnBar.OnBtnClickListener {
	private final ActivityBase page;
	private final List<Img> albumImgs;

	public AlbumClickListener(ActivityBase page, List<Img> albumImgs) {
		this.page = page;
		this.albumImgs = albumImgs;
	}

	@Override
	public void onBtnClick(int index) {
		List<String> urls = new ArrayList<String>();
		for (Img img : albumImgs) {
			urls.add(img.getUrlOrg());
		}
		// The extra is an array of start index, URL list and null. The index matches a URL only
		// because urls keeps albumImgs' order.
		page.openPageWithExtra(AlbumActivity.class, AppConstants.EXTRA_ALBUM, new Object[] { index, urls, null });
	}
}
