/*
 * Shows a PbBaoCheInfos post as a list header with its replies below, pages through the replies
 * with pull-to-refresh, and posts text-only replies. The post comes from appContext.dataMap under
 * dataKey, either directly or, for a reply notice, parsed from the notice's JSON body together
 * with the quoted reply. Reply loads go through BbsDataManager with replyCallback under code 1325,
 * tagged 500 for a pull-down reload of page 1 and 600 for the next page; replies are sent under
 * code 1326. onRequestResult checks the server result and closes the refresh indicators, while
 * onResultReceived merges the parsed replies into replyList, which the adapter displays. pageIndex
 * and isRefreshing are shared by the refresh handlers and both callbacks.
 */
package com.weltalor.page.personalblock;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.weltalor.R;
import com.weltalor.adapter.AdapterPbReplyList;
import com.weltalor.bean.NoticeInfos;
import com.weltalor.bean.PbBaoCheInfos;
import com.weltalor.bean.PbReplyInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.bean.UserProperty;
import com.weltalor.dataaccess.BbsDataManager;
import com.weltalor.dataaccess.ResultParser;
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
 * 回应列表页面
 * 
 */
public class PbBaoCheReplyListActivity extends ActivityBase implements WgActionBar.OnActionBarListener,
        WgReplyInputBar.OnReplyInputBarListener, PullToRefreshView.OnFooterRefreshListener,
        PullToRefreshView.OnHeaderRefreshListener {

    private WgActionBar actionBar;

    private PullToRefreshView refreshView;

    private ListView replyListView;

    private WgReplyInputBar replyInputBar;

    private WgPbPostItem postItem;

    private View replyHintFoot;

    private AdapterPbReplyList replyAdapter;

    // 帖子信息
    private PbBaoCheInfos pbBaoCheInfos;
    // 如果是从回复界面跳到本界面，传这个参数可以在回复列表里显示这条回复通知
    private PbReplyInfos quotedReplyInfos;

    // 回复列表数据
    private List<PbReplyInfos> replyList = new ArrayList<PbReplyInfos>();

    // 回复请求工具
    private BbsDataManager replyRequester;

    private ResultParser resultParser;

    /**
     * Page last requested, starting at 1; onFooterRefresh increments it before the request, and a
     * failed or empty next page steps it back so a retry asks for the same page.
     */
    private int pageIndex = 1;

    /**
     * 是否正在刷新
     */
    private boolean isRefreshing;

    @Override
    public void OnActionBarClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_llo_left:
                onBackPressed();
                break;
            case R.id.action_bar_llo_right:
                // Hands the same post object to the detail screen under
                // AppConstants.KEY_PB_BAOCHE_INFOS.
                startActivityWithData(PbBaoCheInfosDetailActivity.class, AppConstants.KEY_PB_BAOCHE_INFOS,
                        pbBaoCheInfos);
                break;
            default:
                break;
        }
    }

    /**
     * Needs pbBaoCheInfos already set by onCreate, because the header item and its image read it;
     * when a quoted reply exists it also needs replyHintFoot inflated, since only then is the
     * footer added.
     */
    private void initViews() {
        actionBar = (WgActionBar) findViewById(R.id.action_bar_pb_reply_list);
        actionBar.setTvLeft("返回");// 左按钮
        actionBar.setTvTitle("回应列表");// 标题
        actionBar.setTvRight("详情");// 右按钮

        actionBar.setOnActionBarListener(this);

        // 创建下拉刷新控件，并添加头和脚显示样式
        refreshView = (PullToRefreshView) findViewById(R.id.pb_reply_list_body);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        // 创建并添加帖子显示模块
        postItem = new WgPbPostItem(this);
        // The header shows only the post; its own reply block is hidden because the replies are
        // listed in the ListView below it.
        postItem.getReplyInfosShowBlock().setVisibility(View.GONE);
        // With exactly one face image, that image is shown; with a null list, no images or
        // several, the poster's user face is shown instead.
        postItem.setmPbBaoCheInfos(pbBaoCheInfos);
        // 显示帖子图片
        if (pbBaoCheInfos.getFaceImg() != null && pbBaoCheInfos.getFaceImg().size() == 1)
            imageLoadHelper.displayImage(pbBaoCheInfos.getFaceImg().get(0), appContext.getConfig().SQUARE_IMG_SIZE,
                    postItem.imageBlock.getIvBg(), null, null);
        else
            imageLoadHelper
                    .displayImage(pbBaoCheInfos.getUserVo().getUserFace(), appContext.getConfig().SQUARE_IMG_SIZE,
                            postItem.imageBlock.getIvBg(), null, null);
        // 创建回应列表页面结构
        replyListView = (ListView) findViewById(R.id.pb_reply_list);
        // Drops dividers and the press highlight: cache hint 0 and a transparent selector drawable
        // of color 0.
        replyListView.setDivider(null);
        replyListView.setCacheColorHint(0);
        replyListView.setSelector(new ColorDrawable(0));
        replyListView.addHeaderView(postItem);// 添加帖子显示模块

        // 回应页面底部输入框结构
        replyInputBar = (WgReplyInputBar) findViewById(R.id.pb_reply_list_inputbox);
        replyInputBar.setShowAtFriendBtn(false);
        replyInputBar.setTextOnly(true);
        replyInputBar.setOnWgReplyInputBarListener(this);

        // Must run after actionBar and refreshView are assigned, because the override styles both.
        loadColorScheme();// 设置控件主题

        if (quotedReplyInfos != null)
            replyListView.addFooterView(replyHintFoot);// 添加数据传递提示
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (replyAdapter != null) {
            replyList.clear();
            replyAdapter.setData(replyList);
        }
    }

    @Override
    protected void onLayoutReady() {
        super.onLayoutReady();
        // On the non-notice path onCreate did not inflate the hint footer, so it is inflated here
        // with this activity as its click listener.
        if (replyHintFoot == null) {
            replyHintFoot = LayoutInflater.from(this).inflate(R.layout.item_reply_hint_foot, null);
            replyHintFoot.setOnClickListener(this);
        }
        if (replyHintFoot == null) {
            replyHintFoot = LayoutInflater.from(this).inflate(R.layout.item_reply_hint_foot, null);
            replyHintFoot.setOnClickListener(this);
        }
        replyAdapter = new AdapterPbReplyList(this);
        replyListView.setAdapter(replyAdapter);

        resultParser = ResultParser.getInstance(this);
        replyRequester = BbsDataManager.getInstance(this);

        // A notice opens showing only the quoted reply, and the full list is fetched once the user
        // taps the hint footer; otherwise a header refresh starts at once to load page 1.
        if (quotedReplyInfos != null) {
            replyList.add(quotedReplyInfos);
            replyAdapter.setData(replyList);
        } else {
            refreshView.startHeaderRefresh();// 刷新数据
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Tapping the hint hides it and reloads page 1; tag 500 clears replyList on success, so
        // the server's list replaces the lone quoted reply.
        if (v == replyHintFoot) {
            replyHintFoot.setVisibility(View.GONE);
            refreshView.startHeaderRefresh();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A restored instance is closed at once, because its data comes from appContext.dataMap
        // rather than the saved state.
        if (savedInstanceState != null)
            finishActivity();
        else {
            tag = "PbBaoCheReplyListActivity";
            if (dataKey.equals(AppConstants.ACTION_PB_BAOCHE_REPLY_NOTICE)) // 由回应跳转进来
            {
                // The notice body is JSON that holds the post under appointmentVo and the quoted
                // reply's author and text under replyUserVo and replyContent; the notice date
                // becomes the reply's time.
                NoticeInfos info = (NoticeInfos) appContext.dataMap.get(dataKey);
                try {
                    JSONObject jsonObject = new JSONObject(info.getBody());
                    pbBaoCheInfos = JSONUtils.fromJson(jsonObject.getString("appointmentVo"),
                            PbBaoCheInfos.class);
                    quotedReplyInfos = new PbReplyInfos();
                    UserProperty userVo = JSONUtils.fromJson(jsonObject.getString("replyUserVo"),
                            UserProperty.class);
                    quotedReplyInfos.setUserVo(userVo);
                    quotedReplyInfos.setContent(jsonObject.getString("replyContent"));
                    quotedReplyInfos.setCreateTime(info.getDate());
                    // Inflated here so that initViews can add it as the list footer.
                    replyHintFoot = LayoutInflater.from(this).inflate(R.layout.item_reply_hint_foot, null);
                    replyHintFoot.setOnClickListener(this);
                } catch (JSONException e) {
                    // If the body is not valid JSON or lacks any of these keys, the screen closes
                    // before any layout is set.
                    e.printStackTrace();
                    finishActivity();
                    return;
                }

            } else
                pbBaoCheInfos = (PbBaoCheInfos) appContext.dataMap.get(dataKey);
            // The layout is set only after pbBaoCheInfos is known, because initViews reads it.
            setContentView(R.layout.activity_pb_reply_list);
            initViews();
        }
    }

    @Override
    protected void loadColorScheme() {
        super.loadColorScheme();
        actionBar.setBackgroundResource(themeColors[9]);
        refreshView.setBgColor(themeColors[3]);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Advances to the next page before requesting it; tag 600 lets the callbacks undo the
        // increment on failure or on an empty page. Example: with pages 1 and 2 loaded, this asks
        // for 3, and if page 3 is empty pageIndex returns to 2.
        pageIndex++;
        isRefreshing = true;
        replyRequester.loadReplies(pbBaoCheInfos.getId() + "", pageIndex + "", 600, replyCallback);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Always restarts at page 1 with tag 500, whose success clears replyList before adding,
        // and hides the hint footer because the full list replaces the quoted reply.
        pageIndex = 1;
        isRefreshing = true;
        replyRequester.loadReplies(pbBaoCheInfos.getId() + "", pageIndex + "", 500, replyCallback);
        if (replyHintFoot != null)
            replyHintFoot.setVisibility(View.GONE);
    }

    @Override
    public void onReplySubmit(String contents) {
        // Nothing is added locally here; after a successful code 1326 response, onRequestResult
        // inserts the reply and takes its text from param.
        replyRequester.addReply(pbBaoCheInfos.getId() + "", contents, replyCallback);
        HideKeyboard(replyInputBar.replyEdtTxt);
    }

    @Override
    public void onReplyInputOpened() {
        HideKeyboard(replyInputBar.replyEdtTxt);
    }

    @Override
    public void onResultReceived(String resultStr, int code, Object param) {
        super.onResultReceived(resultStr, code, param);
        // Only reply-list loads (code 1325) are handled here, and param is the Integer tag passed
        // by the refresh handlers.
        if (code == 1325) {
            List<PbReplyInfos> replies = replyRequester.parseReplies(resultStr);
            // An unparseable or empty next page undoes the increment from onFooterRefresh.
            if ((replies == null || replies.size() == 0) && (Integer) param == 600)
                pageIndex--;
            if (replies == null)
                ToastUtil.show(this, "数据有问题");
            else if (replies.size() == 0)
            {
                // An empty next page reports that nothing more remains and passes false as the
                // second flag of setRefreshEnabled, which a later full page sets back to true; an
                // empty first page only reports that there are no replies.
                if ((Integer) param == 600) {
                    ToastUtil.show(this, appContext.getString(R.string.no_more_bbs));
                    refreshView.setRefreshEnabled(true, false);
                } else
                    ToastUtil.show(this, "暂无回应信息");
            } else {
                // 500 为下拉刷新，需先清空旧数据
                if ((Integer) param == 500)
                    replyList.clear();
                // Replies are appended in the order the server sent them; tag 500 cleared the list
                // first, so a reload does not duplicate rows.
                replyList.addAll(replies);
                replyAdapter.setData(replyList);
                if (replies.size() == 0) {
                    ToastUtil.show(this, appContext.getString(R.string.no_more_bbs));
                    refreshView.setRefreshEnabled(true, false);
                } else if (replies.size() >= appContext.pageSize) {
                    refreshView.setRefreshEnabled(true, true);
                }
            }
        }
    }

    @Override
    public void onRequestResult(String resultStr, int code, Object param) {
        // Handles both loads and submissions: a null parse means the request failed, and a
        // non-success code means the server refused it. Both undo a footer page increment and
        // close whichever indicator is open.
        ResultBaseNew rt = resultParser.parseResult(resultStr);
        if (rt == null) {
            ToastUtil.show(this, "网络访问失败");
            if (code == 1325 && (Integer) param == 600)
                pageIndex--;
            // Indicators are closed only while a load is in flight; a footer load (1325 with tag
            // 600) closes the footer, and any other request closes the header with false.
            if (isRefreshing) {
                isRefreshing = false;
                if (code == 1325 && (Integer) param == 600)
                    refreshView.onFooterRefreshComplete();
                else
                    refreshView.onHeaderRefreshComplete(false);
            }
        } else if (!rt.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
            if (code == 1325)
                ToastUtil.show(this, "获取评论列表失败，请重试");
            else if (code == 1326)
                ToastUtil.show(this, "回应失败，请重试");
            if (code == 1325 && (Integer) param == 600)
                pageIndex--;
            if (isRefreshing) {
                isRefreshing = false;
                if (code == 1325 && (Integer) param == 600)
                    refreshView.onFooterRefreshComplete();
                else
                    refreshView.onHeaderRefreshComplete(false);
            }
        } else {
            // On success only the indicator matching the load's tag is closed; the replies
            // themselves are merged in onResultReceived.
            if (code == 1325) {
                int type = (Integer) param;
                if (type == 500) {
                    if (isRefreshing) {
                        isRefreshing = false;
                        refreshView.onHeaderRefreshComplete(true);
                    }
                } else if (type == 600) {
                    if (isRefreshing) {
                        isRefreshing = false;
                        refreshView.onFooterRefreshComplete();
                    }
                }
            } else if (code == 1326) {
                // A sent reply clears and collapses the input, then is shown locally without a
                // reload, built from the current user, the post id and the text carried in param.
                replyInputBar.replyEdtTxt.setText("");
                HideKeyboard(replyInputBar.replyEdtTxt);
                replyInputBar.expandPanel.setVisibility(View.GONE);
                PbReplyInfos replyInfo = new PbReplyInfos();
                replyInfo.setCardId(pbBaoCheInfos.getId());
                replyInfo.setCreateTime(DateUtil.getCurrentDataStr());
                replyInfo.setCreateUserId(appContext.getCurrentUser().getUserName());
                replyInfo.setContent((String) param);
                replyInfo.setUserVo(new UserProperty().init(appContext.getCurrentUser()));

                // Inserted at index 0, so the new reply appears above the loaded pages.
                replyList.add(0, replyInfo);
                replyAdapter.setData(replyList);
                replyInputBar.replyEdtTxt.setText("");
                ToastUtil.show(this, "回应成功");
            }

            // The base handler is reached only for successful results.
            super.onRequestResult(resultStr, code, param);

        }

    }

    @Override
    public void onReplyInputClosed() {
    }

    @Override
    public void onReplyAtFriend(String regex, String text) {
    }

}
