/*
 * Shows a forum's main page as a pull-to-refresh list: a header with cover, face, name, counts and
 * buttons sits above a paged list of posts, which are kept in forumList and drawn by AdapterPost.
 * initViews builds the header and registers this class as the HttpHelper result listener. It then
 * asks for the forum's basic info (only when that info is incomplete) and for the user's state in
 * the forum. Responses come back through onResult and are told apart by request code: 3127 for
 * post pages, 3128 for forum info and 3132 for user state. The page number and the loadingMore and
 * refreshing flags decide whether a response finishes a pull-to-refresh or a load-more. Public
 * add, remove and update methods patch forumList in place by id and push it to the adapter, while
 * clicks and state changes go out through OrgBbsMainPageListener.
 */
package com.weltalor.page.bbs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.weltalor.R;
import com.weltalor.adapter.AdapterPost;
import com.weltalor.api.BbsApi;
import com.weltalor.api.RequestManager;
import com.weltalor.api.ResponseParser;
import com.weltalor.bean.BbsInfos;
import com.weltalor.bean.ForumInfos;
import com.weltalor.bean.IntentMsgInfos;
import com.weltalor.bean.ReplyInfos;
import com.weltalor.bean.ReplyMsgInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.global.AppContext;
import com.weltalor.global.HttpHelper;
import com.weltalor.global.ToastUtil;
import com.weltalor.view.emoji.EmojiconTextView;
import com.weltalor.view.widget.WgFlo;
import com.weltalor.view.widget.WgReplyHint;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;
import com.weltalor.view.widget.pullupdate.PullUpdataListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends PullUpdataListView and uses its refreshView, listView and httpHelper fields; the page is
 * also its own click listener, first-layout listener and HTTP result listener.
 */
public class OrgBbsMainPage extends PullUpdataListView implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, HttpHelper.ResultListener {
    // 数据
    AppContext appContext;
    /**
     * The forum being shown; read by initViews, bindBbsInfo, requestBbsData and onClick, and
     * replaced by the parsed body of each successful 3128 response.
     */
    private BbsInfos bbsInfo;
    /**
     * Posts in display order; new posts go in at index 0, and every change reaches the adapter
     * through setForumInfos or notifyDataSetChanged.
     */
    List<ForumInfos> forumList = new ArrayList<ForumInfos>();
    public AdapterPost adapter;
    /**
     * One-based page index; requestBbsData sends it and also uses it to pick the attachment code.
     */
    int page = 1;
    // 用户在圈子中的状态，0和1时可查看成员列表
    private int nbListState = 3;
    // 圈子数据api
    private BbsApi bbsDataManager;
    private ResponseParser responseParser;
    // 转换
    RequestManager replyConverter;
    // 状态
    int errorCode = 0;
    /**
     * loadingMore blocks overlapping load-more requests; noMoreData makes loadMore stop with a
     * toast, and onRefresh resets it to false.
     */
    boolean loadingMore = false, noMoreData = false;
    /**
     * Set before each post page request and cleared by the first 3127 reply, so the refresh view
     * is finished once per request.
     */
    private boolean refreshing;
    // 上下文
    Context context;
    // 视图
    private LayoutInflater inflater;
    private FrameLayout headerLayout, coverLayer;
    private WgFlo faceBlock;
    private ImageView coverImage, faceImage;
    private EmojiconTextView userNameView;
    private TextView applyButton, nbListButton, fansCountView, postCountView;
    private WgReplyHint replyHint;
    // 外部变量
    private OrgBbsMainPageListener listener;
    // 图片显示控制
    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader;
    private FadeInImageListener imageListener;

