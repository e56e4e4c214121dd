/*
 * Lists the cached users of one type and filters them as the user types. The type set through
 * setSearchType picks both the header hint and the UserDao list that searchUsers reads.
 * initPatchManager wires the letter bar, the row clicks and the adapter to the shared sortModels
 * list, then runs an empty search. Each later change to the header text comes back through
 * SearchUserWatcher into searchUsers, which refills that list, sorts it and hands it to the
 * adapter.
 */
package com.weltalor.activity.msg;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.bean.UserVoInfo;
import com.weltalor.data.cache.UserDao;
import com.weltalor.global.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import wk.frame.module.ui.BindView;
import wk.frame.view.layout.HeaderSearchInputView;
import wk.frame.view.refreshView.PullToRefreshView;

/**
 * Searches the cached users of one list (4 friends, otherwise the followed users, type 2) by
 * nickname or pinyin, sorted under letters like the contact lists. The search box is list row 0;
 * a user row opens the chat with that user.
 */
public class SearchUserFragment extends BaseFragment {
	@BindView(id = R.id.follow_list)
	ListView listView;
	@BindView(id = R.id.follow_list_side_bar)
	private SideBar sideBar;
	@BindView(id = R.id.follow_list_body)
	private PullToRefreshView pullView;
	@BindView(id = R.id.follow_list_dialog)
	private TextView dialogView;
	HeaderSearchInputView searchHeader;

	ContactsAdapter adapter;
	private CharacterParser characterParser;
	private SortItemComparator comparator;
	private List<ContactSortModel> sortModels = new ArrayList<ContactSortModel>();
	private int searchType = 2;

	public void setSearchType(int searchType) {
		// Any value but 4 falls back to 2, so 3 searches the followed users.
		this.searchType = searchType == 4 ? 4 : 2;
	}

	public void setSideBarVisible(boolean isHide) {
		if (sideBar != null)
			sideBar.setVisibility(isHide ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onPreCreateView() {
		super.onPreCreateView();
		layoutId = R.layout.fm_follows;
	}

	@Override
	protected void onViewBound() {
		super.onViewBound();
		searchHeader = new HeaderSearchInputView(activity);
		searchHeader.getInput().setHint(searchType == 4 ? "搜索好友" : "搜索关注的人");
		// The header occupies row 0, so the click and letter-bar listeners subtract
		// getHeaderViewsCount from list positions.
		listView.addHeaderView(searchHeader);
		// Both pulls are off; the list only shows users already cached.
		pullView.setEnableRefreshAndLoad(false, false);
		searchHeader.getInput().addTextChangedListener(new SearchUserWatcher(this));
	}

	@Override
	protected void initPatchManager() {
		super.initPatchManager();
		characterParser = CharacterParser.getInstance();
		comparator = new SortItemComparator();
		sideBar.setTextView(dialogView);
		sideBar.setOnTouchingLetterChangedListener(new SearchUserSideBarListener(this));
		listView.setOnItemClickListener(new SearchUserItemClickListener(this));
		adapter = new ContactsAdapter(activity, sortModels);
		listView.setAdapter(adapter);
		// An empty key keeps every cached user of the type.
		searchUsers("");
	}

	/**
	 * Keeps the users whose nickname contains the text or whose pinyin starts with it; an empty
	 * text keeps them all.
	 */
	void searchUsers(String key) {
		// Only the pinyin match ignores case: "ZS" becomes "zs" and finds 张三, while the nickname
		// match uses the key as typed.
		String pinyinKey = key == null ? "" : key.toLowerCase();
		sortModels.clear();
		List<UserVoInfo> users = UserDao.getInstance(activity).getUsersByType(searchType);
		if (users != null) {
			for (UserVoInfo user : users) {
				String name = user.getNickName() == null ? "" : user.getNickName();
				String pinyin = characterParser.toPinyin(name);
				// A null key passes isEmpty, so it also keeps all users.
				if (TextUtils.isEmpty(key) || name.contains(key) || pinyin.startsWith(pinyinKey)) {
					ContactSortModel model = new ContactSortModel();
					model.setUser(user);
					String letter = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "#";
					// 张 gives "Z"; a leading digit gives "1", which fails [A-Z] and becomes "#",
					// as does an empty nickname.
					model.setSortLetters(letter.matches("[A-Z]") ? letter : "#");
					sortModels.add(model);
				}
			}
		}
		Collections.sort(sortModels, comparator);
		adapter.setContacts(sortModels);
	}
}
