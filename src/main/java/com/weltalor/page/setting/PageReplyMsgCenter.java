/*
 * Pull-to-refresh list of reply messages read from ForumDao, with paging, opening, deleting and
 * live reload. requestReplies queries pageNum and contentType in a background AsyncTask. It then
 * replaces the list for page 0 or appends to it for later pages, and hands the result to the
 * adapter. Header refresh and the DAO's new-reply callback reset pageNum to 0 and reload with a
 * scroll to the top, while footer refresh advances pageNum. A click opens the detail page through
 * the shared extras map and marks an unread item as read. A long press asks for confirmation, and
 * onAccept deletes the item from the DAO and the list.
 */
package com.weltalor.page.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.weltalor.adapter.AdapterReplyInfos;
import com.weltalor.bean.ReplyMsgInfos;
import com.weltalor.dao.ForumDao;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.forum.PostDetailActivityNew;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.widget.WgProgressView;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;
import com.weltalor.view.widget.pullupdate.PullUpdataListView;

import java.util.ArrayList;
import java.util.List;

public class PageReplyMsgCenter extends PullUpdataListView implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ForumDao.ReplyMsgDaoListener, DlgOkCancel.OnAcceptListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    /**
     * Called after a load or a delete leaves replyMsgs with no items, and only when a listener has
     * been set.
     */
    public interface PageReplyMsgCenterListener {
        /**
         * 回复帖子消息列表为空
         */
        void onListEmpty();
    }

    AppContext appContext;
    /**
     * The same object the adapter receives through setReplyList. A first-page load replaces it
     * with the list returned by the DAO, and later pages add to it.
     */
    List<ReplyMsgInfos> replyMsgs = new ArrayList<ReplyMsgInfos>();
    public AdapterReplyInfos adapter;
    ForumDao replyMsgDao;
    private Context context;
    PageReplyMsgCenterListener listener;
    private String tag = "PageReplyMsgCenter";
    /**
     * Passed to the confirm dialog on a long press and checked in onAccept, so only that dialog's
     * acceptance deletes anything.
     */
    private final int deleteRequestCode = 0x399;
    Activity activity;
    /**
     * 确认对话框
     */
    private DlgOkCancel confirmDialog;

    WgProgressView progressView;
    /**
     * Zero-based here: 0 is the first page. It is reset on header refresh and on new replies, and
     * raised by one on each footer refresh.
     */
    int pageNum = 0;//页数
    int pageType = 0;//进入此页面的类型标记，默认是0
    /**
     * Passed to queryReplyMsgs together with pageNum; setCt changes it, and the change takes
     * effect on the next request.
     */
    private int contentType = 3;

    /**
     * Loads page pageNum of contentType off the UI thread. progressView must be set through
     * setmProgressView first. A value of 500 also scrolls to the top; 600 does not.
     */
    public void requestReplies(final int showProgressbar) {

        /** 请求列表 **/
        progressView.show();
        new AsyncTask<Void, Void, List<ReplyMsgInfos>>() {

            @Override
            protected List<ReplyMsgInfos> doInBackground(Void... params) {
                return replyMsgDao.queryReplyMsgs(pageNum, contentType);
            }

            @Override
            protected void onPostExecute(List<ReplyMsgInfos> replyMsgList) {

                progressView.dismiss();
                // The header refresh is ended after every load, including loads started by a
                // footer refresh.
                refreshView.onHeaderRefreshComplete(true);
                /**
                 * 加载数据
                 */
                if (pageNum > 0) {
                    replyMsgs.addAll(replyMsgList);
                } else {
                    // Page 0 takes the returned list object itself instead of copying into the old
                    // one, so all earlier items are dropped.
                    replyMsgs = replyMsgList;
                }
                adapter.setReplyList(replyMsgs);

                /**
                 * 滑到顶端
                 */
                if (showProgressbar == 500) {
                    listView.setSelection(0);
                }

                // Fewer than 20 new items on a later page means the end was reached. For example,
                // page 2 returning 7 items shows the toast, while page 0 never does.
                if (replyMsgList.size() < 20 && pageNum > 0) {
                    ToastUtil.show(PageReplyMsgCenter.this.context, "亲，到底了");
                }

                if (replyMsgs.size() == 0 && listener != null) {
                    listener.onListEmpty();
                }
            }
        }.execute();

    }

    public PageReplyMsgCenter(Context context) {

        super(context);
        this.context = context;
        init();
    }

    public PageReplyMsgCenter(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        refreshView.setPullEnabled(true, true);
        appContext = (AppContext) context.getApplicationContext();
        replyMsgDao = ForumDao.getInstance(context);
        replyMsgDao.setReplyMsgListener(this);
        adapter = new AdapterReplyInfos(context);
        listView.setAdapter(adapter);
        listView.setDivider(null);
        listView.setCacheColorHint(0);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        refreshView.setOnHeaderRefreshListener(this);
        confirmDialog = new DlgOkCancel(context);
        confirmDialog.setAcceptListener(this);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onAccept(int flag, int accpetCode, Object attach) {
        // Removal uses the payload object, so List.remove matches the list entry by equals; the
        // DAO record is deleted before the in-memory list is changed.
        if (flag == deleteRequestCode) {
            replyMsgDao.deleteReplyMsg((ReplyMsgInfos) attach);
            replyMsgs.remove((ReplyMsgInfos) attach);
            adapter.setReplyList(replyMsgs);
            if (replyMsgs.size() == 0 && listener != null) {
                listener.onListEmpty();
            }
        }

    }

    @Override
    public void onReplyMsg(final ReplyMsgInfos msgForm) {
        // Reloads only when appContext.launchCount equals 4; with any other value the new reply is
        // ignored here.
        if (appContext.launchCount != 4) {
            return;
        }
        // Runs on this view's thread after 500 ms and reloads from the first page with a
        // scroll to the top.
        postDelayed(new Runnable() {

            @Override
            public void run() {
                // 收到新回复后刷新列表
                pageNum = 0;
                requestReplies(500);
            }
        }, 500);

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        super.onHeaderRefresh(view);
        pageNum = 0;
        requestReplies(500);
    }

    /**
     * 通用跳转到下一个页面（参数只有一个并且是对象类型）
     *
     * @param cls
     * @param extraKey
     * @param extraValue
     */
    protected void startDetailWithExtra(Class<?> cls, String extraKey, Object extraValue) {
        Intent intent = new Intent();
        intent.setClass(context, cls);
        // The intent carries only the key. The object itself goes into appContext.extras under
        // that key, so the target reads it from the shared map and the object need not be
        // serializable.
        intent.putExtra(AppConstants.EXTRA_DATA_KEY, extraKey);
		/*把数据传入Extras*/
        appContext.extras.put(extraKey, extraValue);
        context.startActivity(intent);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        super.onFooterRefresh(view);
        pageNum++;
        requestReplies(600);
    }

    @Override
    public void onItemClick(AdapterView<?> p, View v, int pos, long id) {
        // pos indexes replyMsgs directly, which relies on the adapter showing that list in the
        // same order with no header rows.
        ReplyMsgInfos form = replyMsgs.get(pos);
        Class<PostDetailActivityNew> cls = PostDetailActivityNew.class;

        // The detail page is started before the read mark is written, and the object placed in
        // extras is the same one updated below.
        startDetailWithExtra(cls, AppConstants.KEY_REPLY_MSG_INFOS, form);

        // Only items with status 0 are changed: status 2 is stored through the DAO, and the
        // adapter is refreshed 200 ms later unless pageType is 3.
        if (form.getNotice_status() == 0) {
            /** 设置为已读 **/
            form.setNoticeStatus(2);
            replyMsgDao.updateReplyMsg(form);
            if (pageType != 3) {
                postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        adapter.notifyDataSetChanged();
                    }
                }, 200);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> p, View v, int pos, long id) {
        // The pressed item travels as the dialog payload and comes back as attach in onAccept; 0
        // is passed as the accept code.
        confirmDialog.showWithThemesPayload(appContext.userId, "确定删除该记录？", deleteRequestCode, 0, replyMsgs.get(pos));
        return true;
    }

    /**
     * 设置帖子类型
     */
    public void setCt(int contentType) {
        this.contentType = contentType;
    }

    public void setOnPageReplyMsgCenterListener(PageReplyMsgCenterListener listener) {
        this.listener = listener;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public void setmActivity(Activity activity) {
        this.activity = activity;
    }

    public void setmProgressView(WgProgressView progressView) {
        this.progressView = progressView;
    }


}