    /**
     * 初始化
     */
    private void initViews() {
        appContext = (AppContext) context.getApplicationContext();
        imageLoader = ImageLoader.getInstance();
        imageListener = new FadeInImageListener();
        // 初始化视图
        inflater = LayoutInflater.from(context);
        headerLayout = (FrameLayout) inflater
                .inflate(R.layout.header_bbs_main_page, null);
        coverImage = (ImageView) headerLayout
                .findViewById(R.id.bbs_main_page_cover);
        coverLayer = (FrameLayout) headerLayout
                .findViewById(R.id.bbs_page_cover_layer);

        faceBlock = (WgFlo) headerLayout.findViewById(R.id.item_bbs_face_block);
        faceBlock.setCornerSide(0);

        coverImage.setOnClickListener(this);
        faceImage = (ImageView) headerLayout
                .findViewById(R.id.bbs_main_page_face);
        faceImage.setOnClickListener(this);
        userNameView = (EmojiconTextView) headerLayout
                .findViewById(R.id.bbs_main_page_user_name);
        applyButton = (TextView) headerLayout
                .findViewById(R.id.bbs_main_page_apply_in);
        applyButton.setOnClickListener(this);

        // Types below 10000 get the "join" label and all others get "follow".
        if (bbsInfo.getBbsType() < 10000) {
            applyButton.setText("加入");
        } else {
            applyButton.setText("关注");
        }

        nbListButton = (TextView) headerLayout
                .findViewById(R.id.bbs_main_page_check_nb_list);
        nbListButton.setOnClickListener(this);
        fansCountView = (TextView) headerLayout
                .findViewById(R.id.bbs_main_page_fances_count);
        postCountView = (TextView) headerLayout
                .findViewById(R.id.bbs_main_page_post_count);

        // 请求服务器数据
        httpHelper = new HttpHelper(context);
        httpHelper.setResultListener(this);

        replyConverter = RequestManager.getInstance(context);
        bbsDataManager = BbsApi.getInstance(context);
        responseParser = ResponseParser.getInstance(context);

        // 各种view
        replyHint = new WgReplyHint(context);
        // The reply hint gets its own FrameLayout so it can be added as a second list header under
        // the cover header.
        FrameLayout laFrameLayout = new FrameLayout(context);
        laFrameLayout.addView(replyHint);

        adapter = new AdapterPost(context);
        adapter.setShowBbsFrom(true);

        refreshView.configure(true, false);

        listView.setCacheColorHint(0);
        // Both headers are added before setAdapter, as older ListView versions require, so posts
        // sit two positions below the top of the list.
        listView.addHeaderView(headerLayout);
        listView.addHeaderView(laFrameLayout);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new ScrollListener(this));
        // 布局确定宽度后再设置cover的高度
        getViewTreeObserver().addOnGlobalLayoutListener(this);

