/*
 * Loads cards through TaskLogic with request id 141, and for category 0 it also loads the gold
 * task list with id 142 into a child TaskSelectionHeader fragment. Loading starts in
 * clearNeedsInit, not in onViewBound. requestCards stores the page, and the header and footer
 * listeners call it with 1 or with page + 1. onResult recognizes the first page by requestObject,
 * clears the list only then, and hands the whole list back to the adapter on each success.
 */
package com.weltalor.activity.group;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.weltalor.R;
import com.weltalor.adapter.SelectionAdapter;
import com.weltalor.bean.CategoryInfo;
import com.weltalor.bean.SelectionInfo;
import com.weltalor.bean.TaskInfo;
import com.weltalor.global.BaseFragment;
import com.weltalor.logic.TaskLogic;
import com.weltalor.view.layout.TaskSelectionHeader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import wk.frame.app.AppEventListener;
import wk.frame.module.ui.BindView;
import wk.frame.view.refreshView.PullToRefreshView;

/**
 * The selected cards of one category, 20 a page: pulled down the first page comes again, pulled up
 * the next one is added. The "精选" category (id 0) shows up to four gold tasks above the cards. A
 * tapped card goes to the event listener as EVENT_OPEN.
 */
public class SelectionFragment extends BaseFragment {

	/** Event sent to the listener with the tapped SelectionInfo. */
	public static final int EVENT_OPEN = 1;

	@BindView(id = R.id.fm_selection_list_header)
	private FrameLayout headerHolder;
	@BindView(id = R.id.fm_selection_list_body)
	PullToRefreshView refreshView;
	@BindView(id = R.id.fm_selection_list)
	ListView listView;

	private CategoryInfo categoryInfo;
	AppEventListener eventListener;
	SelectionAdapter adapter;
	/**
	 * Holds every loaded page in order; it is cleared only when a first-page reply arrives.
	 */
	List<SelectionInfo> selections = new ArrayList<SelectionInfo>();
	private TaskSelectionHeader taskHeader;
	/**
	 * Page of the latest request; a failed later page steps it back so that the next pull asks for
	 * the same page again.
	 */
	int page = 1;

	private final int cardsRequestId = 141;
	private final int tasksRequestId = 142;

	public void setCategoryInfo(CategoryInfo categoryInfo) {
		this.categoryInfo = categoryInfo;
	}

	public void setEventListener(AppEventListener eventListener) {
		this.eventListener = eventListener;
	}

	private long categoryId() {
		return categoryInfo == null ? 0L : categoryInfo.getId();
	}

	@Override
	public void onPreCreateView() {
		super.onPreCreateView();
		layoutId = R.layout.fm_selection_list;
	}

	@Override
	protected void onViewBound() {
		super.onViewBound();
		adapter = new SelectionAdapter(activity);
		adapter.setSelections(selections);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new SelectionItemClickListener(this));
		refreshView.setEnableRefreshAndLoad(true, true);
		refreshView.setOnHeaderRefreshListener(new SelectionHeaderRefreshListener(this));
		refreshView.setOnFooterRefreshListener(new SelectionFooterRefreshListener(this));
		// Only category 0 gets the header fragment; other categories hide the holder, so no empty
		// space shows.
		if (categoryId() == 0L) {
			taskHeader = new TaskSelectionHeader();
			getChildFragmentManager().beginTransaction().add(R.id.fm_selection_list_header, taskHeader)
					.commitAllowingStateLoss();
		} else {
			headerHolder.setVisibility(View.GONE);
		}
	}

	@Override
	protected void clearNeedsInit() {
		super.clearNeedsInit();
		requestCards(1);
	}

	final void requestCards(int page) {
		this.page = page;
		TaskLogic.getInstance(activity).requestEssenceCards(cardsRequestId, page, categoryId(), getHttpHelper());
		// Tasks are reloaded only on a first-page request and only when the header exists, so
		// pulling up does not fetch them again.
		if (page == 1 && taskHeader != null) {
			TaskLogic.getInstance(activity).requestTaskList(tasksRequestId, 1, 1, getHttpHelper());
		}
	}

	@Override
	public void onResult(int resultType, String resultContent, JSONObject resultObject, int resultCode,
			String resultMsg, String resultData, int requestId, Object requestObject) {
		super.onResult(resultType, resultContent, resultObject, resultCode, resultMsg, resultData, requestId,
				requestObject);
		if (requestId == cardsRequestId) {
			// The first page is recognized by requestObject being equal to Integer 100, not by the
			// page field, which a later request may already have changed.
			boolean firstPage = Integer.valueOf(100).equals(requestObject);
			if (firstPage) {
				refreshView.onHeaderRefreshComplete(resultType == 2);
			} else {
				refreshView.onFooterRefreshComplete();
			}
			// Only resultType 2 is parsed; any other reply leaves the shown cards as they are.
			if (resultType != 2) {
				if (!firstPage) {
					page--;
				}
				return;
			}
			List<SelectionInfo> found = parseRows(resultObject, new SelectionListType(this));
			if (firstPage) {
				selections.clear();
			}
			if (found != null) {
				selections.addAll(found);
			}
			adapter.setSelections(selections);
		} else if (requestId == tasksRequestId && resultType == 2 && taskHeader != null) {
			List<TaskInfo> tasks = parseRows(resultObject, new SelectionTaskListType(this));
			if (tasks != null) {
				// At most four tasks reach the header: with six tasks, the first four are copied
				// into a new list.
				taskHeader.setTasks(tasks.size() > 4 ? new ArrayList<TaskInfo>(tasks.subList(0, 4)) : tasks);
			}
		}
	}

	/**
	 * The list replies carry their items in data.rows.
	 */
	private <T> List<T> parseRows(JSONObject result, com.google.gson.reflect.TypeToken<List<T>> type) {
		try {
			// A reply without data or rows throws JSONException, which is printed and yields null,
			// so the callers add nothing.
			return patchManager.parseTypedList(result.getJSONObject("data").getString("rows"), type);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
