/*
 * Shows one user's profile card: basic and school details, signature, avatar, album and the
 * actions that depend on how the viewer relates to that user. The shown user comes from the app's
 * user cache in onCreate or onNewIntent. bindUser then sets the relation field (self, stranger,
 * friend or blacklisted), and the buttons and the "more" menu are rebuilt from that field. Server
 * calls go through RequestManager, FriendManager and ApiClient with numeric request codes. All
 * replies come back to onResult, which branches on the code, updates the local user DAO and the
 * base-info cache, and moves the relation and menu to their new state.
 */
package com.weltalor.page.forum;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.weltalor.R;
import com.weltalor.album.AlbumActivity;
import com.weltalor.api.ApiClient;
import com.weltalor.dataaccess.FriendManager;
import com.weltalor.api.RequestManager;
import com.weltalor.bean.Img;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.bean.User;
import com.weltalor.bean.UserBaseInfos;
import com.weltalor.dao.GroupNewDAO;
import com.weltalor.dao.UserDAO;
import com.weltalor.global.AppConstants;
import com.weltalor.global.HttpHelper;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.page.contact.WkChatActivity;
import com.weltalor.view.emoji.EmojiconTextView;
import com.weltalor.view.popup.ActionMenuPopup;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.popup.DlgSendMsg;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgFace;
import com.weltalor.view.widget.WgFlo;
import com.weltalor.view.widget.WgHorBtnBar;
import com.weltalor.view.widget.WgMarqueeBtn;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * User detail information: profile, album and the actions depending on the relation to the user.
 */
