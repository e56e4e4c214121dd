/*
 * Fills and drives one notice-board activity row. setmInfos copies an NbInfos into the views and
 * must run before refreshStatus or any click. Both read nbInfos, and the bbs-name click also needs
 * the BbsDAO that setmInfos fetches. Clicks open other pages through startPage, which passes only
 * a key in the intent and leaves the object in appContext.dataMap. Tapping praise on an unpraised
 * activity sends a praise action through this row's AsyncHttpHelper. The reply arrives in
 * onRequestResult, and on success it raises the count and marks the activity praised, so later
 * praise taps open the praise list instead.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.bean.BbsInfos;
import com.weltalor.bean.NbInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.dao.BbsDAO;
import com.weltalor.dataaccess.ActionRequester;
import com.weltalor.dataaccess.ResultParser;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.AsyncHttpHelper;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.bbs.OrgBbsNameCardActivity;
import com.weltalor.page.noticeBoard.NbCheckCommentListActivity;
import com.weltalor.page.noticeBoard.NbCheckSignedListActivity;
import com.weltalor.page.noticeBoard.NbDetailActivity;
import com.weltalor.page.noticeBoard.NbPraiseListActivity;
import com.weltalor.page.noticeBoard.NbSignInActivity;
import com.weltalor.utils.DateUtil;
import com.weltalor.view.emoji.EmojiconTextView;

import java.util.Date;

/**
 * 功能：活动条目
 */
