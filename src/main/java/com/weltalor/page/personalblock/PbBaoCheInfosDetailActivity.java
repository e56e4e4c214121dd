/*
 * Shows one charter-car post ("包车信息") and lets the viewer act on it. onCreate takes the post from
 * app.dataMap under dataKey and initViews builds the screen. If the post already has a title it is
 * bound at once; otherwise onLayoutReady starts a header refresh that fetches the full post. Every
 * network reply comes back through onRequestResult, which picks its branch by action code:
 * deleting, rebinding, replying or toggling the collection, and some branches broadcast the change
 * to other screens. bindData decides ownership, which chooses between the call/IM buttons and the
 * modify/delete buttons, and it also sets the wording of the more-menu.
 */
package com.weltalor.page.personalblock;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.weltalor.R;
import com.weltalor.album.AlbumActivity;
import com.weltalor.bean.Img;
import com.weltalor.bean.PbBaoCheInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.global.AppConstants;
import com.weltalor.global.ToastUtil;
import com.weltalor.dataaccess.BbsDataManager;
import com.weltalor.data.ResultParser;
import com.weltalor.page.ActivityBase;
import com.weltalor.page.contact.WkChatActivity;
import com.weltalor.page.forum.NameCardActivity;
import com.weltalor.utils.DateUtil;
import com.weltalor.utils.StringUtils;
import com.weltalor.view.emoji.EmojiconTextView;
import com.weltalor.view.popup.ActionMorePopup;
import com.weltalor.view.popup.DlgNotice;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgMarqueeBtn;
import com.weltalor.view.widget.WgPoster;
import com.weltalor.view.widget.WgReplyInputBar;
import com.weltalor.view.widget.WgStuffImg;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the action bar, the reply input bar and the pull-to-refresh header. The post it shows
 * lives in infos and is replaced whenever a fresh copy arrives from the server or from a
 * BAOCHE_UPDATED broadcast.
 */