public class NameCardActivity extends ActivityBase implements HttpHelper.ResultListener,
        WgActionBar.OnActionBarListener, PullToRefreshView.OnHeaderRefreshListener {

    private WgActionBar actionBar;
    private PullToRefreshView refreshView;
    private WgFlo flowBody;
    private TextView wukongIdView;
    private WgMarqueeBtn nicknameView;
    private TextView remarkNameLabel;
    private WgMarqueeBtn remarkNameBtn;
    private TextView starView;
    private TextView birthdayView;
    private LinearLayout schoolLayout;
    private LinearLayout collegeLayout;
    private LinearLayout classLayout;
    private LinearLayout studentNoLayout;
    private TextView schoolView;
    private TextView collegeView;
    private TextView classView;
    private TextView studentNoView;
    private LinearLayout signLayout;
    private EmojiconTextView signatureView;
    private FrameLayout albumFrame;
    private TextView noPhotosHint;
    private Button addFriendBtn;
    private Button chatWithBtn;
    private Button personalPageBtn;
    private WgFace faceView;
    private WgHorBtnBar albumBtnBar;
    private ImageButton playMusicIcon;
    /**
     * Both option sets are built in onCreate and cache on disk: the avatar is drawn with the
     * round_img_0 corner radius and album thumbnails with wg_corner.
     */
    private DisplayImageOptions roundAvatarOptions;
    private DisplayImageOptions cornerImageOptions;
    private LinearLayout albumLayout;
    /**
     * Number of images in the last non-empty list given to showAlbum; it is not reset when an
     * empty list hides the album.
     */
    private int albumCount;

    private ActionMenuPopup moreMenu;

    /**
     * The user on the card. It is replaced by the app's current-user object on the own card, by
     * the parsed server copy after a user-info refresh, and by the cache entry on a new intent.
     * Most methods dereference it without a null check, so onCreate finishes the activity when it
     * is missing.
     */
    private User cardUser;
    /**
     * Entry of the app's base-info cache for the card user, used for the remark name; null when no
     * remark has been stored.
     */
    private UserBaseInfos baseInfos;
    private UserDAO userDao;
    private RequestManager requestSender;

    /**
     * Assigned in initHomeWatcher, so moveToGroup must not run before that.
     */
    ApiClient friendHelper;

    /**
     * 0: the user itself, 1: not a friend, 2: a friend, 3: in the blacklist.
     */
    private int relation = 0;

    /**
     * Image views made for the album bar; kept so onDestroy can clear their bitmaps.
     */
    private List<View> albumViews = new ArrayList<View>();

    /**
     * Set when a pull-to-refresh starts. The next onResult, whatever its request code, ends the
     * header animation and clears the flag.
     */
    private boolean refreshing;
    private String emptyText = "";

    private int requestCodeBase = 105;

    /**
     * Stored index of the friend row, filled by resolveRelation for a friend and written back with
     * the remark in the 324 branch; stays -1 for other relations.
     */
    int userIndex = -1;

    /**
     * Rebuilt by bindMenuItems on every relation change and handed to the "more" popup.
     */
    List<String> menuItems = new ArrayList<>();

    GroupNewDAO groupDao;
    /**
     * Looked up in initHomeWatcher for the current user: type "1" gives friendGroupId and type "0"
     * gives blacklistGroupId, which the 3234 branch files the user under.
     */
    String friendGroupId,blacklistGroupId;
    /**
     * Shared dialog for both the friend-request verification message and the remark name; the last
     * argument of showWithStyle tells the two uses apart.
     */
    DlgSendMsg sendMsgDialog;

    /**
     * Builds one square, center-cropped ImageView per image and hands them to the horizontal bar.
     * A null or empty list hides the whole album section instead, which onNewIntent relies on to
     * clear the previous user's photos.
     */
    private void showAlbum(List<Img> albumImgs) {
        if (albumImgs != null && albumImgs.size() > 0) {
            albumCount = albumImgs.size();
            albumViews.clear();

            // One layout-params object is shared by all thumbnails; its side length comes from the
            // display configuration's square image size.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(appContext.getDisplayConfig().SQUARE_IMG_SIZE,
                    appContext.getDisplayConfig().SQUARE_IMG_SIZE);
            for (int i = 0; i < albumCount; i++) {
                ImageView iv = new ImageView(this);
                iv.setLayoutParams(lp);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Loading is asynchronous; the view is added at once and its bitmap arrives
                // through imageLoadListener.
                imageLoader.displayImage(albumImgs.get(i).getUrlMid(), iv, cornerImageOptions, imageLoadListener);
                albumViews.add(iv);
            }

            // The bar is created once. Its click listener is set on every call, so it always uses
            // the image list that is currently displayed.
            if (albumBtnBar == null) {
                albumBtnBar = new WgHorBtnBar(this);
                albumFrame.addView(albumBtnBar);
            }
            albumBtnBar.setOnBtnClick(new AlbumClickListener(this, albumImgs));

            // albumViews was cleared above, so the bar gets only the views made in this call.
            albumBtnBar.setViews(albumViews);

            if (albumLayout.getVisibility() != View.VISIBLE)
                albumLayout.setVisibility(View.VISIBLE);
        } else {
            // Hiding only the outer layout leaves the bar and its old views in place until the
            // next non-empty list replaces them.
            albumLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills every view from cardUser, then sets button visibility and the menu from the relation.
     * It can run many times (first show, refresh result, remark result, user-update event), so
     * each branch sets both the shown and the hidden state instead of relying on the layout
     * defaults.
     */
    private void bindUser() {

        // firstly, we should resolve the relation
        resolveRelation();
        // resolveRelation runs before this guard, so the relation is updated even when the card is
        // then left unbound for a user without a name or id.
        if (cardUser == null || TextUtils.isEmpty(cardUser.getUserName()) || TextUtils.isEmpty(cardUser.getUserId()))
            return;

        /* basic information */
        wukongIdView.setText(cardUser.getUserId());
        if (!TextUtils.isEmpty(cardUser.getUserName()))
            nicknameView.setText(cardUser.getUserName());
        else
            nicknameView.setText(" ");
        // Remark names live in the app's base-info cache, keyed by the user id, not on the User
        // object.
        baseInfos = (UserBaseInfos) appContext.getBaseInfoCache().get(cardUser.getUserId());
        if (baseInfos != null && !TextUtils.isEmpty(baseInfos.getRemark())) {
            remarkNameLabel.setVisibility(View.VISIBLE);
            remarkNameBtn.setVisibility(View.VISIBLE);
            remarkNameBtn.setText(baseInfos.getRemark());
        } else {
            remarkNameLabel.setVisibility(View.GONE);
            remarkNameBtn.setVisibility(View.GONE);

        }

        if (!TextUtils.isEmpty(cardUser.getUserStar()))
            starView.setText(cardUser.getUserStar());
        else
            starView.setText("未填写");

        // The birthday must hold at least ten characters, or substring throws; for example
        // "1995-04-12 08:00:00" shows as "1995-04-12".
        if (!TextUtils.isEmpty(cardUser.getBirthday())) {
            logDebug("" + cardUser.getBirthday().substring(0, 10));
            birthdayView.setText(cardUser.getBirthday().substring(0, 10));
        } else
            birthdayView.setText(" ");

        String descri = cardUser.getCommunityDescription();
        // The school row is hidden only when the description equals the NO_DESCRIPTION constant;
        // an empty or null description still shows the row, with empty text.
        if (!TextUtils.isEmpty(descri) && descri.equals(AppConstants.NO_DESCRIPTION))
            schoolLayout.setVisibility(View.GONE);
        else {
            schoolLayout.setVisibility(View.VISIBLE);
            schoolView.setText(cardUser.getCommunityDescription());
        }

        // All three rows start hidden and are revealed step by step: same community shows the
        // college, same college id also shows the class, and same class name also shows the
        // student number. For example, a viewer in the same community but college 7 against the
        // card's college 5 sees only the college row. Comparing community ids requires
        // getCommunity_ids to be non-null on cardUser.
        collegeLayout.setVisibility(View.GONE);
        classLayout.setVisibility(View.GONE);
        studentNoLayout.setVisibility(View.GONE);
        // if the 2 users are in the same community, show the college if has.
        if (cardUser.getCommunity_ids().equals(appContext.getCurrentUser().getCommunity_ids())) {
            long collegeId = cardUser.getCollegeId();
            String collegeName = cardUser.getCollegeName();
            if (collegeId > 0 & !TextUtils.isEmpty(collegeName)) {
                collegeView.setText(collegeName);
                collegeLayout.setVisibility(View.VISIBLE);

                // then if the 2 users are in the same college, show the class
                // name.
                if (collegeId == appContext.getCurrentUser().getCollegeId()) {
                    String className = cardUser.getClassesName();
                    if (!TextUtils.isEmpty(className)) {
                        classView.setText(className);
                        classLayout.setVisibility(View.VISIBLE);

                        // then if the 2 user are in the same class, show the
                        // student No.
                        if (className.equals(appContext.getCurrentUser().getClassesName())) {
                            String sNo = cardUser.getStudentNo();
                            if (!TextUtils.isEmpty(sNo)) {
                                studentNoView.setText(sNo);
                                studentNoLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        }
        // On the own card, each non-empty college, class and student number is shown whatever the
        // comparisons above decided.
        if (cardUser.getUserId().equals(appContext.getCurrentUser().getUserId())) {
            if (cardUser.getCollegeId() > 0 && !TextUtils.isEmpty(cardUser.getCollegeName())) {
                collegeView.setText(cardUser.getCollegeName());
                collegeLayout.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(cardUser.getClassesName())) {
                classView.setText(cardUser.getClassesName());
                classLayout.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(cardUser.getStudentNo())) {
                studentNoView.setText(cardUser.getStudentNo());
                studentNoLayout.setVisibility(View.VISIBLE);
            }
        }
        // The text is reset to a space when empty, so a previous user's signature is not left
        // behind after onNewIntent.
        if (!TextUtils.isEmpty(cardUser.getDescription())) {
            signLayout.setVisibility(View.VISIBLE);
            signatureView.setText(cardUser.getDescription());
        } else {
            signLayout.setVisibility(View.GONE);
            signatureView.setText(" ");
        }

        // getDisplayName sets the action-bar title, while the nickname row above uses getUserName.
        actionBar.setTvTitle(cardUser.getDisplayName());
        faceView.setMale(cardUser.getGender());
        imageLoader.displayImage(cardUser.getUserFace().getUrlMid(), 
                faceView.getFace_iv(), roundAvatarOptions, imageLoadListener);

        // Relation 0 (self) and 3 (blacklisted) hide both bottom buttons. 1 and 2 show them and
        // reuse addFriendBtn as add or delete; onClick reads the same relation to choose the
        // action.
        if (relation == 0) {
            actionBar.setTvRight("更多");
            addFriendBtn.setVisibility(View.GONE);
            chatWithBtn.setVisibility(View.GONE);
        } else if (relation == 1) {
            actionBar.setTvRight("更多");
            addFriendBtn.setText("加为好友");
            addFriendBtn.setVisibility(View.VISIBLE);
            chatWithBtn.setVisibility(View.VISIBLE);
        } else if (relation == 2) {
            actionBar.setTvRight("更多");
            addFriendBtn.setText("删除好友");
            addFriendBtn.setVisibility(View.VISIBLE);
            chatWithBtn.setVisibility(View.VISIBLE);
        } else if (relation == 3) {
            actionBar.setTvRight("更多");
            addFriendBtn.setVisibility(View.GONE);
            chatWithBtn.setVisibility(View.GONE);
        }

        // The own album comes from the static ALBUM_LIST when the 800 result has filled it. Other
        // users' albums appear only through the 800 result.
        if (cardUser.getUserId().equals(appContext.getCurrentUser().getUserId()))
            if (AppConstants.ALBUM_LIST != null) {
                logDebug("initAlbum(appContext.mAlbumList)");
                showAlbum(AppConstants.ALBUM_LIST);
            }

        // Run last because the menu depends on the relation that resolveRelation set at the top.
        bindMenuItems();
    }

    /**
     * Puts the relation's actions into the menu, then the moderation pairs when the viewer is in
     * the card user's community and holds the matching authority flag. For example, a stranger
     * seen by a viewer with SILENCED == 1 in that community gets three items: blacklist, silence
     * and restore.
     */
    private void bindMenuItems() {
        if (menuItems != null)
            menuItems.clear();

        if (relation == 0) {
            menuItems.add("修改资料");
            menuItems.add("管理相册");
        } else if (relation == 1) {
            menuItems.add("加入黑名单");
        } else if (relation == 2) {
            menuItems.add("备注");
            menuItems.add("加入黑名单");
        } else if (relation == 3) {
            menuItems.add("移出黑名单");
        }

        // The community ids must parse as one integer, or parseInt throws NumberFormatException.
        // user is the viewer taken from the base activity, not cardUser.
        if (!TextUtils.isEmpty(cardUser.getCommunity_ids())) {
            if (appContext.isInCommunity(Integer.parseInt(cardUser.getCommunity_ids()))
                    && user.getAuth().getSILENCED() == 1) {
                menuItems.add("禁止发言");
                menuItems.add("恢复发言");
            }

            if (appContext.isInCommunity(Integer.parseInt(cardUser.getCommunity_ids()))
                    && user.getAuth().getFROZEN() == 1) {
                menuItems.add("冻结用户");
                menuItems.add("解冻用户");
            }
        }

        // moreMenu is created in onCreate after initViews, so this method needs onCreate to have
        // finished.
        moreMenu.setItems(menuItems);

    }

    /**
     * Finds every view and wires the click listeners. It reads cardUser, so it must run after the
     * cache lookup in onCreate.
     */
    private void initViews() {
        actionBar = (WgActionBar) findViewById(R.id.action_bar_view_name_card);
        actionBar.setTvLeft("返回");
        actionBar.setOnActionBarListener(this);

        refreshView = (PullToRefreshView) findViewById(R.id.view_name_card_body);
        refreshView.setOnHeaderRefreshListener(this);

        flowBody = (WgFlo) findViewById(R.id.view_name_card_flo_body);
        flowBody.setCorner(0);

        /* basic information */
        wukongIdView = (TextView) findViewById(R.id.name_card_wukong_id);
        nicknameView = (WgMarqueeBtn) findViewById(R.id.name_card_nickname);
        remarkNameLabel = (TextView) findViewById(R.id.name_card_remark_name_tv);
        remarkNameBtn = (WgMarqueeBtn) findViewById(R.id.name_card_remark_name);
        starView = (TextView) findViewById(R.id.name_card_star);
        birthdayView = (TextView) findViewById(R.id.name_card_brithday);

        /* network information */
        schoolLayout = (LinearLayout) findViewById(R.id.name_layout_school);
        collegeLayout = (LinearLayout) findViewById(R.id.name_layout_college);
        classLayout = (LinearLayout) findViewById(R.id.name_layout_class);
        studentNoLayout = (LinearLayout) findViewById(R.id.name_layout_student_no);

        schoolView = (TextView) findViewById(R.id.name_card_user_school);
        collegeView = (TextView) findViewById(R.id.name_card_user_college);
        classView = (TextView) findViewById(R.id.name_card_user_class);
        studentNoView = (TextView) findViewById(R.id.name_card_user_student_no);
        schoolView.setOnClickListener(this);

        /* signature */
        signLayout = (LinearLayout) findViewById(R.id.layout_sign);
        signatureView = (EmojiconTextView) findViewById(R.id.name_card_user_signature);

        /* album */
        albumFrame = (FrameLayout) findViewById(R.id.view_name_card_flo_album);
        noPhotosHint = (TextView) findViewById(R.id.name_card_no_photos_hint);

        /* bottom buttons */
        addFriendBtn = (Button) findViewById(R.id.view_name_card_add_friend);
        addFriendBtn.setOnClickListener(this);
        chatWithBtn = (Button) findViewById(R.id.view_name_card_chat_with);
        chatWithBtn.setOnClickListener(this);
        personalPageBtn = (Button) findViewById(R.id.view_name_card_go_to_personal_page);
        personalPageBtn.setOnClickListener(this);
        faceView = (WgFace) findViewById(R.id.view_name_card_wgface);
        faceView.setOnClickListener(this);
        albumLayout = (LinearLayout) findViewById(R.id.view_name_card_llo_album);

		/* play music */
        playMusicIcon = (ImageButton) findViewById(R.id.play_music_icon);

        if (cardUser.getUserId().equals(appContext.getCurrentUser().getUserId()))
            playMusicIcon.setVisibility(View.GONE);
        else
            playMusicIcon.setVisibility(View.GONE);


        // The color scheme is applied last because loadColorScheme styles the action bar, both
        // bottom buttons, the music icon and the personal-page button, which must all be found by
        // then.
        loadColorScheme();
    }

    /**
     * Sets the relation in a fixed order: self first, then the blacklist, then the friend table. A
     * blacklisted user therefore gets 3 even when a friend row for them exists. A null cardUser
     * leaves the relation as it was.
     */
    private void resolveRelation() {
        // firstly, we should resolve the relation
        if (cardUser != null) {
            if (cardUser.getUserId().equals(appContext.getCurrentUser().getUserId())) {
                // On the own card, cardUser is swapped for the current-user object, so later edits to
                // the current user show up on rebind.
                cardUser = appContext.getCurrentUser();
                relation = 0;
                personalPageBtn.setText("我的主页");

            }
            else if (dataParser.isBlacklisted(cardUser.getUserId()))
                relation = 3;

            else {
                // The friend row is keyed by both the card user's id and the viewer's id, so
                // another account's friends on the same device do not count.
                User friend = userDao.findByUserIdAndBelongUser(cardUser.getUserId(),user.getUserId());
                if(friend == null)
                    relation = 1;
                else {
                    relation = 2;
                    // userIndex is set only in the friend branch and is not reset for other
                    // relations.
                    userIndex = friend.getUser_index();
                    // The friend's belongUserId and groupId are kept on cardUser. The refresh result
                    // and the remark update need them to address the stored friend row.
                    cardUser.setBelongUserId(friend.getBelongUserId());
                    cardUser.setGroupId(friend.getGroupId());
                }
            }

        }
    }

    /**
     * The four moderation calls differ in endpoint and request code; the codes 1123 to 1126 select
     * the matching success toast in onResult.
     */
    final void silenceUser() {
        requestSender.postUserStatus(1123, cardUser.getUserId(), this.httpHelper);
    }

    final void unsilenceUser() {
        requestSender.postUserRestore(1124, cardUser.getUserId(), this.httpHelper);
    }

    final void freezeUser() {
        requestSender.postUserStatus(1125, cardUser.getUserId(), this.httpHelper);
    }

    final void unfreezeUser() {
        requestSender.postUserUnfreeze(1126, cardUser.getUserId(), this.httpHelper);
    }

    /**
     * 当前名片上的用户
     */
    final User getCardUser() {
        return cardUser;
    }

    /**
     * 删除好友，结果由请求码 8 处理
     */
    final void deleteFriend() {
        // The group id comes from the friend row that resolveRelation copied onto cardUser.
        FriendManager.getInstance(this).deleteFriend(cardUser.getGroupId(), user.getUserId(), cardUser.getUserId(), 8, httpHelper);
    }

    /**
     * 把名片上的用户移到分组 groupId：移入黑名单的结果由请求码 3234 处理，移回好友分组的由 8 处理
     */
    final void moveToGroup(String groupId, int requestCode) {
        // The current group passed here also comes from the friend row copied by resolveRelation;
        // for a stranger it is whatever cardUser already holds.
        friendHelper.moveToGroup(groupId, cardUser.getUserId(), cardUser.getGroupId(), requestCode, httpHelper);
    }

    /**
     * 输入好友的备注名
     */
    final void showRemarkInput() {
        // The title is shown with the REQUEST_REMARK tag; onClick shows the same dialog with 0 for
        // the verification message.
        sendMsgDialog.showWithStyle(colorScheme, "请输入备注名", 0, REQUEST_REMARK);
    }

    /**
     * 保存好友的备注名（本地），并显示在名片上
     */
    final void setRemark(String remark) {
        // Writes only the in-memory base-info cache and the remark views. A cache entry is created
        // when missing, so the next bindUser finds the remark. The server-confirmed path is the
        // 324 branch of onResult.
        UserBaseInfos infos = (UserBaseInfos) appContext.getBaseInfoCache().get(cardUser.getUserId());
        if (infos == null) {
            infos = new UserBaseInfos();
            appContext.getBaseInfoCache().put(cardUser.getUserId(), infos);
        }
        infos.setRemark(remark);
        remarkNameLabel.setVisibility(View.VISIBLE);
        remarkNameBtn.setVisibility(View.VISIBLE);
        remarkNameBtn.setText(remark);
    }

    /** 备注名输入框的标记 */
    static final int REQUEST_REMARK = 2;

    /**
     * 发送好友请求，附带验证消息
     */
    final void sendFriendRequest(String message) {
        // A successful reply comes back as code 323 and only shows a toast; the relation stays 1
        // until the other user accepts.
        FriendManager.getInstance(this).addFriend(cardUser.getUserId(), message, 323, httpHelper);
    }

    @Override
    public void OnActionBarClick(View v) {
        // The left area goes back. The right area, labelled by bindUser, opens the menu that
        // bindMenuItems filled.
        switch (v.getId()) {
            case R.id.action_bar_llo_left:
                onBackPressed();
                break;
            case R.id.action_bar_llo_right:

                moreMenu.show();

                break;

            default:
                break;
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // The flag is set before the request so that onResult closes the header on success or
        // failure.
        refreshing = true;
        requestSender.fetchUserInfo(cardUser.getUserId(), this.httpHelper);
    }

    // ================================ Events processing =================================

    @Override
    public void showMessageDelayed(String msg) {
        // Only the user-update broadcast is handled, and only on the own card: the current-user
        // object may have been edited, so it is taken again and everything is rebound.
        super.showMessageDelayed(msg);
        if (AppConstants.USER_UPDATE_ACTION.equals(msg)) {
            if (cardUser.getUserId().equals(appContext.getCurrentUser().getUserId())) {
                cardUser = appContext.getCurrentUser();
                bindUser();
            }
        }
    }

    @Override
    public void onResult(String result, int requestCode, Object obj) {
        // Every reply is parsed once into the common result wrapper; a null wrapper means the body
        // could not be read.
        super.onResult(result, requestCode, obj);

        // The three branches end the refresh header with false, false and true. Only the success
        // branch dispatches on the request code, so failures never change the relation or local
        // data.
        ResultBaseNew rbnNew = dataParser.parseResult(result);
        if (rbnNew == null) {
            ToastUtil.show(this, appContext.getString(R.string.network_request_fail));

            if (refreshing) {
                refreshing = false;
                refreshView.onHeaderRefreshComplete(false);
            }
        } else if (!rbnNew.getCode().equals(appContext.getString(R.string.network_request_success_code))) {

            if (refreshing) {
                refreshing = false;
                refreshView.onHeaderRefreshComplete(false);
            }

            ToastUtil.show(this, rbnNew.getMsg());
        }

        else if (rbnNew.getCode().equals(appContext.getString(R.string.network_request_success_code))) {

            // The header closes before dispatch, so the first reply after a pull ends the
            // animation even if it is for another request.
            if (refreshing) {
                refreshing = false;
                refreshView.onHeaderRefreshComplete(true);
            }

            // Album images. ALBUM_LIST is filled only on the own card and only when empty, so a
            // later 800 reply for the own card updates the view but not the static copy.
            if (requestCode == 800) { // album images
                List<Img> imgList = dataParser.parseImgs(result);
                if (imgList == null) {
                    return;
                }
                showAlbum(imgList);
                if (cardUser.getUserId().equals(appContext.getCurrentUser().getUserId()) && AppConstants.ALBUM_LIST == null) {
                    AppConstants.ALBUM_LIST = new ArrayList<Img>();
                    AppConstants.ALBUM_LIST.addAll(imgList);
                }
            }

            else if (requestCode == 1101) { // user info
                // This local user shadows the base activity's user field until the end of the
                // branch.
                User user = dataParser.parseUser(result);
                if (user == null)
                    return;

                // For a friend, the owner id and group copied from the friend row by
                // resolveRelation are moved onto the fresh server copy before it updates the
                // stored row, so later remark and group calls still address that row.
                if (relation == 2){
                    user.setBelongUserId(cardUser.getBelongUserId());
                    user.setGroupId(cardUser.getGroupId());
                    userDao.updateFromUser(cardUser.getBelongUserId(),user);
                }
                cardUser = user;
                // The detail request takes getId, which is not the getUserId used elsewhere; its
                // reply is handled by whichever code the request manager uses.
                requestSender.fetchUserDetail(cardUser.getId(), this.httpHelper);

                // bindUser runs resolveRelation again against the new object, so the relation,
                // userIndex and friend fields are refreshed too.
                bindUser();
            }

            else if (requestCode == 8) { // friend deleted or moved out of the blacklist
                // Code 8 serves both deleting a friend and moving a user out of the blacklist. The
                // local row is removed in both cases, and the contacts list on the home screen is
                // reloaded only when a row was deleted and the whole chain of home activity, chat
                // fragment and contacts list exists.
                boolean isDeleted = userDao.deleteByUserIdAndBelongUser(cardUser.getUserId(), user.getUserId());
                if(isDeleted && appContext.getHomeActivity() instanceof WkMainActivity && ((WkMainActivity) appContext.getHomeActivity()).chatFragment.contactsFragment != null && ((WkMainActivity) appContext.getHomeActivity()).chatFragment.contactsFragment.getContactsList() != null)
                    ((WkMainActivity) appContext.getHomeActivity()).chatFragment.contactsFragment.getContactsList().loadContactsAsync();

                remarkNameLabel.setVisibility(View.GONE);
                remarkNameBtn.setVisibility(View.GONE);


                // Both previous states end as a stranger (1); they differ only in the toast. For
                // any other relation the buttons and menu stay as they were.
                if (relation == 2) {
                    addFriendBtn.setVisibility(View.VISIBLE);
                    chatWithBtn.setVisibility(View.VISIBLE);
                    relation = 1;
                    bindMenuItems();
                    addFriendBtn.setText("加为好友");
                    ToastUtil.show(NameCardActivity.this, appContext.getString(R.string.del_friend_success));
                } else if (relation == 3) {
                    addFriendBtn.setVisibility(View.VISIBLE);
                    chatWithBtn.setVisibility(View.VISIBLE);
                    relation = 1;
                    bindMenuItems();
                    addFriendBtn.setText("加为好友");
                    ToastUtil.show(NameCardActivity.this, appContext.getString(R.string.move_friend_out_of_blacklist_success));
                }
            }

            else if (requestCode == 3234) { // moved to the blacklist
                remarkNameLabel.setVisibility(View.GONE);
                remarkNameBtn.setVisibility(View.GONE);
                // the stored friend goes to the blacklist group too, as the contacts page does; a stranger is stored there
                userDao.fileInGroup(cardUser.getUserId(), cardUser, blacklistGroupId, user.getUserId());
                // The add and chat buttons are not touched here; only the relation and the menu
                // change.
                relation = 3;
                bindMenuItems();

                ToastUtil.show(NameCardActivity.this, appContext.getString(R.string.move_friend_to_blacklist_success));
            }

            else if (requestCode == 323) { // friend request sent
                ToastUtil.show(NameCardActivity.this, appContext.getString(R.string.add_friend_send));
            }

            else if (requestCode == 324) { // remark name set
                remarkNameLabel.setVisibility(View.VISIBLE);
                remarkNameBtn.setVisibility(View.VISIBLE);
                // A new entry is built from the remark that the request carried in obj, replacing
                // any cached entry with other fields.
                baseInfos = new UserBaseInfos();
                baseInfos.setUserId(cardUser.getUserId());
                baseInfos.setRemark((String) obj);
                // Remove then put replaces the cached entry for this user with the new one.
                appContext.baseInfoCache.remove(cardUser.getUserId()); // 重新添加备注名
                appContext.baseInfoCache.put(cardUser.getUserId(), baseInfos);
                // bindUser reads the remark back from the cache, so the cache must be updated
                // first.
                bindUser();

                // The stored friend row is updated after the rebind, with the owner id from the
                // friend row and the index that resolveRelation found.
                userDao.updateIndexAndMarks(cardUser.getBelongUserId(), cardUser.getUserId(), baseInfos.getRemark(), userIndex);
                ToastUtil.show(NameCardActivity.this, appContext.getString(R.string.friend_remark_success));
            }

            else if (requestCode == 1123) {
                // The success toasts for the four moderation codes; they do not change the
                // relation or the menu.
                ToastUtil.show(context, "操作成功，该用户将不能进行聊天、发帖、回复、点赞等操作");
            }

            else if (requestCode == 1124) {
                ToastUtil.show(context, "恢复成功");
            }

            else if (requestCode == 1125) {
                ToastUtil.show(context, "操作成功，该用户已被冻结");
            }

            else if (requestCode == 1126) {
                ToastUtil.show(context, "解冻成功");
            }
        }

    }

    @Override
    protected void loadColorScheme() {
        super.loadColorScheme();
        // Indexes 9 and 2 select entries of the scheme array that the base class loaded.
        actionBar.setBackgroundResource(colorScheme[9]);
        addFriendBtn.setBackgroundResource(colorScheme[2]);
        chatWithBtn.setBackgroundResource(colorScheme[2]);
        playMusicIcon.setBackgroundResource(colorScheme[2]);
        personalPageBtn.setBackgroundResource(colorScheme[2]);

    }

    // ========================== Basement part ==================================

    @Override
    protected void initHomeWatcher() {
        // The card user is checked again here because later steps dereference it.
        super.initHomeWatcher();

        // Without a card user or user id the activity finishes before bindUser, which would
        // otherwise fail.
        if (cardUser == null || TextUtils.isEmpty(cardUser.getUserId())) {
            finishSafely();
            return;
        }
        bindUser();
        // A refresh starts for any other user. For the own card it starts only while the static
        // album list is still null, since its album is otherwise shown from that list.
        if (!cardUser.getUserId().equals(user.getUserId()) || AppConstants.ALBUM_LIST == null)
            refreshView.headerRefreshing();

        friendHelper = ApiClient.getInstance(context);

        groupDao = GroupNewDAO.getInstance(this);
        // Both group ids are looked up for the current account; the blacklist id is used by the
        // 3234 branch.
        friendGroupId = groupDao.findIdByTypeAndUser("1",appContext.getCurrentUser().getUserId());
        blacklistGroupId = groupDao.findIdByTypeAndUser("0",appContext.getCurrentUser().getUserId());

        // The dialog is created here, after bindUser, so the add-friend and remark actions need
        // this method to have run first.
        sendMsgDialog = new DlgSendMsg(this);
        sendMsgDialog.setOnSendListener(new SendMsgListener(this));

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // The avatar opens the album viewer with a one-image list holding the user's face.
        if (v == faceView) {
            List<Img> list = new ArrayList<Img>();
            list.add(cardUser.getUserFace());
            // The extra is an array of three values: 0, the one-image list and null.
            openPageWithExtra(AlbumActivity.class, AppConstants.EXTRA_ALBUM, new Object[]{0, list, null});
        } else if (v == personalPageBtn)
            openPageWithExtra(PersonalPageActivity.class, AppConstants.EXTRA_USER, cardUser);
        else if (v == addFriendBtn) {

            // relation 1 asks for a verification message capped at 50 characters; relation 2 asks
            // for confirmation before deleting. Relations 0 and 3 hide this button, and a click
            // then does nothing here.
            if (relation == 1) {
                sendMsgDialog.bodyEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
                sendMsgDialog.showWithStyle(colorScheme, "请输入验证消息", 0, 0);
            } else if (relation == 2) {
                final DlgOkCancel deleteDialog = new DlgOkCancel(this);
                deleteDialog.setOkListener(new DeleteFriendListener(this));
                // The confirm listener gets the activity and can call deleteFriend, whose reply
                // arrives as code 8.
                deleteDialog.showWithThemes(colorScheme, "确定删除好友" + cardUser.getUserName() + "？", 0, 1);
            }

        } else if (v == chatWithBtn) {
            openPageWithExtra(WkChatActivity.class, AppConstants.EXTRA_CHAT_USER, cardUser);
        }else if(v == schoolView){
        }
    }

    // ================================ Activity life cycle method ===============================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class runs first because appContext, extraKey and the other inherited fields
        // are used below.
        super.onCreate(savedInstanceState);

        // A recreated instance (for example after a configuration change or process restore)
        // closes itself instead of rebuilding the card.
        if (savedInstanceState != null) {
            finishSafely();
            return;
        }
        logTag = "NameCardActivity";
        // The user to show is handed over through the app's user cache under extraKey, not through
        // the intent itself.
        cardUser = (User) appContext.userCache.get(extraKey);
        if (cardUser == null) {
            finishSafely();
            return;
        }

        // The layout, request manager and image options are set up before initViews, which needs
        // them.
        setContentView(R.layout.activity_name_card);
        requestSender = RequestManager.getInstance(this);

        // Avatars use the round_img_0 radius and album images the wg_corner radius; both are
        // cached on disk.
        roundAvatarOptions = new DisplayImageOptions.Builder().cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(getIntegerValue(R.integer.round_img_0))).build();
        cornerImageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(getIntegerValue(R.integer.wg_corner))).build();

        // userDao is assigned after initViews and before any bindUser call, which needs it through
        // resolveRelation.
        initViews();

        userDao = UserDAO.getInstance(context);

        // The popup is anchored to the action bar with a fixed width from resources and a wrapped
        // height; its listener gets the activity so it can call the moderation, group and remark
        // methods.
        moreMenu = new ActionMenuPopup(NameCardActivity.this, actionBar,
                resources.getDimensionPixelSize(R.dimen.right_box_width), LinearLayout.LayoutParams.WRAP_CONTENT);
        moreMenu.setMoreMenuListener(new MoreMenuListener(this));
        moreMenu.setColorScheme(colorScheme);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // faceView is null when onCreate finished early, so no views exist and nothing is cleared.
        if (faceView != null) {
            for (int i = 0; i < albumViews.size(); i++)
                ((ImageView) albumViews.get(i)).setImageBitmap(null);
            albumViews.clear();

            faceView.getFace_iv().setImageBitmap(null);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A new intent swaps in the user now stored under extraKey; without a user id the activity
        // closes.
        cardUser = (User) appContext.userCache.get(extraKey);
        if (cardUser == null || TextUtils.isEmpty(cardUser.getUserId())) {
            finishSafely();
            return;
        }
        bindUser();
        refreshView.headerRefreshing();
        // An empty list hides the previous user's album until the refresh brings the new one.
        showAlbum(new ArrayList<Img>());
    }

    @Override
    public void onStop() {
        super.onStop();

        // The menu is created only after onCreate fully succeeds, hence the null check; it is
        // closed whenever the activity stops.
        if (moreMenu != null)
            moreMenu.dismiss();
    }

}