        // 图片显示控制
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(getResources().getInteger(R.integer.wg_corner))).build();

        // A null people count marks the passed info as incomplete, so the full record is fetched
        // (reply code 3128) and bound when it arrives; otherwise it is bound at once.
        if (bbsInfo.getPeopleNum() == null) {
            // 把基本信息装入
            bbsDataManager.loadBbs(bbsInfo.getId() + "", httpHelper);
        } else {
            bindBbsInfo();
        }
        // 加载用户与圈子的数据
        bbsDataManager.loadBbsForUser(bbsInfo.getId() + "", appContext
                .getCurrentUser().getUserId(), httpHelper);

        listView.setBgColor(getResources().getColor(R.color.new_bg_grey));
        listView.setDivider(new ColorDrawable(context.getResources().getColor(R.color.new_split_line)));
        listView.setDividerHeight(1);
        // A fully transparent selector, so tapped rows show no highlight.
        listView.setSelector(new ColorDrawable(0x00000000));
        listView.setHeaderDividersEnabled(false);
    }

    /**
     * Copies the name, counts and face of bbsInfo into the header and gives the info to the
     * adapter. A count of null is shown as "0", and a count of 12 as "12)". A null people count
     * also triggers another forum info load.
     */
    private void bindBbsInfo() {
        // 数据
        userNameView.setText(bbsInfo.getBbsName());
        if (bbsInfo.getPeopleNum() == null) {
            fansCountView.setText("0" + ")");
            bbsDataManager.loadBbs(bbsInfo.getId() + "", httpHelper);
        } else {
            fansCountView.setText(bbsInfo.getPeopleNum() + ")");
        }

        if (bbsInfo.getCardNum() == null) {
            postCountView.setText("0" + ")");
        } else {
            postCountView.setText(bbsInfo.getCardNum() + ")");
        }

        // 显示头像
        if (bbsInfo.getFaceImg() != null) {
            // 获取并显示头图
            imageLoader.displayImage(bbsInfo.getFaceImg().getUrlSmall(),
                    getBbsPageFace(), displayOptions, imageListener);
        }

        if (adapter != null) {
            adapter.setBbsInfos(bbsInfo);
        }
    }

    /**
     * 加载更多
     */
    final void loadMore() {
        // No request is sent while a load is pending or once no more data is known. The toast
        // appears only in the no-more-data case, and the load-more state is finished either way so
        // the footer stops.
        if (loadingMore || noMoreData) {
            if (!loadingMore) {
                ToastUtil.show(context,
                        context.getString(R.string.no_more_bbs));
            }
            refreshView.finishLoadMore();
            return;
        }
        loadingMore = true;
        // onResult clears loadingMore only while refreshing is set, also for a load that the list's scroll starts.
        refreshing = true;
        // Raised before the request. If a 600-coded reply fails, onResult lowers it again: page 2
        // failing drops back to 1, and the next load-more asks for 2 again.
        page++;
        requestBbsData();

    }

    /**
     * 通过id查找帖子
     */
    public ForumInfos findForumById(int id) {
        // Linear scan that returns the first post with the id, or null.
        ForumInfos forumInfos;
        for (int i = 0; i < forumList.size(); i++) {
            forumInfos = forumList.get(i);
            if (forumInfos.getId() == id) {
                return forumInfos;
            }
        }
        return null;
    }

    public void init() {
        // The loading indicator shows only while no posts are held, so a page that already has
        // posts does not show it again.
        if (forumList.size() == 0) {
            refreshView.showLoading();
        }
    }

    public void addForum(ForumInfos forum) {
        // The new post goes to the top, and setSelection(0) scrolls to position 0, which is the
        // first header.
        forumList.add(0, forum);
        adapter.setForumInfos(forumList);
        listView.setSelection(0);
    }

    /**
     * 从本地列表和adapter里移除一条回复
     */
    public void removeReply(IntentMsgInfos entity) {
        // 找到改变的帖子
        // 移除回复
        ForumInfos forumInfos = null;
        // The post is found by passId parsed as an int; if no post matches, nothing changes.
        for (int i = 0; i < forumList.size(); i++) {
            ForumInfos item = forumList.get(i);
            if (item.getId() == Integer.parseInt(entity.getPassId())) {
                forumInfos = item;
                break;
            }
        }
        if (forumInfos != null) {

            // passStr holds either one reply id or comma-separated ids; each listed id removes at
            // most its first match.
            if (entity.getPassStr().indexOf(",") == -1) {
                for (int i = 0; i < forumInfos.getReplyList().size(); i++) {
                    if (forumInfos.getReplyList().get(i).getId() == Integer
                            .parseInt(entity.getPassStr())) {
                        forumInfos.getReplyList().remove(i);
                        break;
                    }
                }
            } else {
                String[] replyIds = entity.getPassStr().split(",");
                for (int j = 0; j < replyIds.length; j++) {
                    for (int i = 0; i < forumInfos.getReplyList().size(); i++) {
                        if (forumInfos.getReplyList().get(i).getId() == Integer
                                .parseInt(replyIds[j])) {
                            forumInfos.getReplyList().remove(i);
                            break;
                        }
                    }
                }
            }

            // passCount is subtracted here and then zeroed, so the same entity applied twice
            // subtracts only once. Example: passStr "7,9", passCount 2 and replyCount 5 remove two
            // replies and leave a count of 3.
            forumInfos.setReplyCount(forumInfos.getReplyCount()
                    - entity.getPassCount());
            entity.setPassCount(0);
            adapter.notifyDataSetChanged();
        }
    }

    public void addReply(ReplyInfos reply) {
        ForumInfos forum;
        for (int i = 0; i < forumList.size(); i++) {
            forum = forumList.get(i);
            // Replies whose cardId matches no held post are dropped.
            if (forum.getId() == reply.getCardId()) {
                // 判断是否信息重复
                if (forum.getReplyList().size() > 0) {
                    for (int j = 0; j < forum.getReplyList().size(); j++) {
                        // A reply id already present leaves the count unchanged, but the adapter
                        // is still refreshed.
                        if (forum.getReplyList().get(j).getId() == reply.getId()) {
                            adapter.setForumInfos(forumList);
                            return;
                        }
                    }
                    // New replies go to the front; on an empty list a plain add does the same.
                    forum.getReplyList().add(0, reply);
                } else {
                    forum.getReplyList().add(reply);
                }

                forum.setReplyCount(forum.getReplyCount() + 1);
                adapter.setForumInfos(forumList);
                break;
            }
        }
    }

    public void addReplyMsg(ReplyMsgInfos msg) {
        // Converted to ReplyInfos first, then handled exactly as in addReply.
        ReplyInfos reply = replyConverter.toReplyInfos(msg);
        ForumInfos forum;
        for (int i = 0; i < forumList.size(); i++) {
            forum = forumList.get(i);
            if (forum.getId() == reply.getCardId()) {
                // 判断是否信息重复
                if (forum.getReplyList().size() > 0) {
                    for (int j = 0; j < forum.getReplyList().size(); j++) {
                        if (forum.getReplyList().get(j).getId() == reply.getId()) {
                            adapter.setForumInfos(forumList);
                            return;
                        }
                    }
                    forum.getReplyList().add(0, reply);
                } else {
                    forum.getReplyList().add(reply);
                }

                forum.setReplyCount(forum.getReplyCount() + 1);
                adapter.setForumInfos(forumList);
                break;
            }
        }
    }

    /**
     * 下拉刷新，重新加载第一页
     */
    @Override
    public void onRefresh(PullToRefreshView view) {
        super.onRefresh(view);
        // noMoreData is cleared and refreshing set before the requests, so that onResult finishes
        // the pull and later load-mores are allowed again.
        noMoreData = false;
        refreshing = true;
        bbsDataManager.loadBbsForUser(bbsInfo.getId() + "", appContext
                .getCurrentUser().getUserId(), httpHelper);
        // Must be reset before requestBbsData, which reads it to choose page "1" and code 500.
        page = 1;
        requestBbsData();
    }

    @Override
    public void onResult(String result, int from, Object attachment) {
        // 3127: 帖子分页请求
        if (from == 3127) {
            // Only post page replies update errorCode, so other replies cannot change which branch
            // finishes below.
            errorCode = (Integer) attachment;
        }
        // 数据有效性验证
        ResultBaseNew base = responseParser.parse(result);
        // For an unparsable reply to a pending page request, a first-page request ends the pull as
        // failed, while a later page rolls page back and ends the load-more.
        if (base == null) {
            ToastUtil.show(context,
                    appContext.getString(R.string.network_request_fail));
            // 下拉刷新事件的结束
            if (refreshing && from == 3127) {
                refreshing = false;
                if (errorCode == 500) {
                    refreshView.finishRefresh(false);
                } else if (errorCode == 600) {
                    page--;
                    refreshView.finishLoadMore();
                    loadingMore = false;
                }
            }
            return;
        }
        // A server error code ends a pending page request the same way as an unparsable reply.
        if (!base.getCode().equals(
                appContext.getString(R.string.network_request_success_code))) {
            // 下拉刷新事件的结束
            if (refreshing && from == 3127) {
                refreshing = false;
                if (errorCode == 500) {
                    refreshView.finishRefresh(false);
                } else if (errorCode == 600) {
                    page--;
                    refreshView.finishLoadMore();
                    if (loadingMore) {
                        loadingMore = false;
                    }
                }
            }
            // 用户与圈子的状态请求失败时显示申请按钮
            if (from == 3132) {
                applyButton.setVisibility(View.VISIBLE);
                return;
            }
            ToastUtil.show(context, base.getMsg());
            return;
        }
        if (base.getCode().equals(
                appContext.getString(R.string.network_request_success_code))) {
            // 下拉刷新事件的结束
            if (refreshing && from == 3127) {
                refreshing = false;
                if (errorCode == 500) {
                    refreshView.finishRefresh(true);
                } else if (errorCode == 600) {
                    refreshView.finishLoadMore();
                    if (loadingMore) {
                        loadingMore = false;
                    }
                }
            }
            // 3132: 用户与圈子的状态，3128: 圈子基本信息
            if (from == 3132) {
                try {
                    // The data field is read as an int; 0 or 1 show the member list button, and
                    // any other value hides it. The listener is told on every successful reply,
                    // even when the state is unchanged.
                    nbListState = new JSONObject(result).getInt("data");
                    if (nbListState == 0
                            || nbListState == 1) {
                        nbListButton.setVisibility(View.VISIBLE);
                    } else {
                        nbListButton.setVisibility(View.GONE);
                    }
                    if (listener != null) {
                        listener.onNbStateChanged(nbListState);
                    }

                } catch (JSONException e) {
                    // Malformed data leaves the previous state and button visibility as they were.
                    e.printStackTrace();
                }

            } else if (from == 3128) {
                // bindBbsInfo runs only when parsing gives a non-null info.
                bbsInfo = bbsDataManager.parseBbsInfos(result);
                if (bbsInfo != null) {
                    bindBbsInfo();
                }
            }
            // Only successful replies go on to the superclass's onResult; failed ones stop in the
            // branches above.
            super.onResult(result, from, attachment);
        }
    }

    public void setApplyVisible(boolean visible) {
        applyButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 刷新圈子数据
     */
    public void requestBbsData() {
        // Sends the id and page as strings. The attachment is 500 for page 1 and 600 otherwise;
        // page 3, for example, sends "3" with 600. The attachment comes back to onResult as
        // errorCode.
        bbsDataManager.loadBbsPage(bbsInfo.getId() + "", page + "",
                page == 1 ? 500
                        : 600, httpHelper);
    }

    public void removeForum(ForumInfos forum) {
        for (int i = 0; i < forumList.size(); i++) {
            ForumInfos item = forumList.get(i);
            // Removes only the first post whose id matches.
            if (item.getId() == forum.getId()) {
                forumList.remove(item);
                adapter.setForumInfos(forumList);
                break;
            }
        }
    }

    @Override
    public void onLoadMore(PullToRefreshView view) {
        super.onLoadMore(view);

        refreshing = true;
        loadMore();
    }

    @Override
    public void onHttpFailed(String result, int from, Object attachment) {
        super.onHttpFailed(result, from, attachment);
        // Only post page failures record errorCode and pass the body to ParseTask.
        if (from == 3127) {
            errorCode = (Integer) attachment;
            // 开启解析线程
            new ParseTask(this).execute(result);
        }
    }

    public void clearAll() {

        // Clears the cover bitmap and the posts; the header texts, counts and face are kept.
        coverImage.setImageBitmap(null);

        forumList.clear();
        adapter.setForumInfos(forumList);
    }

    public void updateForum(ForumInfos forumInfos) {
        for (int i = 0; i < forumList.size(); i++) {
            ForumInfos forum = forumList.get(i);
            if (forum.getId() == forumInfos.getId()) {
                // Only praise state, glance count, praise count and praise users are copied, and
                // the held post keeps its other fields.
                forum.setCheckPraise(forumInfos.getCheckPraise());
                forum.setGlanceCount(forumInfos.getGlanceCount());
                forum.setPraiseCount(forumInfos.getPraiseCount());
                forum.setPraiseUserList(forumInfos.getPraiseUserList());
                forumList.set(i, forum);
                adapter.setForumInfos(forumList);
                break;
            }
        }
    }

    public ImageView getBbsPageCover() {
        return coverImage;
    }

    public ImageView getBbsPageFace() {
        return faceImage;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // A cover click is forwarded only for state 0 or 1, and a face click only when the
            // people count is known. The apply click is forwarded whenever a listener is set.
            if (view == coverImage) {
                if (nbListState == 0
                        || nbListState == 1) {
                    listener.onCoverClick();
                }
            } else if (view == faceImage && bbsInfo.getPeopleNum() != null) {
                listener.onFaceClick();
            }
        }
        if (view == applyButton && listener != null) {
            listener.onApplyClick();
        }

    }

    @SuppressWarnings("deprecation")
    @Override
    public void onGlobalLayout() {
        // 获取listView的留给header的实际宽度
        int picw = (getWidth());
        // 将cover的高度设为宽度的一半
        ViewGroup.LayoutParams lParams = coverImage.getLayoutParams();
        // Cover height is half the page width, so 1080 px wide gives 540 px high; the layer gets
        // the same params object so both match.
        lParams.height = picw / 2;
        coverImage.setLayoutParams(lParams);
        coverLayer.setLayoutParams(lParams);
        // Removed after the first pass, so later layouts keep the height set here.
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    /**
     * 构造
     */
    public OrgBbsMainPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stored before initViews, which uses context for the inflater, helpers and views.
        this.context = context;
        initViews();
    }

    public OrgBbsMainPage(Context context, BbsInfos info) {
        super(context);
        // bbsInfo must be set before initViews, which reads its type, id and people count.
        bbsInfo = info;
        this.context = context;
        initViews();
    }

    /**
     * 图片显示控制
     */
    private class FadeInImageListener extends SimpleImageLoadingListener {

        /**
         * URIs seen by this page's listener, kept for its lifetime.
         */
        final List<String> displayedUrls = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedUrls.contains(uri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedUrls.add(uri);
                }
            }
        }
    }

    public void setOnOrgBbsMainPageListener(OrgBbsMainPageListener listener) {
        this.listener = listener;
    }

    /**
     * 设置颜色主题
     */
    public void setTheme(int[] colors) {
        // colors[3] is the list background, so the array needs at least four entries; the whole
        // array is passed on to the adapter.
        listView.setBackgroundColor(colors[3]);
        adapter.setColors(colors);
        faceBlock.setCorner(8);
        faceBlock.setBgColor(getResources().getColor(R.color.bbs_header_bg));
    }

    /**
     * 监听器接口
     */
    public interface OrgBbsMainPageListener {
        public void onCoverClick();

        public void onFaceClick();

        public void onApplyClick();

        public void onNbStateChanged(int state);
    }

}
