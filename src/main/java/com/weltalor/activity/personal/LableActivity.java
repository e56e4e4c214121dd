/*
 * Lets the current user pick interest labels in a four-column grid. loadData first shows the
 * cached system labels (owner "wkxy") and the user's own labels, then requests both lists from the
 * server. Each reply replaces the cache and its in-memory list, and markSelected re-marks which
 * system labels the user holds. selectedIds keeps the ids the user had when last loaded.
 * submitTags compares the grid's current statuses against it and sends only the additions and
 * removals. A successful update reply re-caches the returned labels and closes the screen.
 */
package com.weltalor.activity.personal;

import android.widget.GridView;

import com.weltalor.R;
import com.weltalor.adapter.LableAdapter;
import com.weltalor.bean.LableInfo;
import com.weltalor.data.cache.LabelCache;
import com.weltalor.global.App;
import com.weltalor.global.BaseActivity;
import com.weltalor.logic.ServerApi;
import com.weltalor.view.widget.WgActionBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import wk.frame.app.AppEventListener;
import wk.frame.helper.PatchManager;
import wk.frame.module.ui.BindView;
import wk.frame.util.TimeUtil;
import wk.frame.view.refreshView.PullToRefreshView;
import wk.frame.app.ImageUtil;

/**
 * @Description 兴趣标签
 */
public class LableActivity extends BaseActivity{
	@BindView(id = R.id.a_label_action_bar)
	WgActionBar actionBar;
	@BindView(id = R.id.a_lable_body)
	private PullToRefreshView refreshView;
	@BindView(id = R.id.a_lable_gv)
	private GridView gridView;
	LableAdapter adapter;
	/**
	 * This is the full label list shown in the grid; a status of 1 means selected and 0 means not
	 * selected.
	 */
	List<LableInfo> lables = null;
	private List<LableInfo> userLables = null;
	private final int REQUEST_USER_TAGS = 1920;
	private final int REQUEST_SYSTEM_TAGS = 1921;
	private final int REQUEST_UPDATE_TAGS = 1922;

	/**
	 * These are the ids of the user's labels as last loaded. Only the presence of a key matters;
	 * the value is always "true".
	 */
	private Map<Long, String> selectedIds = new HashMap<Long, String>();

	private AppEventListener selectListener = new LableStatusListener(this);

	/**
	 * Only changes are sent. For example, if labels 3 and 7 have status 1, label 5 has status 0,
	 * and selectedIds holds {5, 7}, then addTagIds is "3" and delIds is "5". lables must already
	 * be loaded. Labels with a status other than 0 or 1 go into neither list, and with no changes
	 * both strings are sent empty.
	 */
	final void submitTags() {
		String addTagIds = "";
		String delIds = "";
		for (int i = 0; i < lables.size(); i++) {
			if (lables.get(i).getStatus() == 1) {// 已经选中,将未选中的加入到添加列表中
				if (selectedIds.get(lables.get(i).getId()) == null) {
					addTagIds += lables.get(i).getId() + ",";
				}
			} else if (lables.get(i).getStatus() == 0) {// 未选中
				if (selectedIds.get(lables.get(i).getId()) != null) // 判断是否已经标记，
					delIds += lables.get(i).getId() + ",";
			}
		}
		// The trailing comma is stripped from each list, so "3,9," becomes "3,9".
		if (addTagIds.endsWith(",")) {
			addTagIds = addTagIds.substring(0, addTagIds.length() - 1);
		}
		if (delIds.endsWith(",")) {
			delIds = delIds.substring(0, delIds.length() - 1);
		}
		ServerApi.getInstance(context).addUserTag(REQUEST_UPDATE_TAGS, addTagIds, delIds, getResponseListener());
	}
	
	/**
	 * Builds the 13-slot settings array passed to LableAdapter.setLabelConfig. Slots 2, 4, 6 and 7
	 * are left null.
	 */
	private Object[] buildGridConfig() {
		Object[] config = new Object[13];
		config[5] = 1;
		// The pixel size is divided by the scaled density to get it back in scale-independent
		// units, and the cast truncates; for example, 39 px at 1.5 gives 26.
		config[0] = (int)(((float)getResources().getDimensionPixelSize(R.dimen.new_26px))/App.getDisplayInfo().getScaledDensity());
		config[1] = 0xde000000;
		config[3] = -1;
		config[10] = 1000;
		config[8] = 0;
		config[9] = getResources().getColor(R.color.theme_color_orange);
		config[11] = App.getDisplayInfo().getWindowWidth() - getResources().getDimensionPixelSize(R.dimen.new_20px);
		config[12] = getResources().getDimensionPixelSize(R.dimen.new_60px);
		return config;
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		actionBar.setTitle("兴趣标签");
		actionBar.setLeftButton(R.drawable.general_icon_back_normal, "");
		actionBar.setOnWgActionBarBaseListener(new LableActionListener(this));
		adapter = new LableAdapter(context);
		adapter.setUniversal(selectListener);
		adapter.setLabelConfig(buildGridConfig());
		gridView.setAdapter(adapter);
		gridView.setNumColumns(4);
		gridView.setVerticalSpacing(getResources().getDimensionPixelSize(R.dimen.new_20px));
		refreshView.setOnHeaderRefreshListener(new LableRefreshListener(this));
	}

