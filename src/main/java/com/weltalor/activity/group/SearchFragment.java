/*
 * Keeps one result list, groups, which the adapter shows and the item click listener reads. Every
 * request goes through requestGroups, which stores the page and asks GroupApi with the current
 * searchKey. search() takes a new key from the input and restarts at page 1, the footer listener
 * asks for page + 1, and onResult clears the list on page 1 and appends to it otherwise. Replies
 * are matched by request id 131, so other replies that reach the base fragment are left alone.
 */
package com.weltalor.activity.group;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.adapter.GroupListAdapter;
import com.weltalor.bean.GroupInfo;
import com.weltalor.global.BaseFragment;
import com.weltalor.logic.GroupApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import wk.frame.module.ui.BindView;
import wk.frame.view.refreshView.PullToRefreshView;

/**
 * 搜索群组: shows the popular groups first; a search asks the server for the groups matching the
 * text. Pages of 20 come as the list is pulled up, and a group opens its information page.
 */
public class SearchFragment extends BaseFragment implements TextView.OnEditorActionListener {
	@BindView(id = R.id.fm_search_group_input)
	EditText searchInput;
	@BindView(click = true, id = R.id.fm_search_group_submit)
	private Button submitButton;
	@BindView(id = R.id.fm_search_group_title)
	private TextView titleText;
	@BindView(id = R.id.fm_search_group_body)
	PullToRefreshView refreshView;
	@BindView(id = R.id.fm_search_group_list)
	ListView listView;

	/**
	 * Shared with SearchGroupItemClickListener, which indexes it by the clicked position, so it
	 * must stay the same list the adapter holds; clear and addAll keep it that way.
	 */
	List<GroupInfo> groups = new ArrayList<GroupInfo>();
	private GroupListAdapter adapter;
	/** The text the shown results belong to; empty for the popular groups. */
	private String searchKey = "";
	/**
	 * Page of the last request; onResult reads it to decide whether to clear the list or append to
	 * it.
	 */
	int page = 1;
	private final int searchRequestId = 131;

	@Override
	public void onPreCreateView() {
		super.onPreCreateView();
		layoutId = R.layout.fm_search_group;
	}

	@Override
	protected void onViewBound() {
		super.onViewBound();
		adapter = new GroupListAdapter(activity, groups);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new SearchGroupItemClickListener(this));
		searchInput.setOnEditorActionListener(this);
		// Only pulling up is enabled; a new search replaces the first page instead of a pull-down
		// doing so.
		refreshView.setEnableRefreshAndLoad(false, true);
		refreshView.setOnFooterRefreshListener(new SearchGroupFooterListener(this));
		// Because searchKey is still empty here, the first request loads the popular groups.
		requestGroups(1);
	}

	/**
	 * While the keyboard is up the title row above the results folds away.
	 */
	public void closeInputBar() {
		titleText.setVisibility(View.GONE);
	}

	final void search() {
		searchKey = searchInput.getText().toString().trim();
		titleText.setText(TextUtils.isEmpty(searchKey) ? "热门群组" : "搜索结果");
		titleText.setVisibility(View.VISIBLE);
		hideKeyboard(searchInput);
		requestGroups(1);
	}

	final void requestGroups(int page) {
		this.page = page;
		GroupApi.getInstance(activity).loadGroupListForSentiment(searchRequestId, searchKey, page, getHttpHelper());
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Both the search key and the done key start a search; returning true consumes the action.
		if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
			search();
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == submitButton) {
			search();
		}
	}

	@Override
	public void onResult(int resultType, String resultContent, JSONObject resultObject, int resultCode,
			String resultMsg, String resultData, int requestId, Object requestObject) {
		super.onResult(resultType, resultContent, resultObject, resultCode, resultMsg, resultData, requestId,
				requestObject);
		if (requestId != searchRequestId) {
			return;
		}
		// The footer spinner is stopped for every reply to this request, whether it succeeded or
		// failed.
		refreshView.onFooterRefreshComplete();
		if (resultType != 2) {
			// A failed next page is asked for again on the next pull.
			if (page > 1) {
				page--;
			}
			return;
		}
		// A first page replaces the old results, for example after a new search, while later pages
		// are appended.
		if (page == 1) {
			groups.clear();
		}
		try {
			String rows = resultObject.getJSONObject("data").getString("rows");
			List<GroupInfo> found = patchManager.parseTypedList(rows, new SearchGroupListType(this));
			if (found != null) {
				groups.addAll(found);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		adapter.notifyDataSetChanged();
		if (page == 1 && groups.isEmpty()) {
			showMessage(TextUtils.isEmpty(searchKey) ? "暂无热门群组" : "没有找到相关群组");
		}
	}
}