public class WgNbItem extends LinearLayout implements View.OnClickListener,
        AsyncHttpHelper.ResponseListener {
    private LayoutInflater inflater;
    public ImageView faceImg;
    ImageView praiseIcon;
    private WgMarqueeBtn titleBtn;
    private WgMarqueeBtn addrBtn;
    private TextView startTimeText;
    private TextView endTimeText;
    private EmojiconTextView containText;
    private TextView browseText;
    private TextView praiseText;
    private TextView replyText;
    private LinearLayout praiseBlock;
    private LinearLayout replyBlock;

    private LinearLayout applyBlock;
    private TextView applyInText;
    private TextView applyCountText;

    private EmojiconTextView bbsNameText;

    private ImageView markIcon;

    private Context context;
    private AppContext appContext;

    private AsyncHttpHelper httpHelper;// 异步数据请求框架

    /**
     * The ResultParser singleton that onRequestResult uses to turn the reply JSON into a
     * ResultBaseNew.
     */
    private ResultParser requester;// 对json数据的解析
    private ActionRequester praiseSender;// 点赞请求对象

    /**
     * Assigned only by setmInfos. refreshStatus, addPraise and every click branch dereference it.
     */
    private NbInfos nbInfos;// 当前条目的活动数据

    /**
     * Fetched in setmInfos rather than initView, so a tap on the bbs name before setmInfos
     * dereferences null.
     */
    private BbsDAO bbsDao;

    private Animation praiseAnim;

    public WgNbItem(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public WgNbItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public WgNbItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    // 点赞成功后更新赞数
    private void addPraise(boolean succeed) {
        // Only a success changes anything. The count rises by one (7 becomes 8), and checkPraise
        // becomes true, which sends the next praise-block tap to the praise list. A false argument
        // leaves the count and the flag as they were.
        if (succeed) {// 更新显示的赞数
            nbInfos.setSuperbNum(nbInfos.getSuperbNum() + 1);
            nbInfos.setCheckPraise(true);
            praiseText.setText("" + nbInfos.getSuperbNum());
        }
    }

    private void initView() {
        appContext = (AppContext) context.getApplicationContext();
        requester = ResultParser.getInstance();
        httpHelper = new AsyncHttpHelper(context);
        // Each row owns its helper and registers itself as the listener, so replies to requests
        // sent through this helper come back to this row's onRequestResult.
        httpHelper.setResponseListener(this);
        praiseSender = ActionRequester.getInstance(context);
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.item_nb_list, this);

        faceImg = (ImageView) findViewById(R.id.item_nb_face);
        // 设置活动图标的大小
        ViewGroup.LayoutParams para = faceImg.getLayoutParams();
        // The face is forced into a square whose side comes from the device info's
        // SQUARE_IMG_SIZE, overriding the layout's own size.
        para.width = appContext.getDeviceInfos().SQUARE_IMG_SIZE;
        para.height = appContext.getDeviceInfos().SQUARE_IMG_SIZE;
        faceImg.setLayoutParams(para);

        titleBtn = (WgMarqueeBtn) findViewById(R.id.item_nb_title);
        startTimeText = (TextView) findViewById(R.id.item_nb_start_time);
        endTimeText = (TextView) findViewById(R.id.item_nb_end_time);
        addrBtn = (WgMarqueeBtn) findViewById(R.id.item_nb_addr);
        containText = (EmojiconTextView) findViewById(R.id.item_nb_contain);

        bbsNameText = (EmojiconTextView) findViewById(R.id.item_nb_connect_bbs_name);
        bbsNameText.setOnClickListener(this);

        browseText = (TextView) findViewById(R.id.item_nb_browse_count);
        praiseText = (TextView) findViewById(R.id.item_nb_praise_count);
        replyText = (TextView) findViewById(R.id.item_nb_replay_count);

        praiseBlock = (LinearLayout) findViewById(R.id.item_nb_praise_count_block);
        praiseBlock.setOnClickListener(this);
        praiseIcon = (ImageView) findViewById(R.id.item_nb_praise_iv);

        // 设置监听
        setOnClickListener(this);

        applyInText = (TextView) findViewById(R.id.item_nb_apply_in);

        applyCountText = (TextView) findViewById(R.id.item_nb_apply_count);
        applyCountText.setOnClickListener(this);

        applyBlock = (LinearLayout) findViewById(R.id.item_nb_apply_in_block);
        applyBlock.setOnClickListener(this);

        markIcon = (ImageView) findViewById(R.id.item_nb_mark);//审批标记

        replyBlock = (LinearLayout) findViewById(R.id.item_nb_reply_block);
        replyBlock.setOnClickListener(this);

        praiseAnim = AnimationUtils.loadAnimation(context,
                R.anim.fade_out_expand);

        praiseAnim.setAnimationListener(new FadeOutListener(this));
    }

    //根据活动真实状态刷新状态信息
    public void refreshStatus() {
        // The mark starts visible and is hidden only for status 1. Status 0 and -1 hide the
        // sign-up block and count and pick their own mark image. Status 1 with isOpen 0 shows the
        // sign-up views. Plain status 1 leaves them untouched. Any other status keeps the mark
        // visible with its current background.
        markIcon.setVisibility(View.VISIBLE);
        if (nbInfos.getStatus() == 0) {//未审批
            applyBlock.setVisibility(View.GONE);
            applyCountText.setVisibility(View.GONE);
            markIcon.setBackgroundResource(R.drawable.nb_assessing);
        } else if (nbInfos.getStatus() == 1 && nbInfos.getIsOpen() == 0) {//通过且需报名
            markIcon.setVisibility(View.GONE);
            applyBlock.setVisibility(View.VISIBLE);
            applyCountText.setVisibility(View.VISIBLE);
        } else if (nbInfos.getStatus() == 1) {//通过且无需报名
            markIcon.setVisibility(View.GONE);
        } else if (nbInfos.getStatus() == -1) {//拒绝
            applyBlock.setVisibility(View.GONE);
            applyCountText.setVisibility(View.GONE);
            markIcon.setBackgroundResource(R.drawable.nb_apply_reject);
        }
    }

    /**
     * The intent holds only the key; the object is handed over through appContext.dataMap. No
     * NEW_TASK flag is added, unlike WgMctMsgItem, so context is expected to be an Activity.
     */
    protected void startPage(Class<?> cls, String key, Object data) {// 开启新界面
        Intent intent = new Intent();
        intent.setClass(context, cls);
        intent.putExtra(AppConstants.KEY_PAGE_DATA, key);
        appContext.dataMap.put(key, data);
        context.startActivity(intent);
    }

    @Override
    public void onRequestResult(String jsonString, int sendFlag, Object retParmes) {
        // Both a null parse result (generic failure toast) and a code other than the success code
        // from resources (server message toast) count as failure.
        ResultBaseNew result = requester.parseResult(jsonString);

        if (result == null) {
            // 请求结果解析为空
            ToastUtil.show(this.context,
                    appContext.getString(R.string.network_request_fail));
        } else if (!result.getCode().equals(
                appContext.getString(R.string.network_request_success_code))) {
            // 请求失败，提示返回的信息
            ToastUtil.show(this.context, result.getMsg());
            // Only replies sent with flag 1433 reach addPraise. This failure path calls it with
            // false, and only when the message contains 一, which changes no state.
            if (sendFlag == 1433
                    && result.getMsg().indexOf("一") != -1) {
                addPraise(false);
            }
        } else {// 请求成功，更新页面
            if (result.getCode().equals(
                    appContext.getString(R.string.network_request_success_code))) {
                // The success code has already been matched on this branch, so for flag 1433 the
                // count rises by one.
                if (sendFlag == 1433) {
                    addPraise(true);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The first two branches match by view id and the rest by reference. The row itself is
        // checked after the praise block, so a tap on the block never opens the detail page.
        int i = v.getId();
        if (i == R.id.item_nb_connect_bbs_name) {// 跳转名片

            BbsInfos b = new BbsInfos();
            // The name card page receives a BbsInfos holding only the id and the bbs type. A null
            // type from nbInfos becomes 0.
            b.setId(nbInfos.getBbsId());
            bbsDao.queryBbs("" + b.getId(), appContext.getCurrentUser().getUserId());
            if (nbInfos.getBbsType() != null) {
                b.setBbsType(nbInfos.getBbsType());
            } else {
                b.setBbsType(0);
            }
            startPage(OrgBbsNameCardActivity.class, AppConstants.KEY_BBS_INFOS,
                    b);
        } else if (i == R.id.item_nb_praise_count_block) {
            // An already praised activity opens the praise list. Otherwise a praise action is
            // sent, and the count changes only when onRequestResult sees success.
            if (nbInfos.isCheckPraise())
                startPage(NbPraiseListActivity.class, AppConstants.KEY_NB_INFOS,
                        nbInfos);
            else {
                praiseSender.sendAction("赞",
                        "" + nbInfos.getId(), "1", null,
                        httpHelper);
                // The animation starts at once, before any reply arrives, so it plays even if the
                // request later fails.
                praiseIcon.startAnimation(praiseAnim);
            }
        } else if (v == this) {//用户查看活动详情
            startPage(NbDetailActivity.class, AppConstants.KEY_NB_INFOS,
                    nbInfos);
        } else if (v == applyBlock) {//活动报名
            // Sign-up is considered only when the user has no sign status, is not the creator
            // (creator name compared with the current user id), and both sign times are non-empty.
            // Otherwise the tap does nothing.
            if (nbInfos.getSignStatus() == null
                    && !nbInfos.getCreateUserName().equals(appContext.getCurrentUser().getUserId())//不是创建人
                    && !TextUtils.isEmpty(nbInfos.getSignStartTime()) && !TextUtils.isEmpty(nbInfos.getSignEndTime())) {//报名时间已设置
                Date now = new Date();
                Date end = DateUtil.toDate(nbInfos.getSignEndTime());//截止时间
                // A sign end time that DateUtil.toDate returns as null counts as ended. Sign-up
                // stays open up to and including the end instant, since only a time after it is
                // rejected.
                if (null != end && !now.after(end)) {
                    startPage(NbSignInActivity.class, AppConstants.KEY_NB_INFOS,
                            nbInfos);
                } else {
                    ToastUtil.show(context, "报名已结束");
                }
            }
        } else if (v == applyCountText) {//点击查看活动报名人
            startPage(NbCheckSignedListActivity.class,
                    AppConstants.KEY_NB_INFOS, nbInfos);
        } else if (v == replyBlock) {//点击查看评论及回复列表
            startPage(NbCheckCommentListActivity.class, AppConstants.KEY_NB_INFOS,
                    nbInfos);
        }
    }

    public void setmInfos(NbInfos nbInfos) {
        this.nbInfos = nbInfos;
        bbsDao = BbsDAO.getInstance(this.context);
        titleBtn.setText(nbInfos.getTitle());
        if (!TextUtils.isEmpty(nbInfos.getStartTime())) {
            startTimeText.setVisibility(View.VISIBLE);
            // substring(5, 16) needs at least 16 characters. For a value laid out as yyyy-MM-dd
            // HH:mm:ss, it keeps MM-dd HH:mm.
            startTimeText.setText("开始时间：" + nbInfos.getStartTime().substring(5, 16));
        } else {
            // Both branches keep the view visible, so a missing time reads as 未指定 instead of
            // leaving an empty gap.
            startTimeText.setVisibility(View.VISIBLE);
            startTimeText.setText("开始时间：" + "未指定");
        }
        if (!TextUtils.isEmpty(nbInfos.getEndTime())) {
            endTimeText.setVisibility(View.VISIBLE);
            endTimeText.setText("结束时间：" + nbInfos.getEndTime().substring(5, 16));
        } else {
            endTimeText.setVisibility(View.VISIBLE);
            endTimeText.setText("结束时间：" + "未指定");
        }
        if (TextUtils.isEmpty(nbInfos.getAddress())) {
            addrBtn.setText("未指定");
        } else {
            addrBtn.setText(nbInfos.getAddress());
        }
        containText.setText(nbInfos.getSmark());
        if (TextUtils.isEmpty(nbInfos.getBbsName())) {
            bbsNameText.setVisibility(View.GONE);
        } else {
            bbsNameText.setVisibility(View.VISIBLE);
            bbsNameText.setText(nbInfos.getBbsName());
        }
        browseText.setText("" + nbInfos.getBrowseNum());
        praiseText.setText("" + nbInfos.getSuperbNum());
        replyText.setText("" + nbInfos.getCommentNum());
        // The icon reflects the stored praise flag only when binding, so a later addPraise updates
        // the count text but not this background.
        praiseIcon.setBackgroundResource(nbInfos.isCheckPraise() ? R.drawable.praise1 : R.drawable.praise);

        // isOpen 0 shows the sign-up entry and the signed-up count (12 shows as 12人). Any other
        // value hides both.
        if (nbInfos.getIsOpen() == 0) {//需要报名
            applyBlock.setVisibility(View.VISIBLE);
            applyCountText.setVisibility(View.VISIBLE);
            applyCountText.setText(nbInfos.getSignNum() + "人");

            // The creator always sees 已通过, whatever their sign status.
            if (nbInfos.getCreateUserName().equals(appContext.getCurrentUser().getUserId())) {//活动创建人
                applyInText.setText("已通过");
            } else {
                if (nbInfos.getSignStatus() == null) {//未申请
                    // With both sign times set, the label depends on the end time: not yet passed
                    // shows 马上报名, passed or unparseable shows 报名结束. Without both times it defaults
                    // to 马上报名.
                    if (!TextUtils.isEmpty(nbInfos.getSignStartTime()) && !TextUtils.isEmpty(nbInfos.getSignEndTime())) {//报名时间已制定
                        Date now = new Date();
                        Date end = DateUtil.toDate(nbInfos.getSignEndTime());
                        if (null != end && !now.after(end)) {
                            applyInText.setText("马上报名");
                        } else
                            applyInText.setText("报名结束");
                    } else
                        applyInText.setText("马上报名");
                } else if (nbInfos.getSignStatus() == 0) {//已申请,审核中
                    applyInText.setText("已报名");
                } else if (nbInfos.getSignStatus() == 1) {//审核通过了
                    applyInText.setText("已通过");
                } else if (nbInfos.getSignStatus() == -1) {//被拒绝
                    applyInText.setText("已拒绝");
                }
            }
        } else {//兴趣活动，隐藏报名入口
            applyBlock.setVisibility(View.GONE);
            applyCountText.setVisibility(View.GONE);
        }
    }
}
