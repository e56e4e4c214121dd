/*
 * Shows a searchable list of music board posts with one PageWkMusicBbsList placed in the inherited
 * body container. A submitted key, or a numeric page type picked from the category popup, is
 * pushed into that page and followed by a fresh request. onCreate copies any post list stored in
 * the app-wide extras under extraKey, and initHomeWatcher hands that list to the page and fills
 * the popup with the tab titles. initHomeWatcher and showMessageDelayed use musicListPage, so
 * initViews must have created it first.
 */
package com.weltalor.page.bbs;

import android.os.Bundle;
import android.view.View;

import com.weltalor.R;
import com.weltalor.bean.BbsInfos;
import com.weltalor.global.AppConstants;
import com.weltalor.page.ActivitySearch;
import com.weltalor.view.widget.WgActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐吧搜索
 */
public class WkMusicBbsSearchActivity extends ActivitySearch implements PageWkMusicBbsList.OnPageWkMusicBbsListListener,WgActionBar.ActionBarListener{
	private PageWkMusicBbsList musicListPage;
	/**
	 * Indexed by popup position: the same index chooses the title and, in onPopupItemSelected, the
	 * page type.
	 */
	private String[] tabTitles={"搜索全部","搜索热门","搜摇滚乐队","搜民谣乐队","搜流行乐队","搜原创金曲","搜男歌手","搜女歌手"};
	private List<BbsInfos> bbsInfos=new ArrayList<BbsInfos>();
	/**
	 * Starts at 30000, the type that onPopupItemSelected gives to position 0 ("search all").
	 */
	private int pageType=30000;
	
	/**
	 * The type is set before requestData so the reload already uses it.
	 */
	private void changePageType(int type){
		pageType=type;
		musicListPage.setPageType(pageType);
		musicListPage.requestData();
	}
	
	/**
	 * 菜单选项
	 */
	@Override
	public void OnActionBarClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_llo_left:
			onBackPressed();
			break;

		// Returns early so a tap on the search field keeps the keyboard open, while the other
		// buttons fall through to hide it.
		case R.id.action_bar_et:
			ShowKeyboard(searchInput);
			return;
		case R.id.action_bar_llo_right:
		categoryPopup.show();
			break;
		default:
			break;
		}
		HideKeyboard(searchInput);
	}
	
	@Override
	public void onDataChanged() {}
	
	/**
	 * 切换搜索分类
	 */
	@Override
	public void onPopupItemSelected(int popupId, int position) {
		super.onPopupItemSelected(popupId, position);
		// position must lie in 0–7, the length of tabTitles; for example, position 2 shows its
		// title and selects type 31000.
		searchActionBar.setTvTitle(tabTitles[position]);
		if (position==0) {
			pageType=30000;
		}else if (position==1) {
			pageType=32000;
		}else if (position==2) {
			pageType=31000;
		}else if (position==3) {
			pageType=31001;
		}else if (position==4) {
			pageType=31002;
		}else if (position==5) {
			pageType=31005;
		}else if (position==6) {
			pageType=31003;
		}else if (position==7) {
			pageType=31004;
		}
		changePageType(pageType);
	}
	
	@Override
	public void showMessageDelayed(String key) {
		super.showMessageDelayed(key);
		// Only this key is handled here: the post stored under it in the extras is moved to the
		// top of the list.
		if (AppConstants.KEY_BBS_TO_TOP.equals(key)) {
			BbsInfos infos=(BbsInfos) appContext.extras.get(key);
			if (infos!=null) {				
				infos.getBbsType();
				musicListPage.moveToTop(infos);
			}
		}
	}
	
	@Override
	public void initViews() {
		super.initViews();
		searchActionBar.setTvTitle(tabTitles[0]);
		musicListPage=new PageWkMusicBbsList(this);
		musicListPage.init();
		musicListPage.setOnPageWkMusicBbsListListener(this);
		bodyContainer.addView(musicListPage);
	}
	
	/**
	 * 发起搜索
	 */
	@Override
	public void onSearchSubmit(String searchKey) {
		super.onSearchSubmit(searchKey);
		musicListPage.setKey(searchKey);
		musicListPage.requestData();
	}
	@Override
	protected void initHomeWatcher() {
		super.initHomeWatcher();
		musicListPage.setTheme(colorScheme);
		musicListPage.setPageType(pageType);
		// The page is given this activity's own list, so posts copied in onCreate are what it
		// shows first.
		musicListPage.setmPbInfosList(bbsInfos);
		musicListPage.onRefreshStarted();
		categoryPopup.setItems(tabTitles);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			recoverFromSavedState();
		} else {
			logTag="WkMusicBbsSearchActivity";
			// Unchecked cast of the extras entry; it is null when nothing was stored, and then the
			// list stays empty.
			List<BbsInfos> lastList=(List<BbsInfos>) appContext.extras.get(extraKey);
			if (lastList!=null) {
				bbsInfos.addAll(lastList);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (musicListPage!=null) {
			musicListPage.clearInfos();
		}
	}
}
