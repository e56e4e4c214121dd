/*
 * Shows a pull-to-refresh list of posts for one of nine list kinds chosen through setForumType,
 * fetching pages from the server and keeping them in step with app-wide broadcasts. clearNeedsInit
 * starts the first load, from the local cache for the square and school kinds and otherwise by an
 * automatic header refresh. requestForumPage sends the page request for the current kind, and
 * onResult routes each response by request code to list parsing, group banners, profile photos,
 * profile data or praise status. forumList is the shared model: parsed pages, broadcast handlers
 * and praise results all change it and then hand it to ForumAdapter. The kind, group and user must
 * be set before the view is bound, because onViewBound and the request methods read them.
 */
package com.weltalor.activity.post;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.design.widget.FloatingActionButton;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.weltalor.R;
import com.weltalor.activity.login.LoginActivity;
import com.weltalor.activity.main.MainActivity;
import com.weltalor.activity.personal.MyForumActivity;
import com.weltalor.activity.personal.OtherUserMainPageActivity;
import com.weltalor.activity.personal.PersonalHeaderView;
import com.weltalor.adapter.BannerPagerAdapter;
import com.weltalor.adapter.ForumAdapter;
import com.weltalor.bean.ActInfo;
import com.weltalor.bean.BannerInfo;
import com.weltalor.bean.DataCacheInfo;
import com.weltalor.bean.ForumInfo;
import com.weltalor.bean.GroupInfo;
import com.weltalor.bean.PostReturnInfo;
import com.weltalor.bean.ReplyInfo;
import com.weltalor.bean.UserVoInfo;
import com.weltalor.data.cache.ForumCacheDao;
import com.weltalor.global.App;
import com.weltalor.global.BaseFragment;
import com.weltalor.global.Constants;
import com.weltalor.logic.CardLogic;
import com.weltalor.logic.GroupApi;
import com.weltalor.logic.ServerApi;
import com.weltalor.view.dlg.PostTypeSelectPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import chat.expression.widget.WgForumReplyBar;
import wk.frame.app.AppConfig;
import wk.frame.app.AppConstants;
import wk.frame.app.AppEventListener;
import wk.frame.bean.ImgInfo;
import wk.frame.module.ui.BindView;
import wk.frame.util.TimeUtil;
import wk.frame.view.refreshView.PullToRefreshView;
import wk.frame.view.widget.WgSlideShowView;

/**
 * 论坛界面操作封装
 */
public class ForumListFragment extends BaseFragment {
    /**
     * 广场论坛
     */
    public static final int FORUM_TYPE_1 = 1;
    /**
     * 校园圈论坛
     */
    public static final int FORUM_TYPE_2 = 2;
    /**
     * 群组论坛
     */
    public static final int FORUM_TYPE_3 = 3;
    /**
     * 个人主页论坛
     */
    public static final int FORUM_TYPE_4 = 4;
    /**
     * 我创建的活动
     */
    public static final int FORUM_TYPE_5 = 5;
    /**
     * 我参与的活动
     */
    public static final int FORUM_TYPE_6 = 6;
    /**
     * 我收藏的活动
     */
    public static final int FORUM_TYPE_7 = 7;
    /**
     * 周围的帖子
     */
    public static final int FORUM_TYPE_8 = 8;
    /**
     * 我的动态
     */
    public static final int FORUM_TYPE_9 = 9;

    /**
     * Request code for a sent reply; onResult expects replyTargets to hold the replied post at
     * index 0 and statData to hold the sent text.
     */
    public static final int REPLY_REQUEST_CODE = 102;

    /**
     * 论坛列表请求号
     */
    private static final int REQUEST_FORUM_LIST = 123;

    /**
     * 群组轮播图请求号
     */
    private static final int REQUEST_GROUP_FORUMS = 456;

    /**
     * 个人主页信息请求号
     */
    private static final int REQUEST_USER_FORUMS = 789;

    /**
     * 用户点赞的帖子ids请求号
     */
    private static final int REQUEST_PRAISE_STATUS = 889;

    /**
     * 用户相册请求号
     */
    private static final int REQUEST_USER_PHOTOS = 999;

    /**
     * Container that owns the header (pull down) and footer (pull up) refresh gestures; its
     * completion calls in onResult and onPause end the spinner of whichever refresh ran.
     */
    @BindView(id = R.id.fm_school_body)
    PullToRefreshView refreshView;

    @BindView(id = R.id.fm_school_lv)
    ListView forumListView;

    /**
     * Only made visible for group lists (onViewBound and onReplySent); a click opens the post type
     * popup.
     */
    @BindView(click = true, id = R.id.a_main_tab_add)
    FloatingActionButton addButton;
    @BindView(id = R.id.a_main_input_bar)
    WgForumReplyBar inputBar;
    /**
     * 论坛数据
     */
    List<ForumInfo> forumList = new ArrayList<ForumInfo>();
    /**
     * 群组信息
     */
    GroupInfo group;
    /**
     * Set elsewhere before a reply is sent: index 0 is the ForumInfo being answered and an
     * optional index 1 is the ReplyInfo being answered; read when the REPLY_REQUEST_CODE result
     * arrives.
     */
    Object[] replyTargets;
    private PostTypeSelectPopup postTypeDialog;
    private float downX;
    private float downY;