	@Override
	protected void loadData() {
		super.loadData();
		// System labels are cached under the owner "wkxy", and the user's labels under their
		// account, both with type 2.
		lables = LabelCache.getInstance(context).getLabels("wkxy", 2);
		userLables = LabelCache.getInstance(context).getLabels(app.getCurrentUser().getAccount(), 2);
		// With no cached user labels, nothing is marked and the adapter gets no list here, so the
		// grid stays empty until a server reply calls markSelected.
		if (userLables != null && userLables.size() > 0) {
			resetSelected();
			markSelected();
		}
		// Both requests go out together, and their replies may arrive in either order. Each reply
		// calls markSelected, so the later reply marks against the latest copy of the other list.
		ServerApi.getInstance(context).loadUserTagList(REQUEST_USER_TAGS, app.getCurrentUser().getAccount(), getResponseListener());
		ServerApi.getInstance(context).loadTagList(REQUEST_SYSTEM_TAGS, 2, getResponseListener());
	}
	
	/**
	 * Sets status 1 on every label whose id appears among the user's labels, then hands the list
	 * to the adapter. Marking only adds: a status of 1 set earlier is not cleared here.
	 */
	public void markSelected() {
		// If either list is null, no statuses change, but the adapter still receives lables as it
		// is.
		if(lables != null && userLables != null) {
			for(int i = 0; i < lables.size(); i++) {
				for(int j = 0; j < userLables.size(); j++) {
					if(lables.get(i).getId() == userLables.get(j).getId()) {
						lables.get(i).setStatus(1);
						break;
					}
				}
			}
		}		
		adapter.setLabels(lables);
	}

	@Override
	protected void initLayout() {
		super.initLayout();
		layoutResId = R.layout.activity_lable;
	}

	/**
	 * Rebuilds selectedIds from userLables, so it always reflects the most recently loaded user
	 * labels.
	 */
	private void resetSelected() {
		selectedIds.clear();
		// A null userLables leaves selectedIds empty.
		if (userLables == null) {
			return;
		}
		for (int i = 0; i < userLables.size(); i++) {
			selectedIds.put(userLables.get(i).getId(), "true");
		}
	}

	@Override
	public void onResponse(int type, String content, JSONObject result, int status, String msg, String data, int request, Object tag) {
		super.onResponse(type, content, result, status, msg, data, request, tag);
		// Type 1 ends the pull-to-refresh with false and handles no request.
		if(type == 1) {
			refreshView.onHeaderRefreshComplete(false);
		} else {
			if(request == REQUEST_USER_TAGS) {
				// Only the user-labels reply ends the refresh with true.
				refreshView.onHeaderRefreshComplete(true);
				List<LableInfo> ulist = PatchManager.getInstance(context).parseTypedList(data, new LableListTypeA(this));
					// Only a non-empty reply replaces the cache. The old rows for this account are
					// deleted, and every new row gets the account, type 2 and one shared
					// timestamp.
					if(ulist != null && ulist.size() > 0) {
					LabelCache.getInstance(context).deleteLabels(app.getCurrentUser().getAccount(), 2);
					long now = TimeUtil.now();
					for (int i = 0; i < ulist.size(); i++) {
						ulist.get(i).setBelongAccount(app.getCurrentUser().getAccount());
						ulist.get(i).setType(2);
						ulist.get(i).setDate(now);
					}
					LabelCache.getInstance(context).insertLabels(0, ulist);
				}
				// The list is assigned even when the reply is null or empty, which leaves
				// selectedIds empty after resetSelected.
				userLables = ulist;
				resetSelected();
				markSelected();
			} else if(request == REQUEST_SYSTEM_TAGS) {
				List<LableInfo> ulist = PatchManager.getInstance(context).parseTypedList(data, new LableListTypeB(this));
				// This follows the same replace-the-cache pattern as the user reply, but under the
				// "wkxy" owner.
				if(ulist != null && ulist.size() > 0) {
					LabelCache.getInstance(context).deleteLabels("wkxy", 2);
					long now = TimeUtil.now();
					for (int i = 0; i < ulist.size(); i++) {
						ulist.get(i).setBelongAccount("wkxy");
						ulist.get(i).setType(2);
						ulist.get(i).setDate(now);
					}
					LabelCache.getInstance(context).insertLabels(0, ulist);
				}
				// lables is replaced even by a null or empty reply, and markSelected then passes
				// that to the adapter.
				lables = ulist;
				markSelected();
			} else if(request == REQUEST_UPDATE_TAGS) {
				List<LableInfo> ulist = PatchManager.getInstance(context).parseTypedList(data, new LableListTypeC(this));
				// The returned list is cached as the user's current labels, the same way the
				// user-labels reply is.
				if(ulist != null && ulist.size() > 0) {
					LabelCache.getInstance(context).deleteLabels(app.getCurrentUser().getAccount(), 2);
					long now = TimeUtil.now();
					for (int i = 0; i < ulist.size(); i++) {
						ulist.get(i).setBelongAccount(app.getCurrentUser().getAccount());
						ulist.get(i).setType(2);
						ulist.get(i).setDate(now);
					}
					LabelCache.getInstance(context).insertLabels(0, ulist);
				}
				// The screen closes and the toast shows on any update reply that is not type 1,
				// whatever the returned list holds.
				closeActivity();
				ImageUtil.showToast(context, "修改标签成功");
			}
		}
	}
}
