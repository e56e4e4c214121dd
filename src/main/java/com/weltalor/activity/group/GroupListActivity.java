/*
 * Shows a paged list of the groups that belong to the account passed by intent, with pull-down
 * refresh and pull-up loading. pageIndex is the only paging state. Refresh sets it to 1 and
 * load-more raises it, and each request tags itself by page as a header or footer load. onResult
 * reads that tag back to close the right refresh indicator. It then hands the reply to
 * parseGroupList, which replaces or appends rows and steps the page back when no rows came.
 */
package com.weltalor.activity.group;

import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.weltalor.R;
import com.weltalor.adapter.GroupListAdapter;
import com.weltalor.bean.GroupInfo;
import com.weltalor.bean.UserVoInfo;
import com.weltalor.global.BaseActivity;
import com.weltalor.logic.CardLogic;
import com.weltalor.view.widget.WgActionBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import wk.frame.module.ui.BindView;
import wk.frame.view.refreshView.PullToRefreshView;

/**
 * 群列表
 */
public class GroupListActivity extends BaseActivity {

    @BindView(id = R.id.list_sign)
    private ListView listView;
    @BindView(id = R.id.a_signlist_action_bar)
    private WgActionBar actionBar;

    @BindView(id = R.id.ptr_holder)
    private PullToRefreshView refreshView;
    /**
     * Must be set by the intent before loadData; each request reads its account.
     */
    private UserVoInfo accountInfo;

    List<GroupInfo> groupList;

    private GroupListAdapter adapter;

    private static final int REQUEST_ID_LIST = 10;

    /**
     * The page number of the last request sent; failures and empty replies step it back so the
     * next load-more asks for the same page again.
     */
    private int pageIndex = 1;

    @Override
    protected void initLayout() {
        super.initLayout();
        layoutId = R.layout.activity_user_list;
    }

    @Override
    protected void initView() {
        super.initView();
        super.initView();
        refreshView.setEnableRefreshAndLoad(true, true);
        refreshView.setOnHeaderRefreshListener(new GroupListHeaderRefreshListener(this));
        refreshView.setOnFooterRefreshListener(new GroupListFooterRefreshListener(this));
        groupList = new ArrayList<>();
        adapter = new GroupListAdapter(this, groupList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new GroupListItemClickListener(this));
    }

    @Override
    protected void loadData() {
        super.loadData();
        actionBar.setTitle("用户群组");
        actionBar.setLeftButton(R.drawable.general_icon_back_normal, "");
        actionBar.setOnWgActionBarBaseListener(new GroupListActionBarListener(this));
        resetAndRequest(true);
    }

    /**
     * Resets to the first page, so a successful reply replaces the list instead of adding to it.
     */
    final void refreshData() {
        resetAndRequest(false);
    }

    // 第一页按下拉刷新(100)请求，其余按上拉加载(200)请求
    private void setTranslucentStatus(boolean status) {
        // The 100/200 value comes back to onResult as callbackParams. There it decides whether the
        // header or the footer indicator closes and whether the list is cleared.
        CardLogic.getInstance(context).loadUserGroupList(REQUEST_ID_LIST, accountInfo.getAccount(), pageIndex, pageIndex == 1 ? 100 : 200, createCallback());
    }

    private void resetAndRequest(boolean needRefresh) {
        // Resetting here guarantees the request is tagged 100. For example, after loading page 3 a
        // refresh asks for page 1 and clears the list.
        pageIndex = 1;
        setTranslucentStatus(needRefresh);
    }

    /**
     * 向列表尾部添加数据
     */
    final void loadMore() {
        // Raising first makes pageIndex at least 2 in the normal case, so the request is tagged
        // 200 and appends.
        pageIndex++;
        setTranslucentStatus(false);
    }

    @Override
    public void onIntentData(String intentTag, Object[] intentValues) {
        super.onIntentData(intentTag, intentValues);
        if (intentValues != null && intentValues.length > 0) {
            accountInfo = (UserVoInfo) intentValues[0];
        }
    }

    @Override
    public void onResult(int requestType, String result, JSONObject resultObject, int resultCode, String resultDesc, String resultData, int requestId, Object callbackParams) {
        super.onResult(requestType, result, resultObject, resultCode, resultDesc, resultData, requestId, callbackParams);
        if (requestType == 1) {// 请求失败
            switch (requestId) {
                case REQUEST_ID_LIST:
                    // The tag is unboxed from callbackParams, so every request with this id must
                    // carry an Integer.
                    int type = (Integer) callbackParams;
                    if (type == 100)
                        refreshView.onHeaderRefreshComplete(false);
                    else if (type == 200) {
                        // Undoes the increment from loadMore, so a failed page 2 returns to 1 and
                        // the next load-more retries page 2.
                        pageIndex--;
                        refreshView.onFooterRefreshComplete();
                    }
                    break;
            }
        } else if (requestType == 2) {// 请求成功
            switch (requestId) {
                case REQUEST_ID_LIST:
                    int type = (Integer) callbackParams;
                    // The indicator closes before parsing, so it closes even if the reply can't be
                    // read.
                    if (type == 100)
                        refreshView.onHeaderRefreshComplete(true);
                    else if (type == 200)
                        refreshView.onFooterRefreshComplete();
                    parseGroupList(resultObject, type);
                    break;
            }
        }
    }

    /**
     * 解析群列表数据
     */
    private void parseGroupList(JSONObject object, int type) {
        // A response of type 100 replaces the list and 200 appends to it. Only null rows or a reply
        // without data or rows step the page back. An empty but non-null row list keeps the
        // incremented page.
        if (type == 100) {
            groupList.clear();
        }
        try {
            JSONObject data = object.getJSONObject("data");
            List<GroupInfo> temp = jsonParser.parseList(data.getString("rows"), new TypeToken<List<GroupInfo>>() {
            });
            if (temp != null) {
                groupList.addAll(temp);
            } else {
                pageIndex--;
            }
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            // A reply that can't be read steps back only for an append; for a refresh the list is
            // already cleared and stays empty.
            if (type == 200) {
                pageIndex--;
            }
            adapter.notifyDataSetChanged();
            e.printStackTrace();
        }
    }


}
