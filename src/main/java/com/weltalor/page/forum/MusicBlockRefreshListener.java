/*
 * Sets the post's music info status to 0 and requests its music info again through the page's
 * request manager.
 */
package com.weltalor.page.forum;

import com.weltalor.bean.ForumInfos;
import com.weltalor.view.widget.WgPostMusicBlock;

/**
 * 帖子头部的音乐块请求刷新：重新读取该帖子的音乐信息。
 */
public class MusicBlockRefreshListener implements WgPostMusicBlock.OnMusicBlockRefreshListener {
	private final PagePostDetailsList page;

	public MusicBlockRefreshListener(PagePostDetailsList page) {
		this.page = page;
	}

	@Override
	public void onRefresh(int position, ForumInfos infos) {
		if (infos == null) {
			return;
		}
		infos.setMusicInfosStatus(0);
		// Uses firstCardId when it is non-zero, otherwise the post's own id; for example
		// firstCardId 0 and id 57 request "57", while firstCardId 12 requests "12".
		String id = infos.getFirstCardId() == 0 ? infos.getId() + "" : infos.getFirstCardId() + "";
		page.requestManager.requestMusicInfo(id, infos, page.httpHelper);
	}
}
