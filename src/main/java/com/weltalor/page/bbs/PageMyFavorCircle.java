/*
 * Shows a paged, pull-to-refresh feed of posts from the circles the current user follows, and
 * patches that feed when posts or replies change elsewhere. The followed circles are read once
 * from BbsDAO when the view is built. loadData joins their ids into one comma-separated string and
 * requests a page with status code 400, using load mode 500 or 600. onResult reads the mode back,
 * closes the refresh or load-more and takes back the page step on failure, while onHttpFailed
 * parses the 400 text on a thread pool. The remaining public methods find posts in forumInfosList
 * by id and change them before telling the adapter.
 */
package com.weltalor.page.bbs;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;

import com.weltalor.R;
import com.weltalor.adapter.AdapterPost;
import com.weltalor.api.RequestManager;
import com.weltalor.api.ResponseParser;
import com.weltalor.bean.BbsInfos;
import com.weltalor.bean.ForumInfos;
import com.weltalor.bean.IntentMsgInfos;
import com.weltalor.bean.ReplyInfos;
import com.weltalor.bean.ReplyMsgInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.dao.BbsDAO;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.ToastUtil;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;
import com.weltalor.view.widget.pullupdate.PullUpdataListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注的圈子
 */
public class PageMyFavorCircle extends PullUpdataListView {

    private String logTag = "PageForum";

    private int[] theme = AppConstants.DEFAULT_THEME;

    /**
     * 1-based page; loadMore adds 1 and a failed load-more takes it back.
     */
    int pageIndex = 1;

    /**
     * Read once in initPage; while it is empty loadData sends no request.
     */
    private List<BbsInfos> followedCircles;

    /**
     * Together with noMoreData, decides whether loadMore sends a request.
     */
    boolean loading = false;

    public AdapterPost adapter;

    List<ForumInfos> forumInfosList;

    RequestManager requestManager;

    private ResponseParser responseParser;

    public static int DEFAULT_VALUE = 312;

    boolean noMoreData = false;
    boolean commChanged;

    AppContext appContext;

    Context context;
    /**
     * Load mode from the extra data of the last 400 callback: 500 for the first page, 600 for
     * load-more.
     */
    int responseCode;

    public PageMyFavorCircle(Context context) {
        super(context);
        this.context = context;
        initPage();
    }

