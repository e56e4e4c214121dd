package com.weltalor.adapter;

import com.weltalor.bean.ForumInfos;
import com.weltalor.view.widget.WgPostMusicBlock;

/**
 * Refresh button of a row's music block: requests the post's music infos again (for a forwarded
 * post, those of the first card); the reply, 1116, reaches AdapterPost through its httpHelper.
 */
class MusicBlockRefreshListener implements WgPostMusicBlock.OnMusicBlockRefreshListener {
	final AdapterPost outer;

	MusicBlockRefreshListener(AdapterPost outer) {
		this.outer = outer;
	}

	@Override
	public void onRefresh(int position, ForumInfos infos) {
		String forumId = infos.getFirstCardId() == 0 ? infos.getId() + "" : infos.getFirstCardId() + "";
		outer.forumManager.getMusicInfos(forumId, infos, outer.httpHelper);
	}
}
