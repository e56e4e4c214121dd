/*
 * Shows one post with its replies. The post is a list header, and the replies load in pages
 * through pull-to-refresh. A normal entry takes the post from the extras and starts a header
 * refresh. A reply-notice entry parses the post and one reply from the notice's JSON body, shows
 * that reply alone with a hint footer, and does not load. Request code 1325 loads replies and 1326
 * sends a reply; tag 500 marks a refresh and 600 a load-more. onResult checks the status and ends
 * the refresh animation, and onSecondaryEvent parses reply pages into replyList for the adapter.
 */
package com.weltalor.page.personalblock;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.weltalor.R;
import com.weltalor.adapter.AdapterPbReplyList;
import com.weltalor.api.ReplyApi;
import com.weltalor.api.ResultParser;
import com.weltalor.bean.NoticeInfos;
import com.weltalor.bean.PbInfos;
import com.weltalor.bean.PbReplyInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.bean.UserProperty;
import com.weltalor.global.AppConstants;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.utils.DateUtil;
import com.weltalor.utils.JSONUtils;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgPbPostItem;
import com.weltalor.view.widget.WgReplyInputBar;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description 回复页面
 */
public class PbReplyListActivity extends ActivityBase implements
        WgActionBar.OnActionBarListener, WgReplyInputBar.ReplyInputListener,
        PullToRefreshView.HeaderRefreshListener, PullToRefreshView.RefreshListener {

    /* ===================
     * 基础数据
     * ====================
     */
    private ResultParser resultParser;
    private ReplyApi api;

    /**
     * Starts at 1. A refresh sets it to 1 and a load-more adds one first; a failed or empty
     * load-more subtracts that one again.
     */
    private int pageIndex = 1;
    /**
     * The adapter is handed this list after every change; a refresh (tag 500) clears it before
     * adding the new page.
     */
    private List<PbReplyInfos> replyList = new ArrayList<PbReplyInfos>();

    private PbInfos pbInfos;
    /**
     * Set only on the reply-notice entry; while set, a footer is added and no load starts on
     * entry.
     */
    private PbReplyInfos replyInfos;
    private View footer;
    private AdapterPbReplyList adapter;
    /**
     * Set true when each load starts and cleared by the first result that ends the refresh
     * animation, so each animation is completed once.
     */
    private boolean loadingMore;

    /* =====================
     * UI
     * ==================================================================
     */
    private WgActionBar actionBar;

    /**
     * 帖子项
     */
    private WgPbPostItem postItem;

    private PullToRefreshView refreshView;
    ListView listView;
    WgReplyInputBar inputBar;

    /* ====================
     * 初始化代码
     * ============================
     */
    private void initViews() {
        actionBar = (WgActionBar) this
                .findViewById(R.id.action_bar_pb_reply_list);
        actionBar.setTvLeft("返回");
        actionBar.setTvTitle("回应列表");
        actionBar.setTvRight("详情");
        actionBar.setOnActionBarListener(this);

        refreshView = (PullToRefreshView) this
                .findViewById(R.id.pb_reply_list_body);

        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);

        postItem = new WgPbPostItem(this);
        // The post's own reply block is hidden, since replies are shown in the list below.
        postItem.getReplyInfosShowBlock().setVisibility(View.GONE);
        postItem.setmPbInfos(pbInfos);

        // 加载帖子信息
        if (pbInfos.getFaceImg() != null && pbInfos.getFaceImg().size() == 1) {
            imageLoadHelper.load(pbInfos
                            .getFaceImg().get(0),
                    appContext.getBaseInfos().SQUARE_IMG_SIZE, postItem.faceImage
                            .getIvBg(), null,
                    null);
        } else {
            imageLoadHelper.load(pbInfos.getUserVo()
                            .getUserFace(),
                    appContext.getBaseInfos().SQUARE_IMG_SIZE, postItem.faceImage
                            .getIvBg(), null,
                    null);
        }

        listView = (ListView) this.findViewById(R.id.pb_reply_list);
        listView.setDivider(null);
        listView.setCacheColorHint(0);
        listView.setSelector(new ColorDrawable(0));// 去掉点击时的背景

        listView.addHeaderView(postItem);

        inputBar = (WgReplyInputBar) this
                .findViewById(R.id.pb_reply_list_inputbox);
        inputBar.setShowAtFriendBtn(false);
        inputBar.setTextOnly(true);
        inputBar.setOnWgReplyInputBarListener(this);


        this.loadDefaultColorScheme();

        refreshView
                .setOnSizeChangedListener(new ListSizeChangedListener(this));

        // On this path the footer was already inflated in onCreate.
        if (replyInfos != null) {
            listView.addFooterView(footer);
        }
    }

    @Override
    public void OnActionBarClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_llo_left:// left
                this.onBackPressed();
                break;
            case R.id.action_bar_llo_right:// 跳转到贴子详情
                openPageWithExtra(PbPostDetailActivity.class, AppConstants.EXTRA_PAGE_DATA,
                        pbInfos);
                break;
        }
    }

    /* ---------------------
     * 输入栏回调
     * --------------------------
     */

    @Override
    public void onSendText(String text) {
        // 发送回复内容
        api.sendReply(pbInfos.getId() + "", text, httpHelper);
        HideKeyboard(inputBar.inputEditText);

    }

    @Override
    public void onSendAt(String player, String text) {

    }

    @Override
    public void onPanelHide() {

    }

    @Override
    public void onPanelShow() {
        // 隐藏键盘
        HideKeyboard(inputBar.inputEditText);

    }

    /* ---------------------
     * 刷新回调
     * --------------------------
     */

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A refresh asks for page 1 with tag 500 and hides the notice footer, since the full list
        // will replace the single reply.
        pageIndex = 1;
        loadingMore = true;
        api.loadReplies(pbInfos.getId() + "", "2", pageIndex + "",
                500, httpHelper);

        if (footer != null) {
            footer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFooterLoadMore(PullToRefreshView view) {
        // For example, from page 2 this asks for page 3; if that load fails or comes back empty,
        // pageIndex returns to 2.
        pageIndex += 1;
        loadingMore = true;
        api.loadReplies(pbInfos.getId() + "", "2", pageIndex + "",
                600, httpHelper);
    }

    @Override
    public void onResult(String result, int reqCode, Object sysTag) {
        // A null parse result or a failure code only shows a toast and rolls back the loading
        // state; the success path ends the animation, or for 1326 inserts the new reply.
        ResultBaseNew resultBase = this.resultParser.parse(result);

        if (resultBase == null) {
            ToastUtil.show(this, "网络访问失败");
            if (loadingMore) {// 刷新的方式
                loadingMore = false;
                completeFailedLoad(sysTag);
            }

        } else if (!resultBase.getCode().equals(
                appContext.getString(R.string.network_request_success_code))) {

            if (reqCode == 1325) {
                ToastUtil.show(this, "获取评论列表失败，请重试");
            } else if (reqCode == 1326) {
                ToastUtil.show(this, "回应失败，请重试");
            }

            if (loadingMore) {// 刷新的方式
                loadingMore = false;
                completeFailedLoad(sysTag);
            }
        } else {

            if (reqCode == 1325) {
                // sysTag carries the 500 or 600 tag, which decides whether the header or the
                // footer animation is completed.
                int refreshOrLoadMore = (Integer) sysTag;
                if (refreshOrLoadMore == 500) {
                    if (loadingMore) {// 刷新的方式
                        loadingMore = false;
                        refreshView.onHeaderRefreshComplete(true);
                    }
                } else if (refreshOrLoadMore == 600) {
                    if (loadingMore) {// loading more
                        loadingMore = false;
                        refreshView.onFooterRefreshComplete();
                    }
                }
            } else if (reqCode == 1326) {
                // 回复成功
                PbReplyInfos replyInfos = new PbReplyInfos();
                replyInfos.setActivityId(pbInfos.getId());
                replyInfos.setCreateTime(DateUtil.getCurrentDataStr());
                replyInfos.setCreateUserName(appContext.getCurrentUser().getUserName());
                replyInfos.setContent((String) sysTag);
                replyInfos.setUsreVo(new UserProperty().init(
                        appContext.getCurrentUser()));
                replyList.add(0, replyInfos);
                adapter.setReplies(replyList);
                inputBar.inputEditText.setText("");
                ToastUtil.show(this, "回应成功");
            }
            super.onResult(result, reqCode, sysTag);
        }

    }

    private void completeFailedLoad(Object sysTag) {
        // Only tag 600 is a load-more, so it undoes the page increment and closes the footer; any
        // other tag closes the header as failed.
        if (Integer.valueOf(600).equals(sysTag)) {
            pageIndex -= 1;
            refreshView.onFooterRefreshComplete();
        } else {
            refreshView.onHeaderRefreshComplete(false);
        }
    }

    @Override
    public void onSecondaryEvent(String result, int reqCode, Object args) {
        super.onSecondaryEvent(result, reqCode, args);
        if (reqCode == 1325) {
            // A null list means bad data. An empty load-more undoes the page step and passes false
            // as the second flag; an empty refresh just shows a toast. A non-empty page is
            // appended, after clearing first on a refresh.
            List<PbReplyInfos> pageItems = api.parseReplies(result);

            if (pageItems == null) {
                ToastUtil.show(this, "数据有问题");
            } else if (pageItems.size() == 0) {
                if ((Integer) args == 600) {
                    pageIndex -= 1;
                    ToastUtil.show(this, appContext.getString(R.string.no_more_bbs));
                    refreshView.setRefreshEnabled(true, false);
                } else {
                    ToastUtil.show(this, "暂无回应信息");
                }
            } else {
                if ((Integer) args == 500) {
                    // 清空列表
                    replyList.clear();
                }
                replyList.addAll(pageItems);
                adapter.setReplies(replyList);

                if (pageItems.size() == 0) {
                    ToastUtil.show(this, appContext.getString(R.string.no_more_bbs));
                    refreshView.setRefreshEnabled(true, false);
                } else if (pageItems.size() >= appContext.pageSize) {
                    refreshView.setRefreshEnabled(true, true);
                }
            }
        }
    }


    @Override
    protected void loadDefaultColorScheme() {
        super.loadDefaultColorScheme();
        actionBar.setBackgroundResource(colorScheme[9]);
        refreshView.setBgColor(colorScheme[3]);

    }

    /*-----------------
     * 以下是框架代码
     * ---------------
	 */

    @Override
    protected void initHomeWatcher() {
        super.initHomeWatcher();
        // The footer is created here when the notice entry did not already create it; its clicks
        // go to onClick.
        if (footer == null) {
            footer = LayoutInflater.from(this).inflate(
                    R.layout.item_reply_hint_foot, null);
            footer.setOnClickListener(this);
        }

        adapter = new AdapterPbReplyList(this);
        listView.setAdapter(adapter);

        resultParser = ResultParser.getInstance(this);
        api = ReplyApi.getInstance(this);

        // On the notice entry, only that one reply is shown; otherwise a header refresh starts to
        // load page 1.
        if (replyInfos != null) {
            replyList.add(replyInfos);
            adapter.setReplies(replyList);
        } else {
            refreshView.headerRefreshing();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Tapping the footer hides it and starts a refresh, which loads the full reply list.
        if (v == footer) {
            footer.setVisibility(View.GONE);
            refreshView.headerRefreshing();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            this.finishSafely();
        } else {

            // 设置LOG的TAG
            this.logTag = "PbReplyListActivity";

            // For a reply notice, the JSON body gives the post ("activityVo"), the replying user
            // ("replyUserVo") and the text ("replyContent"). The block id is parsed from pass_id_2
            // and the time comes from the notice date. A JSON error finishes the page before any
            // view is built.
            if (extraKey.equals(AppConstants.EXTRA_REPLY_NOTICE)) {
                NoticeInfos noticeInfos = (NoticeInfos) appContext.extras
                        .get(extraKey);
                try {

                    JSONObject jsonData = new JSONObject(
                            noticeInfos.getBody());

                    pbInfos = JSONUtils.fromJson(
                            jsonData.getString("activityVo"), PbInfos.class);
                    pbInfos.setBlockId(Integer.parseInt(noticeInfos
                            .getPass_id_2()));

                    replyInfos = new PbReplyInfos();
                    UserProperty replyUser = JSONUtils.fromJson(
                            jsonData.getString("replyUserVo"),
                            UserProperty.class);
                    replyInfos.setUserVo(replyUser);
                    replyInfos.setContent(jsonData
                            .getString("replyContent"));
                    replyInfos.setCreateTime(noticeInfos.getDate());

                    footer = LayoutInflater.from(this).inflate(
                            R.layout.item_reply_hint_foot, null);
                    footer.setOnClickListener(this);
                } catch (JSONException e) {
                    e.printStackTrace();
                    this.finishSafely();
                    return;
                }
            } else {
                // 初始化基础值
                pbInfos = (PbInfos) appContext.extras.get(extraKey);
            }
            setContentView(R.layout.activity_pb_reply_list);
            initViews();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter is given the emptied list so it drops its rows.
        if (adapter != null) {
            replyList.clear();
            adapter.setReplies(replyList);
        }
    }
}