    public PageMyFavorCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPage();
    }


    /**
     * Attaches the adapter and scroll listener at once, unlike the board list pages, and reads the
     * followed circles of appContext's current user.
     */
    private void initPage() {

        forumInfosList = new ArrayList<ForumInfos>();

        appContext = (AppContext) context.getApplicationContext();
        requestManager = RequestManager.getInstance(context);
        responseParser = ResponseParser.getInstance(context);

        adapter = new AdapterPost(context);

        listView.setDivider(null);
        listView.setCacheColorHint(0);
        listView.setSelector(new ColorDrawable(0));
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new ScrollLoadListener(this));

        followedCircles = BbsDAO.getInstance(context).queryFollowedBbs(appContext.getCurrentUser().getUserId());
    }

    // 加载更多
    final void loadMore() {
        // A new page is requested only when nothing is pending and the end has not been reached.
        if (!loading && !noMoreData) {
            loading = true;
            pageIndex++;
            loadData();
        } else {
            // The no-more toast shows only at the end of the data, not while a request is pending;
            // in both cases the load-more footer is closed.
            if (!loading) {
                ToastUtil.showToast(context,
                        context.getString(R.string.no_more_bbs));
            }

            refreshView.finishLoadMore();
        }
    }


    /**
     * Linear search by id; returns null when no post matches.
     */
    public ForumInfos getForumInfo(int forumInfoId) {
        ForumInfos tem = null;
        for (int i = 0; i < forumInfosList.size(); i++) {
            tem = forumInfosList.get(i);
            if (tem.getId() == forumInfoId) {
                return tem;
            }
        }
        return null;
    }


    public void init() {

        // The empty view is shown only when no posts are held yet.
        if (forumInfosList.size() == 0) {
            refreshView.showEmptyView();
        }

    }

    /**
     * Copies only the praise state, view count, praise count and praise users into the matching
     * post, so its replies and other fields stay as they are.
     */
    public void updateForumInfo(ForumInfos forumInfos) {

        for (int i = 0; i < forumInfosList.size(); i++) {
            ForumInfos tem = forumInfosList.get(i);
            if (tem.getId() == forumInfos.getId()) {
                tem.setCheckPraise(forumInfos.getCheckPraise());
                tem.setGlanceCount(forumInfos.getGlanceCount());
                tem.setPraiseCount(forumInfos.getPraiseCount());
                tem.setPraiseUserList(forumInfos.getPraiseUserList());

                forumInfosList.set(i, tem);

                adapter.notifyDataSetChanged();

                break;
            }
        }

    }


    /**
     * passId holds the post id, and passStr holds one reply id or several joined by commas; each
     * id removes the first reply with that id. The reply count then drops by passCount, e.g.
     * passStr "12,15" with passCount 2 takes a count of 10 down to 8.
     */
    public void removeReplies(IntentMsgInfos intentMsgInfos) {

        ForumInfos forumInfos = null;

        for (int i = 0; i < forumInfosList.size(); i++) {
            ForumInfos tem = forumInfosList.get(i);
            if (tem.getId() == Integer.parseInt(intentMsgInfos.getPassId())) {
                forumInfos = tem;
                break;
            }
        }

        if (forumInfos != null) {
            //点名回复这个forumInfo有被删除的回复
            if (intentMsgInfos.getPassStr().indexOf(",") == -1) {//只有一个回复
                for (int j = 0; j < forumInfos.getReplyList().size(); j++) {
                    if (forumInfos.getReplyList().get(j).getId() == Integer
                            .parseInt(intentMsgInfos.getPassStr())) {

                        forumInfos.getReplyList().remove(j);
                        break;
                    }
                }

            } else {
                //有多个回复
                String[] ids = intentMsgInfos.getPassStr().split(",");
                for (int i = 0; i < ids.length; i++) {
                    for (int j = 0; j < forumInfos.getReplyList().size(); j++) {
                        if (forumInfos.getReplyList().get(j).getId() == Integer
                                .parseInt(ids[i])) {
                            forumInfos.getReplyList().remove(j);
                            break;
                        }
                    }
                }
            }

            forumInfos.setReplyCount(forumInfos.getReplyCount()
                    - intentMsgInfos.getPassCount());

            // Zeroing passCount means a repeated call with the same object takes nothing more off
            // the count.
            intentMsgInfos.setPassCount(0);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Adds the reply at the top of its post unless a reply with that id is already there, and
     * raises the reply count by one; a reply whose post is not in the feed is dropped.
     */
    public void addReply(ReplyInfos replyInfos) {
        for (int i = 0; i < forumInfosList.size(); i++) {
            ForumInfos tem = forumInfosList.get(i);
            if (tem.getId() == replyInfos.getCardId()) {
                //该reply对应的PostInfo存在,
                //遍历这个PostInfo中的Replies，防止重复添加replyRecord
                for (int j = 0; j < tem.getReplyList().size(); j++) {
                    ReplyInfos reply = tem.getReplyList().get(j);
                    if (reply.getId() == replyInfos.getId()) {
                        //说明这个replyRecord已经添加过了
                        logMessage("回帖已经有了");
                        return;
                    }
                }

                tem.getReplyList().add(0, replyInfos);
                tem.setReplyCount(tem.getReplyCount() + 1);
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }



    /**
     * Converts the message and adds it like addReply, but leaves the reply count unchanged and
     * gives the adapter the whole list again.
     */
    public void addReplyFromMsg(ReplyMsgInfos replyMsgInfos) {
        ReplyInfos replyInfos = requestManager.convertReplyMsg(replyMsgInfos);
        for (int i = 0; i < forumInfosList.size(); i++) {
            ForumInfos tem = forumInfosList.get(i);
            if (tem.getId() == replyInfos.getCardId()) {
                //该reply对应的PostInfo存在,
                //遍历这个PostInfo中的Replies，防止重复添加replyRecord
                for (int j = 0; j < tem.getReplyList().size(); j++) {
                    ReplyInfos existReply = tem.getReplyList().get(j);
                    if (existReply.getId() == replyInfos.getId()) {
                        //说明这个replyRecord已经添加过了
                        logMessage("回帖已经有了");
                        return;
                    }
                }
                tem.getReplyList().add(0, replyInfos);
                adapter.setForumInfos(forumInfosList);
                return;
            }
        }
    }


    @Override
    public void onPullDownRefresh(PullToRefreshView view) {
        super.onPullDownRefresh(view);
        // A refresh clears the end-of-data flag so that load-more works again.
        noMoreData = false;

        pageIndex = 1;
        loadData();
    }


    /**
     * Each message is logged twice: under this page's tag and under a shared tag.
     */
    protected void logMessage(Object msg) {
        Log.i(logTag, logTag + "   " + msg);
        Log.i("Wukong", logTag + "    " + msg);
    }


    @Override
    public void onResult(String response, int statusCode, Object extradate) {


        // Only the 400 request carries its load mode as an Integer extra.
        if (statusCode == 400) {
            responseCode = (Integer) extradate;
        }

        ResultBaseNew result = responseParser.parseResult(response);

        if (result == null) {
            ToastUtil.showToast(context, appContext.getString(R.string.network_request_fail));

            if (responseCode == 500) {
                refreshView.finishRefresh(false);

            } else if (responseCode == 600) {
                // Takes back loadMore's step, e.g. page 4 fails and pageIndex goes back to 3.
                pageIndex--;

                refreshView.finishLoadMore();
                if (loading) {
                    loading = false;
                }

            }

        } else if (!result.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
            ToastUtil.showToast(context, result.getMsg());

            if (responseCode == 500) {
                refreshView.finishRefresh(false);

            } else if (responseCode == 600) {
                pageIndex--;

                refreshView.finishLoadMore();
                if (loading) {
                    loading = false;
                }

            }

        } else {
            if (responseCode == 500) {
                refreshView.finishRefresh(true);

            } else if (responseCode == 600) {

                refreshView.finishLoadMore();
            }

            super.onResult(response, statusCode, extradate);
        }

    }


    /**
     * Removes the first post with the same id; with no match the list is left unchanged.
     */
    public void removeForumInfo(ForumInfos forumInfos) {
        for (int i = 0; i < forumInfosList.size(); i++) {
            ForumInfos tem = forumInfosList.get(i);
            if (tem.getId() == forumInfos.getId()) {
                forumInfosList.remove(tem);

                adapter.notifyDataSetChanged();

                break;
            }
        }
    }


    @Override
    public void onPullUpLoadMore(PullToRefreshView view) {
        super.onPullUpLoadMore(view);
        // After the base call, loadMore decides whether a request goes out.
        loadMore();
    }


    @Override
    public void onHttpFailed(String request, int statusCode, Object extradate) {
        super.onHttpFailed(request, statusCode, extradate);

        // The 400 text is parsed off the main thread, in a ReplyParseTask run on AsyncTask's
        // shared thread pool.
        if (statusCode == 400) {
            responseCode = (Integer) extradate;
            new ReplyParseTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
        }

    }


    public void loadData() {

        // With no followed circles, a toast is shown and the refresh is closed instead of sending
        // a request.
        if (followedCircles.size() == 0) {
            ToastUtil.showToast(context, "未关注任何圈子");
            refreshView.finishRefresh(true);
        } else {
            String forumIds = "";
            // Example: ids 4, 7 and 9 build "4,7,9," and the trailing comma is cut to give
            // "4,7,9"; a single circle 4 gives "4".
            if (followedCircles.size() == 1) {
                forumIds += (followedCircles.get(0).getId() + "");
            } else {
                for (int i = 0; i < followedCircles.size(); i++) {
                    forumIds += (followedCircles.get(i).getId() + ",");
                }
                // 去掉末尾的逗号
                forumIds = forumIds.substring(0, forumIds.length() - 1);
            }

            // 500：刷新第一页，600：加载更多
            requestManager.requestFollowedForums(
                    pageIndex == 1 ? 500 : 600, pageIndex, forumIds, httpHelper);
        }


    }


    public void setChangedComm(boolean commChanged) {
        this.commChanged = commChanged;
    }

    public void setSelectedPosition(int position) {
        listView.setSelection(position);
    }

    /**
     * Stores the theme only; the adapter is not told about it.
     */
    public void setTheme(int[] theme) {
        this.theme = theme;
    }
}
