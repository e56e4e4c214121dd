/*
 * Shows, in a five-column grid, the users who praised one notice-board item, and pages through
 * them 40 at a time. The item is read from appGlobal.dataMap under this page's dataKey.
 * initHomeWatcher starts the first request; a pull-down resets pageIndex to 1 and a pull-up
 * increments it. loadPraiseList tags each request 500 for page 1 or 600 for any later page.
 * onRequestResult uses that tag to close the matching refresh indicator and to undo the page step
 * on failure, while onDataLoaded parses the rows, replaces or appends them and turns pull-up off
 * once a page comes back short.
 */
package com.weltalor.page.noticeBoard;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.weltalor.R;
import com.weltalor.adapter.AdapterNbPraiseUserList;
import com.weltalor.bean.NbInfos;
import com.weltalor.bean.PraiseCommentInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.bean.User;
import com.weltalor.dataaccess.ActionRequester;
import com.weltalor.global.AppConstants;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.page.forum.NameCardActivity;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: NbPraiseListActivity
 * @Description:查看信息点赞列表 页面
 */
public class NbPraiseListActivity extends ActivityBase implements OnItemClickListener, WgActionBar.OnActionBarListener,
        PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

    private PullToRefreshView refreshView;// 上拉加载控件
    private GridView praiseGridView;
    private AdapterNbPraiseUserList praiseAdapter;
    private List<PraiseCommentInfos> praiseList = new ArrayList<PraiseCommentInfos>();
    /**
     * Shared by all three load paths: a successful page above 1 stays counted, while a failed one
     * is rolled back in onRequestResult.
     */
    private int pageIndex = 1;// 用于记录列表页码.1开始
    private ActionRequester actionRequester;

    private NbInfos nbInfo;

    private WgActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A page rebuilt from saved state is closed instead of restored, because its NbInfos comes
        // only from the in-memory dataMap.
        if (savedInstanceState != null) {// 从堆栈中恢复
            closePage();
        } else {
            // 创建页面所需的数据
            pageName = "NbPraiseListActivity";
            nbInfo = (NbInfos) appGlobal.dataMap.get(this.dataKey);
            // Without the item there is no id to ask praises for, so the page closes before any
            // view is built.
            if (nbInfo == null) {
                closePage();
            } else {
                setContentView(R.layout.activity_praise_list);
                initViews();

            }
        }
    }

    /*
     * 初始化控件
     */
    private void initViews() {
        actionBar = (WgActionBar) findViewById(R.id.action_bar_praise_list);
        actionBar.setTvTitle("点赞列表");
        actionBar.setTvLeft("返回");
        actionBar.setOnActionBarListener(this);

        refreshView = (PullToRefreshView) findViewById(R.id.praise_list_body);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);

        // 显示用户点赞列表
        praiseGridView = (GridView) findViewById(R.id.praise_list_gridview);
        praiseGridView.setNumColumns(5);
        praiseGridView.setVerticalSpacing(5);
        praiseGridView.setCacheColorHint(0);
        praiseGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        praiseGridView.setOnItemClickListener(this);
        praiseAdapter = new AdapterNbPraiseUserList(this);
        praiseAdapter.setHighlight(true);
        praiseGridView.setAdapter(praiseAdapter);

        loadColorScheme();
    }

    @Override
    public void OnActionBarClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_llo_left:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void initHomeWatcher() {
        // 请求数据
        super.initHomeWatcher();
        // The requester must exist before loadPraiseList runs, so loading starts here rather than
        // in onCreate; pageIndex is reset so that the first request is tagged 500.
        actionRequester = ActionRequester.getInstance(this);
        pageIndex = 1;
        loadPraiseList();
    }

    @Override
    public void onRequestResult(String resultCode, int requestCode, Object handleCode) {
        super.onRequestResult(resultCode, requestCode, handleCode);
        // handleCode is the 500/600 tag chosen in loadPraiseList, so the cast relies on every
        // request made through this listener passing an Integer.
        int handle = (Integer) handleCode;
        ResultBaseNew resultBase = resultParser.parseResult(resultCode);
        if (resultBase == null) {// 请求发生异常
            ToastUtil.showToast(this, appGlobal.getString(R.string.network_request_fail));
            if (handle == 500) {// 刷新操作
                refreshView.onHeaderRefreshComplete(false);
            } else if (handle == 600) {// 加载操作
                // Undo the increment from onFooterRefresh, so a failed load of page 3 leaves
                // pageIndex at 2 and the next pull-up asks for page 3 again.
                pageIndex--;
                refreshView.onFooterRefreshComplete();
            }
        } else {// 请求失败，返回非成功代码
            if (!resultBase.getCode().equals(appGlobal.getString(R.string.network_request_success_code))) {
                if (handle == 500) {// 刷新操作
                    refreshView.onHeaderRefreshComplete(false);
                } else if (handle == 600) {// 加载操作
                    pageIndex--;
                    refreshView.onFooterRefreshComplete();
                }
                ToastUtil.showToast(this, resultBase.getMsg());
            } else if (resultBase.getCode().equals(appGlobal.getString(R.string.network_request_success_code))) {// 执行成功
                if (handle == 500) {// 刷新操作
                    refreshView.onHeaderRefreshComplete(true);
                } else if (handle == 600) {// 加载操作
                    refreshView.onFooterRefreshComplete();
                }
                super.onRequestResult(resultCode, requestCode, handleCode);
            }
        }
    }

    public void loadPraiseList() {
        // 获取数据，每页40条
        actionRequester.requestPraiseList(nbInfo.getId() + "", "1", pageIndex + "", "40", pageIndex == 1 ? 500
                : 600, requestListener);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // 上拉加载数据
        pageIndex++;
        loadPraiseList();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // 下拉刷新数据
        pageIndex = 1;
        loadPraiseList();
    }

    @Override
    public void onDataLoaded(String resultCode, int requestCode, Object handleCode) {
        super.onDataLoaded(resultCode, requestCode, handleCode);
        int handle = (Integer) handleCode;
        List<PraiseCommentInfos> tempList = null;
        ActionRequester requester = actionRequester;
        switch (requestCode) {
            case 1435:
                tempList = actionRequester.parsePraiseList(resultCode);

                if (tempList != null) {
                    // A first-page result replaces the list; 40 or more rows keep pull-up on, and
                    // fewer turn it off because no further page is expected.
                    if (handle == 500) {
                        praiseList.clear();
                        if (tempList.size() >= 40) {
                            refreshView.setRefreshEnabled(true, true);
                        } else {
                            refreshView.setRefreshEnabled(true, false);
                        }
                    }
                    praiseList.addAll(tempList);
                    praiseAdapter.setPraiseList(praiseList);
                    // Later pages can only switch pull-up off: a page of 12 rows ends paging,
                    // while a full page of 40 leaves it as it was.
                    if (tempList.size() < 40) {
                        refreshView.setRefreshEnabled(true, false);
                    }
                } else {
                    // A null parse leaves the rows already shown unchanged.
                    ToastUtil.showToast(NbPraiseListActivity.this, "数据有误，请重试");
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        User author = new User();
        // Each praise row's userVo must carry a user id; without one the name card cannot be
        // opened.
        if (TextUtils.isEmpty(praiseList.get(position).getUserVo().getUserId())) {
            ToastUtil.showToast(this, "无法获取该用户信息");
        } else {
            // 跳转到该用户的名片页面
            author.setUserId(praiseList.get(position).getUserVo().getUserId());
            // Only the user id is filled into the User passed on, so the card page gets nothing
            // else from this row.
            openActivity(NameCardActivity.class, AppConstants.SHOW_USER_CARD, author);
        }
    }

    @Override
    protected void loadColorScheme() {
        super.loadColorScheme();
        // Palette entries 9 and 3 from the inherited themeColors colour the action bar and the
        // list background.
        actionBar.setBackgroundResource(themeColors[9]);
        refreshView.setBgColor(themeColors[3]);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (praiseAdapter != null) {
            // Handing the adapter an empty list clears its rows when the page goes away.
            praiseAdapter.setPraiseList(new ArrayList<PraiseCommentInfos>());
        }
    }

}