    private PersonalHeaderView userHeaderView;
    /**
     * 轮播图
     */
    private WgSlideShowView bannerSlideShow;
    private ForumAdapter forumAdapter;
    /**
     * Ids from the last praise status response; the map is reused and cleared on each response
     * instead of being rebuilt.
     */
    Map<Long, Boolean> praisedForumIds;

    public WgForumReplyBar getInputBar() {
        return inputBar;
    }

    /**
     * Passed to the adapter and input bar so that item actions reach one handler; defaults to a
     * UniversalEventListener bound to this fragment.
     */
    private AppEventListener universalListener;

    private UserVoInfo userInfo;
    private List<ImgInfo> photoList = new ArrayList<ImgInfo>();
    /**
     * 论坛类型
     */
    int forumType;
    private boolean isOwnProfile;
    /**
     * Operation time of the first non-stuck post of the last full refresh; requestForumPage sends
     * it with load-more requests so the server pages from the same point.
     */
    private String lastOperationTime;
    /**
     * Page bookkeeping: currentPage is overwritten by the page number the server returns, and
     * previousPage trails it by one unless a load-more comes back empty.
     */
    int previousPage = 0;
    int currentPage = 1;
    private boolean isLoading;

    public ForumListFragment() {
        forumType = 0;
        isOwnProfile = false;
        isLoading = false;
        // Default listener; setUniversalListener can replace it, and onViewBound hands whichever
        // one is current to the adapter.
        universalListener = new UniversalEventListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Also pushes the new listener into an adapter that already exists, so calling this before or
     * after the view is bound both reach the list items.
     */
    public void setUniversalListener(AppEventListener l) {
        universalListener = l;
        if (forumAdapter != null)
            forumAdapter.setUniversal(l);
    }

    // 群组
    public void setGroup(GroupInfo group) {
        this.group = group;
    }

    public ImageView getAddButton() {
        return addButton;
    }

    /**
     * A tap while already at the top starts a header refresh; otherwise it only jumps to the first
     * row without reloading.
     */
    public void scrollListToTop() {
        // 首先判断当前第一项是否是位置0
        if (forumListView.getFirstVisiblePosition() == 0) {
            // 将ListView定位到位置0,使滑动到顶部无效果
            forumListView.setSelection(0);
            refreshView.autoRefreshHeader();
        } else {
            forumListView.setSelection(0);
        }
    }

    public void setUserInfo(UserVoInfo userInfo) {
        this.userInfo = userInfo;
    }

    public UserVoInfo getUserInfo() {
        return userInfo;
    }

    public void setForumType(int type) {
        this.forumType = type;
    }

    /**
     * Parses one page response and merges it into forumList. bcType 100 (header refresh) replaces
     * the list and records lastOperationTime; any other value (200 for load more) appends.
     * Recommend and ad cards are placed into the page first, then the ids of every item go out in
     * one praise status request. Malformed JSON is printed and leaves the list untouched; a page
     * missing data or pageData stops before any merge.
     */
    private void handleForumListResult(int bcType, String resultData) {
        JSONObject object = null;
        try {
            object = new JSONObject(resultData);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        if (object != null) {
            List<ForumInfo> formList = null;
            try {
                JSONObject data = object.getJSONObject("data");
                // The server's page number becomes the new currentPage, so the next load more asks
                // for one page past it.
                currentPage = data.getInt("page");
                previousPage = currentPage - 1;
                // Kinds 5 to 7 return activity records that parseForumList wraps as posts; every
                // other kind returns posts directly.
                switch (forumType) {
                    case ForumListFragment.FORUM_TYPE_5:
                    case ForumListFragment.FORUM_TYPE_6:
                    case ForumListFragment.FORUM_TYPE_7:
                        formList = parseForumList(data.getString("pageData"));
                        break;
                    default:
                        formList = patchManager
                                .fromJsonList(data.getString("pageData"),
                                        new ForumInfoListType(this));

                        break;
                }
                // The recommend-users card goes at the server's index when that index is 20 or
                // less and within the list, and at the end otherwise.
                if (data.has("recommend")) {
                    JSONObject recommendData = data.getJSONObject("recommend");
                    ForumInfo temp = parseRecommendUsers(recommendData
                            .getJSONArray("recommendUser"));

                    int index = recommendData.getInt("index");

                    // Example: with 10 posts and index 4 the card becomes item 4; with index 12 it
                    // is appended as item 10 because 12 is past the list size.
                    if (index <= 20 && index <= formList.size())
                        formList.add(index, temp);
                    else
                        formList.add(temp);
                }
                if (data.has("advList")) {

                    // Each entry of advList is a list position for an ad placeholder card (id -1,
                    // card type 1010).
                    List<Integer> advList = patchManager.fromJsonList(
                            data.getString("advList"), new IntegerListType(
                                    this));

                    int advCount = advList != null ? advList.size() : 0;

                    for (int i = 0; i < advCount; i++) {
                        ForumInfo forumInfo = new ForumInfo();
                        forumInfo.setId(-1);
                        forumInfo.setCartType(1010);
                        // Positions at or past the current size are dropped. Insertions run in the
                        // given order and shift later items, so with 10 posts and advList [3, 12]
                        // one ad lands at index 3 and the 12 is skipped.
                        if (advList.get(i) < formList.size()) {
                            formList.add(advList.get(i), forumInfo);
                        }
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Builds a comma list of ids, ad and recommend placeholders included; for ids 5, 9 and
            // -1 it sends "5,9,-1".
            if (formList != null && formList.size() > 0) {
                boolean first = true;
                String ids = "";
                for (int i = 0; i < formList.size(); i++) {
                    if (first) {
                        ids += formList.get(i).getId() + "";
                        first = false;
                    } else {
                        ids += "," + formList.get(i).getId();
                    }
                }
                CardLogic.getInstance(activity).loadUserPraisedCards(
                        REQUEST_PRAISE_STATUS, ids, getHttpHelper(), false);
                if (bcType == 100) {

                    forumList.clear();

                    // Stuck posts are skipped so the load-more anchor is the newest regular post;
                    // if every post is stuck, lastOperationTime keeps its old value.
                    for (int i = 0; i < formList.size(); i++) {
                        if (formList.get(i).getIsStick() == 0) {
                            lastOperationTime = formList.get(i).getOperationTime();
                            break;
                        }
                    }

                }
                forumList.addAll(formList);
                forumAdapter.setForums(forumList);

            } else {
                // An empty page on load more keeps the list, sets previousPage to currentPage and
                // tells the user there is nothing more; an empty refresh clears the list.
                if (bcType != 100) {
                    previousPage = currentPage;
                    showMessage("没有更多的帖子数据");
                } else {
                    forumList.clear();
                    forumAdapter.setForums(forumList);
                }
            }
        }

    }


    private ForumInfo buildRecommendForum() {
        ForumInfo forumInfo = new ForumInfo();
        List<UserVoInfo> recommendUser = new ArrayList<UserVoInfo>();
        for (int i = 0; i < 4; i++) {
            UserVoInfo userVoInfo = new UserVoInfo();
            userVoInfo.setNickName("nickname" + i);
            userVoInfo.setAccount(i + "");
            recommendUser.add(userVoInfo);
        }
        forumInfo.setCartType(1008);
        forumInfo.setRecommendUser(recommendUser);
        return forumInfo;
    }

    /**
     * Turns the server's recommended users into one card of type 1008 with id -1000; a missing
     * userId, headImg or nickName field throws, which aborts recommend and ad placement in
     * handleForumListResult.
     */
    private ForumInfo parseRecommendUsers(JSONArray recommendUser) throws JSONException {
        ForumInfo forumInfo = new ForumInfo();
        forumInfo.setId(-1000);
        List<UserVoInfo> userVoList = new ArrayList<>();
        int l = recommendUser.length();

        for (int i = 0; i < l; i++) {
            UserVoInfo temp = new UserVoInfo();
            JSONObject userObject = recommendUser.getJSONObject(i);
            temp.setAccount(userObject.getString("userId"));
            temp.setHeadImg(userObject.getString("headImg"));
            temp.setNickName(userObject.getString("nickName"));

            userVoList.add(temp);
        }
        forumInfo.setRange("0.1");
        forumInfo.setCartType(1008);
        forumInfo.setRecommendUser(userVoList);
        return forumInfo;
    }

    /**
     * Runs the first load for the current kind. School lists do nothing for visitors and otherwise
     * share the square logic by falling through: a cached page is shown and no network refresh
     * starts, and with no cache a header refresh starts. Profile lists first work out whether the
     * user is the logged-in one and request the photos, then fall into the default refresh.
     */
    @Override
    protected void clearNeedsInit() {
        super.clearNeedsInit();
        // 广场和校园圈先从缓存中读取数据
        switch (forumType) {
            case FORUM_TYPE_2:
                if (forumType == FORUM_TYPE_2 && app2.getLoginUser().getIsVisitor() == 1) {
                    break;
                }
            case FORUM_TYPE_1:

                DataCacheInfo dataCacheInfo = ForumCacheDao.getInstance(activity).getCacheByType(forumType);
                if (dataCacheInfo != null) {
                    handleForumListResult(100, dataCacheInfo.getCache());
                    break;
                }
                refreshView.autoRefreshHeader();
                break;
            case FORUM_TYPE_4:
                isOwnProfile = app2.getLoginUser().getAccount()
                        .equals(userInfo.getAccount());
                ServerApi.getInstance(activity).loadUserPhotos(REQUEST_USER_PHOTOS, userInfo.getAccount(),
                        getHttpHelper());
            default:
                refreshView.autoRefreshHeader();
                break;
        }

    }

    /**
     * Sends the page request for the current kind and returns right away; the response arrives in
     * onResult under REQUEST_FORUM_LIST with bcType as statData. Refresh (100) asks for
     * currentPage with no time anchor, load more asks for currentPage + 1 anchored at
     * lastOperationTime. Example: after page 2 was received, load more requests page 3.
     */
    int requestForumPage(int bcType) {
        int temppage;
        String update;
        if (bcType == 100) {
            update = null;
        } else {
            update = lastOperationTime;
        }
        if (bcType == 100) {
            temppage = currentPage;
        } else {
            temppage = currentPage + 1;
        }
        switch (forumType) {
            case FORUM_TYPE_1:// 广场论坛
                CardLogic.getInstance(activity).loadSquareCardList(REQUEST_FORUM_LIST,
                        temppage, bcType, update, false, getHttpHelper());

                break;
            case FORUM_TYPE_2:// 校园圈
                // Visitors are sent to the login screen instead of loading; the method still
                // returns 0 in that case.
                if (app2.getLoginUser().getIsVisitor() == 1) {
                    app2.launchActivity(app2.getCurrentActivity(), LoginActivity.class);
                    break;
                }
                // -1 is returned only here, when no user key has been set yet.
                if (TextUtils.isEmpty(AppConfig.userKey))
                    return -1;
                CardLogic.getInstance(activity).loadSchoolCards(REQUEST_FORUM_LIST,
                        temppage, bcType, update, app2.getLoginUser().getFacultyId(), false,
                        getHttpHelper());

                break;
            case FORUM_TYPE_3:// 群帖子
                // 群逻辑
                GroupApi.getInstance(activity).loadGroupCardsByUpDate(
                        REQUEST_FORUM_LIST, temppage, bcType, group.getGroupId(), update, false,
                        getHttpHelper());
                break;
            // Profile lists refresh the user data (handled under REQUEST_USER_FORUMS) along with
            // the post page on every load.
            case FORUM_TYPE_4:// 个人主页论坛列表
                ServerApi.getInstance(activity).loadUserInfo(REQUEST_USER_FORUMS,
                        userInfo.getAccount(), getHttpHelper());
                CardLogic.getInstance(activity).loadPersonalCardsSince(
                        REQUEST_FORUM_LIST, userInfo != null ? userInfo.getAccount() : "0", temppage, bcType, update, false,
                        getHttpHelper());
                break;
            case FORUM_TYPE_5:
                // 我创建的活动
                ServerApi.getInstance(activity).loadCreateActList(REQUEST_FORUM_LIST,
                        userInfo.getAccount(), temppage, bcType, update, false, getHttpHelper());
                break;
            case FORUM_TYPE_6:
                // 我参与的活动
                ServerApi.getInstance(activity).loadAttendActList(REQUEST_FORUM_LIST,
                        userInfo.getAccount(), temppage, bcType, update, false, getHttpHelper());
                break;
            case FORUM_TYPE_7:
                // 我收藏的活动
                ServerApi.getInstance(activity).loadCollectionActList(REQUEST_FORUM_LIST,
                        userInfo.getAccount(), temppage, bcType, update, false, getHttpHelper());
                break;
            case FORUM_TYPE_8:
                // 周围群组帖子列表
                CardLogic.getInstance(activity).loadGroupCards(REQUEST_FORUM_LIST, temppage, bcType, update, false,
                        getHttpHelper());
                break;
            case FORUM_TYPE_9:// 我的动态
                CardLogic.getInstance(activity).loadPersonalCardsSince(
                        REQUEST_FORUM_LIST, userInfo != null ? userInfo.getAccount() : "0", temppage, bcType, update, false,
                        getHttpHelper());
            default:
                break;
        }
        return 0;

    }

    /**
     * Wires the refresh and scroll listeners after the base setup; the input bar receives the
     * listener held at this moment.
     */
    @Override
    protected void initPatchManager() {
        super.initPatchManager();
        refreshView.setOnHeaderRefreshListener(new HeaderRefreshListener(this));
        refreshView.setOnFooterRefreshListener(new FooterRefreshListener(this));
        forumListView.setOnScrollListener(new ScrollListener(this));
        inputBar.setiUniversal(universalListener);

    }

    /**
     * Adds a list header holding an ad view; headers must be in place before the adapter is set
     * for the list to show them on older platform versions.
     */
    public void addAdHeader() {
        FrameLayout bannerFrame = new FrameLayout(activity);
        AdSettings.setKey(new String[]{"baidu", "中国"});
        AdView adsView = new AdView(activity, "YOUR_AD_PLACE_ID");
        bannerFrame.addView(adsView);
        forumListView.addHeaderView(bannerFrame);
    }

    /**
     * Builds the list once views are bound: padding by kind, the adapter, then the kind-specific
     * header. Headers are added before setAdapter, which older ListView versions require. Group
     * lists also show the add button and request banner data.
     */
    @Override
    protected void onViewBound() {
        super.onViewBound();

        if (forumType == FORUM_TYPE_3 ||
                forumType == FORUM_TYPE_4 || forumType == FORUM_TYPE_9) {
            refreshView.setPadding(0, 0, 0, 0);
        } else {
            refreshView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.new_8px), 0, 0);
        }
        refreshView.setEnableRefreshAndLoad(true, true);

        forumAdapter = new ForumAdapter(activity);
        if (universalListener != null)
            forumAdapter.setUniversal(universalListener);

        if (forumType == FORUM_TYPE_3) {

            addBannerHeader();

            addButton.setVisibility(View.VISIBLE);

            GroupApi.getInstance(activity).loadBannerList(
                    REQUEST_GROUP_FORUMS, group.getGroupId(), null,
                    getHttpHelper());

        } else if (forumType == FORUM_TYPE_4) {
            addUserHeader();
        }

        forumListView.setAdapter(forumAdapter);
    }

    /**
     * Profile header that onResult and onStringEvent later fill with user data and photos.
     */
    private void addUserHeader() {
        FrameLayout container = new FrameLayout(activity);
        userHeaderView = new PersonalHeaderView(activity);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        userHeaderView.setLayoutParams(layoutParams);
        container.addView(userHeaderView);
        forumListView.addHeaderView(container);

    }

    /**
     * Banner header whose height comes from the app's banner height setting; handleBannerData
     * fills it or hides it.
     */
    private void addBannerHeader() {
        FrameLayout container = new FrameLayout(activity);
        bannerSlideShow = new WgSlideShowView(activity);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, App.getInstance().getBannerHeight());
        bannerSlideShow.setLayoutParams(layoutParams);
        container.addView(bannerSlideShow);
        forumListView.addHeaderView(container);
    }

    /**
     * 读取指定字段的轮播图信息，字段为空时返回null
     */
    private BannerInfo parseBanner(JSONObject data, String field) throws JSONException {
        // getString throws when the field is absent, and handleBannerData catches that and shows
        // no banners from the response.
        String centerStr = data.getString(field);
        BannerInfo bannerInfo = null;
        if (!TextUtils.isEmpty(centerStr)) {
            log(field + " " + centerStr);
            bannerInfo = patchManager.fromJson(BannerInfo.class,
                    centerStr);
        }
        return bannerInfo;
    }

    @Override
    public void onPreCreateView() {
        super.onPreCreateView();
        layoutId = R.layout.fm_forum;
    }

    /**
     * resultType 1 only ends the pending refresh for list requests, with false for a header
     * refresh; resultType 2 carries data and is routed by request code. For list requests statData
     * is the bcType passed to requestForumPage.
     */
    @Override
    public void onResult(int resultType, String result,
                         JSONObject resultObject, int action, String resultDescription,
                         String resultData, int requestCode, Object statData) {
        super.onResult(resultType, result, resultObject, action,
                resultDescription, resultData, requestCode, statData);
        if (resultType == 1) {
            if (requestCode == REQUEST_FORUM_LIST) {
                int bcr = (Integer) statData;
                if (bcr == 100) {
                    refreshView.onHeaderRefreshComplete(false);
                } else if (bcr == 200) {
                    refreshView.onFooterRefreshComplete();
                }
            }
        } else if (resultType == 2) {
            switch (requestCode) {
                case REPLY_REQUEST_CODE:
                    // The input is cleared as soon as the reply result arrives, whether or not it
                    // can be parsed.
                    inputBar.getInput().setText("");
                    PostReturnInfo postReturnInfo = patchManager.fromJson(
                            PostReturnInfo.class, resultData);

                    if (postReturnInfo != null) {

                        // Builds a local ReplyInfo from the server's new reply id and the
                        // logged-in user, so the reply shows without reloading the post.
                        if (replyTargets[0] != null) {
                            ForumInfo forumInfo = (ForumInfo) replyTargets[0];
                            ReplyInfo replyInfo = new ReplyInfo();
                            replyInfo.setId(postReturnInfo.getId());
                            replyInfo.setCardId(forumInfo.getId());
                            replyInfo.setCreateTime(TimeUtil
                                    .getCurrentTime());
                            replyInfo.setNickName(app2.getLoginUser()
                                    .getNickName());
                            replyInfo.setCreateUserName(app2
                                    .getLoginUser().getAccount());
                            replyInfo.setUser(app2.getLoginUser());
                            // A second target means this answers another reply, so the answered
                            // user's nickname and account are recorded.
                            if (replyTargets.length > 1
                                    && replyTargets[1] != null) {
                                replyInfo
                                        .setReplyNickName(((ReplyInfo) replyTargets[1])
                                                .getUser()
                                                .getNickName());
                                replyInfo
                                        .setReplyUserId(((ReplyInfo) replyTargets[1])
                                                .getCreateUserName());
                            }
                            replyInfo
                                    .setContent(((String) statData)
                                            .trim());

                            // Broadcast under BROADCAST_BCR_008, which onStringEvent handles by
                            // calling addReply.
                            Object[] o = new Object[]{replyInfo};
                            app2.sendAppBroadcast(
                                    Constants.BROADCAST_BCR_008, o);
                        }

                    }
                    break;
                case REQUEST_FORUM_LIST:
                    int bcr = (Integer) statData;
                    if (bcr == 100) {
                        refreshView.onHeaderRefreshComplete(true);
                    } else if (bcr == 200) {
                        refreshView.onFooterRefreshComplete();
                    }
                    handleForumListResult(bcr, result);
                    // Only square and school lists of a signed-in account hand the raw response to
                    // AsyncStringTask, run on the shared thread pool to keep it off the main
                    // thread.
                    if (!TextUtils.isEmpty(app2.getLoginUser().getAccount()) && (forumType == FORUM_TYPE_1
                            || forumType == FORUM_TYPE_2))
                        new AsyncStringTask(this).executeOnExecutor(
                                AsyncTask.THREAD_POOL_EXECUTOR, result);
                    break;
                case REQUEST_GROUP_FORUMS:
                    // An empty body or the literal text "null" means the group has no banners, so
                    // the banner header is hidden.
                    if (!TextUtils.isEmpty(resultData) && !resultData.equals("null")) {

                        handleBannerData(resultObject);
                    } else {
                        bannerSlideShow.setVisibility(View.GONE);
                    }

                    break;
                case REQUEST_USER_PHOTOS:

                    try {
                        JSONObject userPhotos = resultObject
                                .getJSONObject("data");

                        String photos = userPhotos.getString("photos");

                        List<ImgInfo> tempPhoto = patchManager.fromJsonList(
                                photos, new ImgInfoListType(this));

                        photoList.clear();
                        if (tempPhoto != null) {
                            photoList.addAll(tempPhoto);
                        }
                        // The photo list is stored on the user object and the header, so both show
                        // the same list.
                        userInfo.setPhotoListInfo(photoList);
                        userHeaderView.setPhotoInfo(photoList);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case REQUEST_USER_FORUMS:

                    UserVoInfo userVoInfo = patchManager.fromJson(
                            UserVoInfo.class, resultData);
                    updateUserInfo(userVoInfo);

                    // On the user's own profile the refreshed data is also pushed to the app's
                    // copy of the logged-in user.
                    if (isOwnProfile) {
                        app2.updateUserInfo(userInfo);
                    }
                    break;

                case REQUEST_PRAISE_STATUS:
                    // Rebuilds the id set from the response, then marks each post in forumList
                    // whose id appears in it by setting its praise field to 0 and its refresh flag
                    // to 1 before redrawing.
                    if (praisedForumIds == null)
                        praisedForumIds = new HashMap<Long, Boolean>();
                    else
                        praisedForumIds.clear();
                    try {
                        JSONArray praiseList = resultObject.getJSONArray("data");
                        for (int i = 0; i < praiseList.length(); i++) {
                            praisedForumIds.put(praiseList.getLong(i), true);
                        }
                        for (int i = 0; i < forumList.size(); i++) {
                            if (praisedForumIds.get(forumList.get(i).getId()) != null) {
                                forumList.get(i)
                                        .setIsPraise(0);
                                forumList.get(i)
                                        .setIsNeedRefresh(1);

                            }
                        }
                        forumAdapter.setForums(forumList);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Wraps each activity record as a post of card type 103, copying id, owner and creation time
     * so the adapter and the lastOperationTime logic treat it like a post.
     */
    private List<ForumInfo> parseForumList(String resultData) {
        List<ActInfo> actInfoList = patchManager.fromJsonList(resultData,
                new ActInfoListType(this));
        List<ForumInfo> tempList = new ArrayList<ForumInfo>();
        for (int i = 0; i < actInfoList.size(); i++) {
            ActInfo temp = actInfoList.get(i);
            ForumInfo tempForum = new ForumInfo();
            tempForum.setId(temp.getId());
            tempForum.setAct(temp);
            tempForum.setCartType(103);
            tempForum.setAccountVo(temp.getAccountVo());
            tempForum.setCreateUserName(temp.getAccountVo().getAccount());
            tempForum.setOperationTime(temp.getCreateTime());
            tempList.add(tempForum);
        }
        return tempList;
    }

    /**
     * Collects up to four banners in fixed order center, area, school, group, skipping empty
     * fields. Only four banners pass true to setAdapter and unlock swiping; three or fewer pass
     * false and lock it. With no banners the header is hidden.
     */
    private void handleBannerData(JSONObject resultObject) {
        try {
            JSONObject data = resultObject.getJSONObject("data");

            JSONObject bannerData = data.getJSONObject("banner");

            List<BannerInfo> banners = new ArrayList<BannerInfo>();

            BannerInfo temp = parseBanner(bannerData, "center");

            if (temp != null) {
                banners.add(temp);
            }

            temp = parseBanner(bannerData, "area");
            if (temp != null) {
                banners.add(temp);
            }

            temp = parseBanner(bannerData, "school");
            if (temp != null) {
                banners.add(temp);
            }

            temp = parseBanner(bannerData, "group");
            if (temp != null) {
                banners.add(temp);
            }

            if (banners.size() > 0) {
                BannerPagerAdapter mBannerAdapter = new BannerPagerAdapter(
                        activity, banners);
                bannerSlideShow.setAdapter(mBannerAdapter, banners.size() > 3 ? true
                        : false);
                bannerSlideShow.setIslock(banners.size() > 3 ? false : true);
            } else {
                bannerSlideShow.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The nearby-posts list skips published posts whose group id is 0; every other case goes to
     * upsertForum with insertion allowed.
     */
    private void onForumPublished(ForumInfo data) {
        if (forumType == ForumListFragment.FORUM_TYPE_8 && data.getGroup().getId() == 0)
            return;
        upsertForum(data, true);

    }

    /**
     * Replaces the post that matches data, or inserts it at the top and scrolls there when
     * isNeedAdd is true. Entries with a negative tempId match only on tempId, so a post still
     * pending locally is swapped for the server copy; others match on id. Only the first match is
     * replaced.
     */
    private void upsertForum(ForumInfo data, boolean isNeedAdd) {
        if (data == null)
            return;
        for (int i = 0; i < forumList.size(); i++) {
            if (forumList.get(i).getTempId() < 0) {
                if (data.getTempId() == forumList.get(i).getTempId()) {
                    forumList.set(i, data);
                    forumAdapter.notifyDataSetChanged();
                    return;
                }
            } else if (data.getId() == forumList.get(i).getId()) {
                forumList.set(i, data);
                forumAdapter.notifyDataSetChanged();
                return;
            }

        }
        if (isNeedAdd) {
            forumList.add(0, data);
            forumAdapter.notifyDataSetChanged();
            forumListView.setSelection(0);
        }
    }

    /**
     * Adds the reply to the front of the first post with a matching id, raises its count by one
     * and flags it for redraw; replies to posts not in the list are ignored.
     */
    public void addReply(ReplyInfo replyInfo) {
        if (null == replyInfo) {
            return;
        }
        for (int i = 0; i < forumList.size(); i++) {
            if (replyInfo.getCardId() == forumList.get(i).getId()) {
                forumList.get(i).setIsNeedRefresh(1);
                forumList.get(i).getReplyList().add(0, replyInfo);
                forumList.get(i).setReplyCount(
                        forumList.get(i).getReplyCount() + 1);
                forumAdapter.notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * Removes only the first post whose id matches.
     */
    private void removeForum(ForumInfo data) {
        if (data == null)
            return;
        for (int i = 0; i < forumList.size(); i++) {
            if (data.getId() == forumList.get(i).getId()) {
                forumList.remove(i);
                forumAdapter.notifyDataSetChanged();
                return;
            }

        }
    }

    /**
     * Applies app broadcasts to the list: 006 publishes, 007 updates an existing post only, 009
     * removes, 008 adds a reply and 003 refreshes the profile header. Each needs a non-null first
     * element; 003 also needs the profile header to exist.
     */
    @Override
    public void onStringEvent(String eventName, Object[] data) {
        super.onStringEvent(eventName, data);
        if (eventName.equals(Constants.BROADCAST_BCR_006)) {
            if (data != null && data.length > 0 && data[0] != null) {

                onForumPublished((ForumInfo) data[0]);
            }
        } else if (eventName.equals(Constants.BROADCAST_BCR_007)) {
            if (data != null && data.length > 0 && data[0] != null) {

                upsertForum((ForumInfo) data[0], false);
            }
        } else if (eventName.equals(Constants.BROADCAST_BCR_009)) {
            if (data != null && data.length > 0 && data[0] != null) {

                removeForum((ForumInfo) data[0]);
            }
        } else if (eventName.equals(Constants.BROADCAST_BCR_008)) {

            if (data != null && data.length > 0 && data[0] != null) {
                addReply((ReplyInfo) data[0]);
            }

        } else if (eventName.equals(Constants.BROADCAST_BCR_003)) {

            if (data != null && data.length > 0 && data[0] != null && userHeaderView != null) {
                UserVoInfo userVoInfo = (UserVoInfo) data[0];
                updateUserInfo(userVoInfo);

                // The event's photo list replaces the kept one, after updateUserInfo has copied
                // the rest of the fields.
                userInfo.setPhotoList(userVoInfo.getPhotoList());
                photoList = userInfo.getPhotoListInfo();
                userHeaderView.setUserVoInfo(userInfo);
                userHeaderView.setPhotoInfo(photoList);

            }

        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.a_main_tab_add:

                // The popup is built once and reused; icons and names are parallel arrays, so
                // entry i of one goes with entry i of the other.
                if (postTypeDialog == null) {
                    postTypeDialog = new PostTypeSelectPopup(activity);
                    postTypeDialog.setListener(new CreateMenuItemListener(this));

                    int[] icons = new int[]{R.drawable.homepage_icon_post_text_normal, R.drawable.grouppage_icon_post_gallary_normal, R.drawable.grouppage_icon_post_photo_normal
                            , R.drawable.grouppage_icon_post_voice_normal, R.drawable.grouppage_icon_post_activity_normal, R.drawable.homepage_icon_post_pk_normal};
                    String[] names = new String[]{"文字", "相册", "拍照", "录音", "活动", "PK话题"};
                    postTypeDialog.populate(3, icons, names);
                }
                postTypeDialog.showAtCenter(addButton);
                break;

            default:
                break;
        }

    }

    /**
     * Ends any running spinner when leaving: the header one while on page 1, otherwise the footer
     * one.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (refreshView != null) {
            if (currentPage == 1)
                refreshView.onHeaderRefreshComplete(false);
            else
                refreshView.onFooterRefreshComplete();
        }
    }

    /**
     * Resets to page 1 before the refresh request, because requestForumPage asks for currentPage
     * on a refresh.
     */
    public void refreshForumList() {
        currentPage = 1;
        requestForumPage(100);
    }

    @Override
    public View getContentView() {
        return contentView2;
    }

    public List<ImgInfo> getPhotoList() {
        return photoList;
    }

    /**
     * The user whose posts a profile list shows, as last refreshed from the server.
     */
    public UserVoInfo getUser() {
        return userInfo;
    }

    /**
     * Needs userHeaderView, so it only runs for profile lists. On the own profile the new fields
     * are copied onto the logged-in user, keeping the current photos, and userInfo becomes that
     * shared object; for other users the new object is used, carrying over the current photo list.
     */
    private void updateUserInfo(UserVoInfo userVoInfo) {
        if (isOwnProfile) {// 个人信息
            app2.getLoginUser().setNickName(
                    userVoInfo.getNickName());
            app2.getLoginUser().setHeadImg(
                    userVoInfo.getHeadImg());
            app2.getLoginUser().setFacultyName(
                    userVoInfo.getFacultyName());
            app2.getLoginUser().setFacultyId(
                    userVoInfo.getFacultyId());
            app2.getLoginUser().setGender(
                    userVoInfo.getGender());
            app2.getLoginUser().setSignature(
                    userVoInfo.getSignature());
            app2.getLoginUser().setPhotoList(userInfo.getPhotoList());
            userInfo = app2.getLoginUser();
        } else {
            // 除去图片相关信息，其他数据刷新
            userVoInfo.setPhotoList(userInfo.getPhotoList());
            userInfo = userVoInfo;
        }
        userHeaderView.setUserVoInfo(userInfo);
    }

    private void openUserPageById(String userId, String nickName) {
        UserVoInfo temp2 = new UserVoInfo();
        temp2.setNickName(nickName);
        temp2.setAccount(userId);

        openUserPage(temp2);
    }

    /**
     * Opens the own page for the logged-in account and the other-user page for anyone else,
     * passing the user as a one-element array under INTENT_TAG.
     */
    private void openUserPage(UserVoInfo temp2) {
        Object[] object = new Object[]{temp2};
        if (temp2.getAccount().equals(app2.getLoginUser().getAccount())) {
            app2.launchActivityWithTag(app2.getCurrentActivity(),
                    MyForumActivity.class, AppConstants.INTENT_TAG,
                    object);
        } else {
            app2.launchActivityWithTag(app2.getCurrentActivity(),
                    OtherUserMainPageActivity.class, AppConstants.INTENT_TAG,
                    object);
        }
    }

    /**
     * Has an effect only when the host is MainActivity.
     */
    public void selectMainTab(int index) {
        // 主界面 tab
        if (activity instanceof MainActivity)
            ((MainActivity) activity).setNavigationVisibility(index);
    }

    public void clearReplyInput() {
        hideKeyboard(inputBar.getInput());
    }

    /**
     * Closes the reply input after sending: hides the keyboard and the bar, shows main tab 0 and
     * restores the add button on group lists.
     */
    public void onReplySent() {
        hideKeyboard(inputBar.getInput());
        selectMainTab(0);
        inputBar.setVisibility(View.GONE);
        // 如果当前是群组，显示添加按钮区域

        if (forumType == ForumListFragment.FORUM_TYPE_3)
            addButton.setVisibility(View.VISIBLE);

    }

}
