/*
 * Lists the user's groups in letter order, with a search header, a letter side bar and
 * pull-to-refresh. Groups come from GroupDao. buildSortModels turns each one into a GroupSortModel
 * keyed by the first letter of its pinyin, SortModelComparator orders them, and SortedGroupAdapter
 * shows them. sortModels is the very list the adapter was built with; clearNeedsInit and
 * filterGroups clear and refill it in place, then hand it back with setItems. initPatchManager
 * must run before clearNeedsInit or filterGroups, because it creates the pinyin helper, the
 * comparator and the adapter they use.
 */
package com.weltalor.activity.msg;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.bean.GroupInfo;
import com.weltalor.data.cache.GroupDao;
import com.weltalor.global.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import wk.frame.module.ui.BindView;
import wk.frame.view.layout.HeaderSearchInputView;
import wk.frame.view.refreshView.PullToRefreshView;

public class GroupListFragment extends BaseFragment
{
	@BindView(id = R.id.follow_list)
	ListView listView;
	@BindView(id = R.id.follow_list_side_bar)
	private SideBar sideBar;
	@BindView(id = R.id.follow_list_body)
	private PullToRefreshView pullView;
	@BindView(id = R.id.follow_list_dialog)
	private TextView dialogView;
	HeaderSearchInputView searchHeader;

	SortedGroupAdapter adapter;
	private CharacterParser pinyinHelper;
	private List<GroupSortModel> sortModels = new ArrayList<GroupSortModel>();// 排序后的GroupInfo对象链表
	private List<GroupInfo> groups = new ArrayList<GroupInfo>();// 原始拉取的GroupInfo对象链表
	private SortModelComparator comparator;

	/**
	 * Passing true hides the side bar and false shows it; nothing happens while the side bar is
	 * still unbound.
	 */
	public void setSideBarVisible(boolean isHide)
	{
		if (sideBar != null)
			sideBar.setVisibility(isHide ? View.GONE : View.VISIBLE);
	}

	@Override
	protected void onViewBound()
	{
		super.onViewBound();
		searchHeader = new HeaderSearchInputView(activity);
		searchHeader.getInput().setHint("搜索群组");
		// The header takes list position 0, so GroupListItemClickListener shifts item positions by
		// one.
		listView.addHeaderView(searchHeader);
		pullView.setEnableRefreshAndLoad(true, false);
		searchHeader.getInput().addTextChangedListener(new GroupSearchWatcher(this));
	}

	@Override
	public void onPreCreateView()
	{
		super.onPreCreateView();
		layoutId = R.layout.fm_follows;
	}

	/**
	 * GroupListRefreshListener calls this with the search header's current text, and the key goes
	 * straight to filterGroups.
	 */
	void searchGroups(String key)
	{
		filterGroups(key);
	}

	@Override
	protected void initPatchManager()
	{
		super.initPatchManager();
		pinyinHelper = CharacterParser.getInstance();
		comparator = new SortModelComparator();

		// The side bar shows the touched letter in dialogView, and GroupListSideBarListener
		// scrolls the list to that letter.
		sideBar.setTextView(dialogView);
		sideBar.setOnTouchingLetterChangedListener(new GroupListSideBarListener(
				this));
		listView.setOnItemClickListener(new GroupListItemClickListener(this));

		// The adapter keeps the sortModels list itself, so later in-place changes to sortModels
		// reach it.
		adapter = new SortedGroupAdapter(activity, sortModels);
		listView.setAdapter(adapter);
	}

	/**
	 * Builds one GroupSortModel per group, keyed by the uppercased first character of the group
	 * name's pinyin, or by '#' when that character is not A to Z. For example, pinyin starting
	 * with 'w' gives 'W', and pinyin starting with '3' gives '#'. The pinyin must be non-empty,
	 * since substring(0, 1) throws on an empty string.
	 */
	private List<GroupSortModel> buildSortModels(List<GroupInfo> date)
	{
		List<GroupSortModel> mSortList = new ArrayList<GroupSortModel>();

		for (int i = 0; i < date.size(); i++)
		{
			GroupSortModel sortModelGroup = new GroupSortModel();
			sortModelGroup.setGroupInfo(date.get(i));
			// 汉字转换成拼音
			String pinyin = pinyinHelper.toPinyin(date.get(i).getGroupName());
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]"))
			{
				sortModelGroup.setSortLetters(sortString.toUpperCase());
			}
			else
			{
				sortModelGroup.setSortLetters("#");
			}
			mSortList.add(sortModelGroup);
		}
		return mSortList;
	}

	/**
	 * Keeps the rows whose name contains the filter or whose pinyin starts with it, so a filter of
	 * "zh" keeps a group whose pinyin starts with "zh" even if its name lacks those letters. With
	 * an empty filter, sortModels itself is sorted and shown rather than a copy.
	 */
	private void filterSortModels(String filterStr)
	{
		List<GroupSortModel> filterDateList = new ArrayList<GroupSortModel>();
		if (TextUtils.isEmpty(filterStr))
		{
			filterDateList = sortModels;
		}
		else
		{
			filterDateList.clear();
			for (GroupSortModel sortModelGroup : sortModels)
			{
				String name = sortModelGroup.getGroupInfo().getGroupName();
				if (name.indexOf(filterStr.toString()) != -1
						|| pinyinHelper.toPinyin(name).startsWith(
								filterStr.toString()))
				{
					filterDateList.add(sortModelGroup);
				}
			}
		}
		// 根据a-z进行排序
		Collections.sort(filterDateList, comparator);
		adapter.setItems(filterDateList);
	}

	/**
	 * Reloads every cached group and rebuilds the sorted list. When the cache has none, it falls
	 * back to a search with the header's current text, which shows an empty list if that search
	 * also finds nothing. The refresh listener is bound last, after the first load.
	 */
	@Override
	protected void clearNeedsInit()
	{
		super.clearNeedsInit();
		groups.clear();
		groups = GroupDao.getInstance(activity).getGroups();
		if (groups != null && groups.size() > 0)
		{
			// Cleared before refilling, so a reload does not duplicate rows.
			sortModels.clear();
			List<GroupSortModel> sList = buildSortModels(groups);
			sortModels.addAll(sList);
			Collections.sort(sortModels, comparator);
			adapter.setItems(sortModels);
		}
		else
		{
			searchGroups(searchHeader.getInput().getText().toString());
		}
		bindRefreshListener();
	}

	private void bindRefreshListener()
	{
		pullView.setOnHeaderRefreshListener(new GroupListRefreshListener(this));
	}

	@Override
	public void onRefreshData()
	{
		super.onRefreshData();
		bindRefreshListener();
	}

	/**
	 * Ends any running header refresh first, so a pull that lands here stops its spinner even when
	 * the search finds nothing. sortModels is cleared before the result check, so a search with no
	 * matches shows an empty list.
	 */
	public void filterGroups(String groupName)
	{
		pullView.onHeaderRefreshComplete(true);
		List<GroupInfo> gList = GroupDao.getInstance(activity).searchGroups(groupName);

		sortModels.clear();
		if (gList != null && gList.size() > 0)
		{
			List<GroupSortModel> sList = buildSortModels(gList);
			sortModels.addAll(sList);
		}
		// 根据a-z进行排序
		Collections.sort(sortModels, comparator);
		adapter.setItems(sortModels);
	}

}