public class PbBaoCheInfosDetailActivity
        extends ActivityBase
        implements WgActionBar.OnActionBarListener, WgReplyInputBar.OnReplyInputBarListener, PullToRefreshView.OnHeaderRefreshListener {
    private WgActionBar actionBar;
    private PullToRefreshView refreshView;
    private ScrollView scrollView;
    private TextView titleText;
    private WgStuffImg faceImg;
    private WgMarqueeBtn nameBtn;
    private TextView createTimeText;
    private TextView infoText1, infoText2;
    private ImageButton callBtn;
    private ImageButton imBtn;
    /**
     * The modify and delete buttons are shown only to the owner, and call/IM only to others (see
     * bindData).
     */
    private TextView modifyBtn, deleteBtn;

    private EmojiconTextView descText;
    private LinearLayout imgsBlock;
    private ImageView photoView0, photoView1, photoView2, photoView3;
    /**
     * The four photo slot ids in display order; loadImages indexes them by photo position, so at
     * most four photos are shown.
     */
    private int[] photoIds = {R.id.view_pb_post_detail_img0, R.id.view_pb_post_detail_img1, R.id.view_pb_post_detail_img2, R.id.view_pb_post_detail_img3};
    private WgPoster poster;
    private Button replyBtn;
    private ActionMorePopup moreMenu;
    private DlgNotice noticeDlg;
    private WgReplyInputBar replyInputBar;
    private DlgOkCancel confirmDlg;
    private DisplayImageOptions imgOptions;
    private DisplayImageOptions userFaceOptions;

    BbsDataManager bbsManager;
    private ResultParser requestManager;
    /**
     * The post being shown. It is read at creation and reassigned after a successful detail
     * request or an update broadcast.
     */
    PbBaoCheInfos infos;
    /**
     * True only while a header refresh is in flight, so that onRequestResult closes the refresh
     * header exactly once per request.
     */
    private boolean refreshing;
    /**
     * Set by bindData from the poster's identity; it decides which buttons and which menu items
     * are shown.
     */
    boolean isOwner;

    /**
     * Rewrites one entry of a menu array in place and hands that array to the popup. Call it after
     * bindData so that isOwner and the collected flag are current.
     */
    private void updateMenu() {
        if (isOwner) {
            menuItemsOwner[0] = "查看回应";
            moreMenu.setItems(menuItemsOwner);
        } else {
            // For non-owners the second item toggles its label with the collection state, e.g. a
            // collected post reads "取消收藏".
            if (infos.isCollected())
                menuItemsOther[1] = "取消收藏";
            else
                menuItemsOther[1] = "收藏帖子";
            moreMenu.setItems(menuItemsOther);
        }
    }

    /**
     * These arrays are field initialisers, so they are ready before updateMenu first runs, even
     * though they are declared below it.
     */
    private String[] menuItemsOwner = {"收藏帖子"};
    private String[] menuItemsOther = {"查看回应", "收藏帖子"};

    private void initViews() {
        // Post photos use the wg_corner radius, while poster faces (userFaceOptions) use
        // round_img_0. Both cache on disk but not in memory.
        imgOptions = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(getIntegerRes(R.integer.wg_corner))).build();
        userFaceOptions = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(getIntegerRes(R.integer.round_img_0))).build();
        actionBar = (WgActionBar) findViewById(R.id.action_bar_view_pb_post_detail);
        actionBar.setTvLeft("返回");
        actionBar.setTvRight("更多");
        actionBar.setOnActionBarListener(this);
        refreshView = (PullToRefreshView) findViewById(R.id.view_pb_post_detail_body);
        refreshView.setOnHeaderRefreshListener(this);
        // Pull refresh is disabled for the user; refreshes are started only from code in
        // onLayoutReady.
        refreshView.setRefreshEnabled(false, false);
        refreshView.setCorner(0);
        scrollView = (ScrollView) findViewById(R.id.view_pb_post_detail_scv);
        // The content stays hidden until bindData makes it visible.
        scrollView.setVisibility(View.GONE);

        titleText = (TextView) findViewById(R.id.view_pb_post_detail_title);

        faceImg = (WgStuffImg) findViewById(R.id.view_pb_post_detail_face);
        // Every clickable view routes to this activity's onClick, which tells them apart by
        // reference.
        faceImg.setOnClickListener(this);
        faceImg.setImageSize(app.getUiConfig().SQUARE_IMG_SIZE, app.getUiConfig().SQUARE_IMG_SIZE);
        faceImg.getIvBg().setScaleType(ImageView.ScaleType.FIT_START);
        nameBtn = (WgMarqueeBtn) findViewById(R.id.view_pb_post_detail_name);
        createTimeText = (TextView) findViewById(R.id.view_pb_post_detail_info0);
        infoText1 = (TextView) findViewById(R.id.view_pb_post_detail_info1);
        infoText2 = (TextView) findViewById(R.id.view_pb_post_detail_info2);
        callBtn = (ImageButton) findViewById(R.id.view_pb_post_detail_btn_call);
        callBtn.setOnClickListener(this);
        imBtn = (ImageButton) findViewById(R.id.view_pb_post_detail_btn_im);
        imBtn.setOnClickListener(this);
        modifyBtn = (TextView) findViewById(R.id.view_pb_post_detail_btn_modify);
        modifyBtn.setOnClickListener(this);
        deleteBtn = (TextView) findViewById(R.id.view_pb_post_detail_btn_detele);
        deleteBtn.setOnClickListener(this);


        descText = (EmojiconTextView) findViewById(R.id.view_pb_post_detail_desc);
        imgsBlock = (LinearLayout) findViewById(R.id.view_pb_post_detail_imgs_block);

        photoView0 = (ImageView) findViewById(R.id.view_pb_post_detail_img0);
        photoView1 = (ImageView) findViewById(R.id.view_pb_post_detail_img1);
        photoView2 = (ImageView) findViewById(R.id.view_pb_post_detail_img2);
        photoView3 = (ImageView) findViewById(R.id.view_pb_post_detail_img3);

        photoView0.setOnClickListener(this);
        photoView1.setOnClickListener(this);
        photoView2.setOnClickListener(this);
        photoView3.setOnClickListener(this);
        // The tag is each slot's index into photos; onClick passes it to AlbumActivity as the
        // starting position.
        photoView0.setTag(0);
        photoView1.setTag(1);
        photoView2.setTag(2);
        photoView3.setTag(3);
        photoView0.setScaleType(ImageView.ScaleType.CENTER_CROP);
        photoView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        photoView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
        photoView3.setScaleType(ImageView.ScaleType.CENTER_CROP);

        poster = (WgPoster) findViewById(R.id.view_pb_post_detail_poster);
        poster.setOnClickListener(this);
        replyBtn = (Button) findViewById(R.id.view_pb_post_detail_reply);
        replyBtn.setOnClickListener(this);
        replyBtn.setVisibility(View.GONE);
        // isOwner is only assigned in bindData, which runs further down in this method.
        if (isOwner) {
            replyBtn.setText("查看回应");
            poster.setVisibility(View.GONE);
        } else {
            replyBtn.setText("回  应");
            poster.setVisibility(View.GONE);
        }

        photoView0 = (ImageView) findViewById(R.id.view_pb_post_detail_img0);
        photoView1 = (ImageView) findViewById(R.id.view_pb_post_detail_img1);
        photoView2 = (ImageView) findViewById(R.id.view_pb_post_detail_img2);
        photoView3 = (ImageView) findViewById(R.id.view_pb_post_detail_img3);

        replyInputBar = (WgReplyInputBar) findViewById(R.id.view_pb_post_detail_reply_input_box);
        replyInputBar.setTextOnly(true);
        replyInputBar.setShowAtFriendBtn(false);
        replyInputBar.setOnWgReplyInputBarListener(this);
        // The popup must exist before loadColorScheme, because loadColorScheme themes it.
        moreMenu = new ActionMorePopup(this, actionBar, resources.getDimensionPixelSize(R.dimen.right_box_width), -2);
        moreMenu.setOnItemClickListener(new MorePopupListener(this));
        noticeDlg = new DlgNotice(this);

        // Runs after all themed views are found, since loadColorScheme touches the action bar,
        // buttons and popup.
        loadColorScheme();
        actionBar.setTvTitle("包车信息");
        // An empty title means the post is not fully loaded; the content stays invisible and
        // onLayoutReady starts the refresh that fetches it.
        if (!TextUtils.isEmpty(infos.getTitle())) {
            bindData();
        } else {
            scrollView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 绑定帖子数据
     */
    private void bindData() {
        // Ownership compares the poster's getUserName() with the current user's getUserId(). A
        // null UserBbsVo counts as not owner.
        if (infos.getUserBbsVo() != null && infos.getUserBbsVo().getUserName().equals(app.getCurrentUser().getUserId())) {
            isOwner = true;
        } else {
            isOwner = false;
        }
        scrollView.setVisibility(View.VISIBLE);
        titleText.setText("标题：");
        nameBtn.setText(infos.getTitle());
        createTimeText.setVisibility(View.VISIBLE);
        createTimeText.setText("发布时间：" + DateUtil.friendly_time(infos.getCreateTIme()));

        if (isOwner) {
            callBtn.setVisibility(View.GONE);
            imBtn.setVisibility(View.GONE);
            modifyBtn.setVisibility(View.VISIBLE);
            deleteBtn.setVisibility(View.VISIBLE);
        } else {
            callBtn.setVisibility(View.VISIBLE);
            imBtn.setVisibility(View.VISIBLE);
            modifyBtn.setVisibility(View.GONE);
            deleteBtn.setVisibility(View.GONE);

            //设置联系电话
            if (TextUtils.isEmpty(infos.getPhone())) {
                callBtn.setVisibility(View.INVISIBLE);
            } else {
                callBtn.setVisibility(View.VISIBLE);
            }

            // An openType of 0 hides the IM button; any other value shows it. The poster stays
            // hidden in both cases.
            if (infos.getOpenType() == 0) {
                poster.setVisibility(View.GONE);
                imBtn.setVisibility(View.INVISIBLE);
            } else {
                poster.setVisibility(View.GONE);
                imBtn.setVisibility(View.VISIBLE);
            }
        }

        descText.setText(StringUtils.parseUrl(infos.getSmark()));

        // photos is rebuilt on every bind: the first face image, if any, comes first, then the
        // whole photo list. For example, one face image and five photos give six entries.
        photos.clear();
        if (infos.getFaceImg().size() > 0) {
            photos.add(infos.getFaceImg().get(0));
        }
        if (infos.getPhotoList().size() > 0) {
            photos.addAll(infos.getPhotoList());
        }
        // Images are loaded before the menu update; the two steps are independent of each other.
        loadImages();
        updateMenu();
    }

    /**
     * Shared between loadImages and onClick, so the album opens on the same list that the slots
     * show.
     */
    private List<Img> photos = new ArrayList<Img>();

    private void loadImages() {
        // The poster's face image is loaded only when the post carries a UserBbsVo with a face
        // image.
        if (infos.getUserBbsVo() != null && infos.getUserBbsVo().getFaceImg() != null)
            imageLoadHelper.displayImage(infos.getUserBbsVo().getFaceImg(), app.getUiConfig().SQUARE_IMG_SIZE, faceImg.getIvBg(), imgOptions, null);

        // Entries beyond the fourth are not shown in a slot but still reach the album. With six
        // photos, slots 0–3 are filled.
        for (int i = 0; i < photos.size(); i++) {
            if (i < photoIds.length) {
                ImageView imgView = (ImageView) findViewById(photoIds[i]);
                imgView.setVisibility(View.VISIBLE);
                imageLoadHelper.displayImage(photos.get(i), app.getUiConfig().SQUARE_IMG_SIZE, imgView, imgOptions, null);
            }
        }
        // Hides and clears the slots left over. For example, with two photos, slots 2 and 3 become
        // INVISIBLE and drop their old bitmaps from an earlier bind.
        for (int i = photos.size(); i < photoIds.length; i++) {
            if (i < photoIds.length) {
                ImageView imgView = (ImageView) findViewById(photoIds[i]);
                imgView.setVisibility(View.INVISIBLE);
                imgView.setImageBitmap(null);
            }
        }
    }

    //点击标题栏事件
    @Override
    public void OnActionBarClick(View view) {
        switch (view.getId()) {
            case R.id.action_bar_llo_left:
                this.onBackPressed();
                break;
            case R.id.action_bar_llo_right:
                // moreMenu already holds the items set by the last updateMenu call.
                moreMenu.show();
                break;
        }
    }

    @Override
    public void onDataLoaded(String key) {
        super.onDataLoaded(key);

        // Another screen posts the edited post under BAOCHE_UPDATED; it is read back from
        // app.dataMap and rebound only when present.
        if (AppConstants.BAOCHE_UPDATED.equals(key)) {
            infos = (PbBaoCheInfos) app.dataMap.get(key);
            if (infos != null) {
                bindData();
            }
        }
    }

    @Override
    public void onRequestResult(String url, int action, Object obj) {
        super.onRequestResult(url, action, obj);

        // A null parse result is treated as a network failure. A code other than the success code
        // shows the server's message instead. Both paths close a pending refresh as failed.
        ResultBaseNew result = requestManager.parse(url);
        if (result == null) {
            ToastUtil.show(this, app.getString(R.string.network_request_fail));
            if (refreshing) {
                refreshing = false;
                refreshView.onRefreshComplete(false);
            }
        } else if (!result.getCode().equals(app.getString(R.string.network_request_success_code))) {
            ToastUtil.show(this, result.getMsg());
            if (refreshing) {
                refreshing = false;
                refreshView.onRefreshComplete(false);
            }
        } else {
            if (result.getCode().equals(app.getString(R.string.network_request_success_code))) {
                // The refresh header is closed as successful before the action-specific work runs.
                if (refreshing) {
                    refreshing = false;
                    refreshView.onRefreshComplete(true);
                }
                // The 1323 branch shows the delete-success toast, broadcasts BBS_DELETED with the
                // post, and closes this screen.
                if (action == 1323) {
                    ToastUtil.show(this, app.getString(R.string.del_bbs_success));
                    postData(AppConstants.BBS_DELETED, this.infos);
                    finish();
                } else if (action == 1330) {
                    // The 1330 branch rebinds from the parsed post. If parsing yields null, the
                    // old infos is kept and a toast is shown.
                    PbBaoCheInfos parsed = bbsManager.parseInfos(url);
                    if (parsed != null) {
                        infos = parsed;
                        bindData();
                    } else {
                        ToastUtil.show(this, "帖子数据有问题，请联系星河");
                    }
                } else if (action == 1326) {
                    // The 1326 branch runs only when the reply succeeded, so a failed reply keeps
                    // the typed text.
                    replyInputBar.inputEdit.setText("");
                    HideKeyboard(replyInputBar.inputEdit);
                    replyInputBar.expandPanel.setVisibility(View.GONE);
                    ToastUtil.show(this, "回应成功");
                } else if (action == 1338) {
                    noticeDlg.show(themeRes, "温馨提示", "收藏成功");
                    // The 1338 and 1339 branches flip the local collected flag, refresh the menu
                    // label, and broadcast COLLECTION_CHANGED so other screens can follow.
                    infos.setCollected(true);
                    updateMenu();
                    app.postData(AppConstants.COLLECTION_CHANGED, this.infos);
                } else if (action == 1339) {
                    noticeDlg.show(themeRes, "温馨提示", "取消收藏成功");
                    infos.setCollected(false);
                    updateMenu();
                    app.postData(AppConstants.COLLECTION_CHANGED, this.infos);
                }
            }
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Marked before the request so that onRequestResult knows to close the header.
        refreshing = true;
        // The id is turned into a string by concatenation; the reply comes back to onRequestResult
        // with the detail action.
        bbsManager.requestDetail(infos.getId() + "", requestHandler);
    }

    @Override
    public void onReplySubmit(String content) {
        // Only sends the reply; clearing the input and closing its panel wait for the successful
        // result in onRequestResult.
        bbsManager.sendReply(infos.getId() + "", content, requestHandler);
        HideKeyboard(replyInputBar.inputEdit);
    }

    @Override
    public void onReplyAtFriend(String content, String currtuid) {

    }

    @Override
    public void onReplyInputOpened() {
        // The soft keyboard is hidden whenever the input bar reports that it opened.
        HideKeyboard(replyInputBar.inputEdit);
    }

    @Override
    public void onReplyInputClosed() {
    }

    @Override
    protected void loadColorScheme() {
        super.loadColorScheme();
        // Theme slots used here: 9 for the action bar, 3 for the refresh view background, 2 for
        // the call, IM and reply buttons.
        actionBar.setBackgroundResource(themeRes[9]);
        refreshView.setBgColor(themeRes[3]);
        callBtn.setBackgroundResource(themeRes[2]);
        imBtn.setBackgroundResource(themeRes[2]);
        replyBtn.setBackgroundResource(themeRes[2]);
        moreMenu.applyTheme(themeRes);
    }

    @Override
    protected void onLayoutReady() {
        super.onLayoutReady();
        // Fits four square slots and three gaps into the block width. For example, a width of 1000
        // and GAP_IMG of 20 give (1000 − 60) / 4 = 235 px per side.
        int ivHeightSize = (imgsBlock.getWidth() - app.getUiConfig().GAP_IMG * 3) / 4;
        ViewGroup.LayoutParams layoutParams = photoView0.getLayoutParams();
        layoutParams.width = ivHeightSize;
        layoutParams.height = ivHeightSize;


        // All four slots share one LayoutParams object, so they all get the same size.
        photoView0.setLayoutParams(layoutParams);
        photoView1.setLayoutParams(layoutParams);
        photoView2.setLayoutParams(layoutParams);
        photoView3.setLayoutParams(layoutParams);

        // The delete confirmation dialog is created only here, so the delete button depends on
        // layout having completed.
        confirmDlg = new DlgOkCancel(this);
        confirmDlg.setListener(new ConfirmDeleteListener(this));

        // This is the deferred load promised by initViews: a post without a title is fetched
        // through the header refresh.
        if (TextUtils.isEmpty(infos.getTitle())) {
            refreshView.startRefresh();
        }
        // The poster card is filled only when the post carries a user with an id; otherwise it is
        // hidden.
        if (infos.getUserVo() != null && infos.getUserVo().getUserId() != null) {
            poster.setPosterName(infos.getUserVo().getUserName());
            poster.setPosterType(infos.getUserVo().getCommunityDescription());
            poster.getPosterFace().setMale(infos.getUserVo().getGender());
            imageLoadHelper.displayImage(infos.getUserVo().getUserFace(), app.getUiConfig().SQUARE_IMG_SIZE, poster.getPosterFace().getFace_iv(), userFaceOptions, null);
        } else
            poster.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        if (view == poster) {
            openActivityWithData(NameCardActivity.class, AppConstants.KEY_POSTER_USER, infos.getUserVo());
        } else if (view == modifyBtn) {
            openActivityWithData(PbBaoCheCreateActivity.class, AppConstants.KEY_MODIFY_BAOCHE, infos);
        } else if (view == deleteBtn) {
            confirmDlg.showWithThemes(themeRes, "确定删除该帖子？", 0, 0);
        } else if (view == imBtn) {
            openActivityWithData(WkChatActivity.class, AppConstants.KEY_CHAT_USER, infos.getUserVo());
        } else if (view == photoView0 || view == photoView1 || view == photoView2 || view == photoView3) {
            // The album gets the tapped slot's index plus the whole photos list, including entries
            // beyond the four shown.
            openActivityWithData(AlbumActivity.class, AppConstants.KEY_VIEW_DATA, new Object[]{(Integer) view.getTag(), photos, null});
        } else if (view == callBtn) {
            app.callPhone(infos.getPhone());
        } else if (view == faceImg) {
            openActivityWithData(NameCardActivity.class, AppConstants.KEY_VIEW_DATA, infos.getUserVo());
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A restored activity only calls handleRestoredState; no layout or views are set up, and
        // infos is not read.
        if (bundle != null) {
            this.handleRestoredState();
        } else {
            pageTag = "PbBaoCheInfosDetailActivity";
            infos = (PbBaoCheInfos) app.dataMap.get(dataKey);
            setContentView(R.layout.activity_pb_view_post_detail);
            bbsManager = BbsDataManager.getInstance(this);
            requestManager = ResultParser.getInstance(this);
            initViews();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // faceImg is null when the activity was restored without initViews, so the bitmaps are
        // released only when the views exist.
        if (faceImg != null) {
            faceImg.getIvBg().setImageBitmap(null);
            photoView0.setImageBitmap(null);
            photoView1.setImageBitmap(null);
            photoView2.setImageBitmap(null);
            photoView3.setImageBitmap(null);
        }
    }
}
