/*
 * Edits a forum promotion draft held in the ForumInfos found in appContext.dataMap. onCreate
 * fetches the draft and pads an empty vote list to twenty entries. initViews wires the twenty
 * fixed vote-item widgets and calls bindData to copy the draft into them. The action bar's right
 * button runs checkInput, which validates the form and writes it back, and then the draft is
 * reattached to ForumInfos and the page closes. voteType and voteCount are shared state: bindData
 * and the cart-type-5 branch of initViews set them, and checkInput reads them to decide which
 * items to validate and save.
 */
package com.weltalor.page.forum;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.weltalor.R;
import com.weltalor.album.AlbumActivity;
import com.weltalor.bean.ForumInfos;
import com.weltalor.bean.Img;
import com.weltalor.bean.PromotionInfos;
import com.weltalor.bean.VoteInfos;
import com.weltalor.global.AppConstants;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.utils.DateUtil;
import com.weltalor.view.emoji.EmojiconEditText;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.popup.DlgPopupList;
import com.weltalor.view.popup.DlgTimeSelect;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgInputImg;
import com.weltalor.view.widget.WgItemVoteInput;
import com.weltalor.view.widget.WgLlo;
import com.weltalor.view.widget.WgSingleSeleterBtn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 添加活动
 */
public class CreatePromotionActivity extends ActivityBase implements WgActionBar.OnActionBarListener, WgInputImg.WgInputImgListener {
    //标题文本
    private EmojiconEditText titleEdit;
    //页面主体
    private WgLlo body;
    //活动开始时间
    TextView startTimeView;
    //活动结束时间
    TextView endTimeView;
    //活动备注
    private EmojiconEditText remarkEdit;
    //类型 0 报名  1 投票
    private LinearLayout typeBlock;
    /**
     * Two-choice selector for signup versus vote; its listener object receives this activity.
     */
    private WgSingleSeleterBtn typeSelecter;

    /**
     * Red dot beside the remark field; it is made invisible when the forum's cart type is 5.
     */
    TextView redDotView;
    //封面
    private WgInputImg coverInput;
    //投票项标签
    TextView voteTagView;
    //投票数按钮
    Button voteNumBtn;
    //操作bar
    private WgActionBar actionBar;
    //投票数选择列表
    private DlgPopupList popupList;
    //时间选择
    private DlgTimeSelect timeSelect;
    //是否弹出的对话框
    private DlgOkCancel okCancelDlg;
    //论坛信息
    private ForumInfos forumInfos;
    //活动信息
    PromotionInfos promotionInfos;
    /**
     * Built in onCreate before initViews, with memory and disk caching and rounded corners, and
     * shared by every image load on this page.
     */
    private DisplayImageOptions displayOptions;
    /**
     * Label for the vote count button, read at index voteCount minus 2, so the 19 entries cover
     * counts 2 through 20; e.g. voteCount 5 reads index 3.
     */
    String[] voteNumNames = {"两个", "三个", "四个", "五个", "六个", "七个", "八个", "九个", "十个", "十一个", "十二个",
            "十三个", "十四个", "十五个", "十六个", "十七个", "十八个", "十九个", "二十个"};
    /**
     * The twenty vote-item widgets in layout order. Index i here matches index i of the vote list
     * and of itemIndexes, and the array's length sets how many VoteInfos onCreate creates.
     */
    int[] voteIds = {R.id.create_promotion_vote0, R.id.create_promotion_vote1, R.id.create_promotion_vote2, R.id.create_promotion_vote3,
            R.id.create_promotion_vote4, R.id.create_promotion_vote5, R.id.create_promotion_vote6, R.id.create_promotion_vote7,
            R.id.create_promotion_vote8, R.id.create_promotion_vote9, R.id.create_promotion_vote10, R.id.create_promotion_vote11,
            R.id.create_promotion_vote12, R.id.create_promotion_vote13, R.id.create_promotion_vote14, R.id.create_promotion_vote15,
            R.id.create_promotion_vote16, R.id.create_promotion_vote17, R.id.create_promotion_vote18, R.id.create_promotion_vote19};
    /**
     * Circled numerals used as each item's label, one per entry of voteIds.
     */
    private String[] itemIndexes = {"①", "②", "③", "④", "⑤", "⑥", "⑦", "⑧", "⑨", "⑩", "⑪", "⑫", "⑬", "⑭", "⑮", "⑯",
            "⑰", "⑱", "⑲", "⑳"};
    /**
     * Filled once in initViews with the same widgets, in voteIds order.
     */
    List<WgItemVoteInput> voteInputs = new ArrayList<>();

    /**
     * Each vote item's cover widget gets the id voteIdBase + i, so id - voteIdBase recovers the
     * vote index in onAction and onTextAction; e.g. the cover of item 3 gets 2344.
     */
    private int voteIdBase = 2341;

    /**
     * Copies the draft into the views. It must run after initViews has found every view, and the
     * vote list must hold at least as many entries as voteIds, because both branches touch all
     * twenty items.
     */
    private void bindData() {
        //基本信息
        titleEdit.setText(promotionInfos.getTitle());
        startTimeView.setText(promotionInfos.getStartTime());
        endTimeView.setText(promotionInfos.getEndTime());
        remarkEdit.setText(promotionInfos.getSmark());
        //封面
        if (promotionInfos.getImgList().size() == 1 && !TextUtils.isEmpty(promotionInfos.getImgList().get(0).getUrlSmall())) {
            imageLoader.displayImage(promotionInfos.getImgList().get(0).getUrlMid(), coverInput.getIvBg(), displayOptions, null);
            coverInput.setAddVisible(false);
        } else if (promotionInfos.getImgList().size() == 1 && !TextUtils.isEmpty(promotionInfos.getImgList().get(0).getLocalFilePath())) {
            imageLoader.displayImage("file://" + promotionInfos.getImgList().get(0).getLocalFilePath(), coverInput.getIvBg(), displayOptions);
            coverInput.setAddVisible(false);
        } else {
            coverInput.setAddVisible(true);
        }

        //投票信息
        if (promotionInfos.getIsVote() == 0) {   //报名
            // Signup mode hides every vote item, drops its image and resets its VoteInfos with
            // init, so vote data left from an earlier choice is not kept.
            voteType = 0;
            typeSelecter.setCurrentSelected(0);
            voteTagView.setVisibility(View.GONE);
            voteNumBtn.setVisibility(View.GONE);
            for (int i = 0; i < voteIds.length; i++) {
                WgItemVoteInput wgItemVoteInput = (WgItemVoteInput) findViewById(voteIds[i]);
                wgItemVoteInput.setVisibility(View.GONE);
                wgItemVoteInput.getCoverView().getIvBg().setImageBitmap(null);
                promotionInfos.getVoteList().get(i).init();
            }
        } else if (promotionInfos.getIsVote() == 1) {  //投票
            voteType = 1;
            typeSelecter.setCurrentSelected(1);
            voteTagView.setVisibility(View.VISIBLE);
            voteNumBtn.setVisibility(View.VISIBLE);
            // A saved count of 0 means none was chosen, so the default voteCount of 2 is stored;
            // otherwise the saved count becomes current.
            if (promotionInfos.getVotesNum() == 0) {
                promotionInfos.setVotesNum(voteCount);
            } else {
                voteCount = promotionInfos.getVotesNum();
            }
            for (int i = 0; i < voteCount; i++) {
                WgItemVoteInput wgItemVoteInput = (WgItemVoteInput) findViewById(voteIds[i]);
                wgItemVoteInput.setVisibility(View.VISIBLE);
                //投票封面
                if (promotionInfos.getVoteList().get(i).getVoteImgList().size() > 0 && !TextUtils.isEmpty(promotionInfos.getVoteList().get(i).getVoteImgList().get(0).getUrlSmall())) {
                    imageLoader.displayImage(promotionInfos.getVoteList().get(i).getVoteImgList().get(0).getUrlSmall(), wgItemVoteInput.getCoverView().getIvBg(), displayOptions);
                    wgItemVoteInput.getCoverView().setAddVisible(false);
                } else if (promotionInfos.getVoteList().get(i).getVoteImgList().size() > 0 && !TextUtils.isEmpty(promotionInfos.getVoteList().get(i).getVoteImgList().get(0).getLocalFilePath())) {
                    imageLoader.displayImage("file://" + promotionInfos.getVoteList().get(i).getVoteImgList().get(0).getLocalFilePath(), wgItemVoteInput.getCoverView().getIvBg(), displayOptions);
                    wgItemVoteInput.getCoverView().setAddVisible(false);
                } else {
                    wgItemVoteInput.getCoverView().setAddVisible(true);
                }
                wgItemVoteInput.getTitleView().setText(promotionInfos.getVoteList().get(i).getVoteTitle());
                wgItemVoteInput.getContainView().setText(promotionInfos.getVoteList().get(i).getRemark());
            }
            // Items past voteCount are hidden and reset; e.g. with voteCount 3 that is indexes 3
            // through 19.
            for (int i = voteCount; i < voteIds.length; i++) {
                WgItemVoteInput wgItemVoteInput = (WgItemVoteInput) findViewById(voteIds[i]);
                wgItemVoteInput.setVisibility(View.GONE);
                wgItemVoteInput.getCoverView().getIvBg().setImageBitmap(null);
                promotionInfos.getVoteList().get(i).init();
            }
        }
        // voteCount must be between 2 and 20 here, or the label lookup goes out of bounds.
        voteNumBtn.setText(voteNumNames[voteCount - 2] + "投票项");
    }

    private void initViews() {
        actionBar = (WgActionBar) findViewById(R.id.action_bar_create_promotion);
        actionBar.setTvLeft("取消");
        actionBar.setTvRight("确定");
        actionBar.setTvTitle("添加活动");
        actionBar.setOnActionBarListener(this);
        //标题
        titleEdit = (EmojiconEditText) findViewById(R.id.create_promotion_title);
        //页面主体
        body = (WgLlo) findViewById(R.id.create_promotion_body);
        // Corner radius 0 gives the page body square edges.
        body.setCorner(0);
        //开始时间
        startTimeView = (TextView) findViewById(R.id.create_promotion_start);
        startTimeView.setOnClickListener(this);
        //结束时间
        endTimeView = (TextView) findViewById(R.id.create_promotion_end);
        endTimeView.setOnClickListener(this);
        //活动备注
        remarkEdit = (EmojiconEditText) findViewById(R.id.create_promotion_smark);
        //活动类型
        typeBlock = (LinearLayout) findViewById(R.id.create_promotion_type_block);
        typeSelecter = (WgSingleSeleterBtn) findViewById(R.id.create_promotion_type);
        // Item order follows typeNames, so selector index 0 is signup and 1 is vote, the same
        // values voteType uses.
        typeSelecter.setItems(Arrays.asList(typeNames), 3);
        typeSelecter.setCurrentSelected(voteType);
        typeSelecter.setOnWgSingleSeleterBtnListener(new TypeSelectListener(this));
        //活动备注红点
        redDotView = (TextView) findViewById(R.id.create_promotion_smark_red_dot);
        //封面
        coverInput = (WgInputImg) findViewById(R.id.create_promotion_cover);
        coverInput.setWgInputImgListener(this);
        coverInput.setImageSize(appContext.getConfig().SQUARE_IMG_SIZE, appContext.getConfig().SQUARE_IMG_SIZE);
        //投票项标签
        voteTagView = (TextView) findViewById(R.id.create_promotion_vote_tag);
        voteTagView.setVisibility(View.GONE);
        //投票数按钮
        voteNumBtn = (Button) findViewById(R.id.create_promotion_vote_num_selecte);
        voteNumBtn.setOnClickListener(this);
        voteNumBtn.setVisibility(View.GONE);
        voteNumBtn.setText(voteNumNames[voteCount - 2] + "投票项");
        //投票项
        for (int i = 0; i < voteIds.length; i++) {
            WgItemVoteInput wgItemVoteInput = (WgItemVoteInput) findViewById(voteIds[i]);
            wgItemVoteInput.setVisibility(View.GONE);
            wgItemVoteInput.setItemIndex(itemIndexes[i]);
            // Gives this cover a numbered id (see voteIdBase) and sends its add, delete and pick
            // events to this activity, the same listener the main cover uses.
            wgItemVoteInput.getCoverView().setId(voteIdBase + i);
            wgItemVoteInput.getCoverView().setWgInputImgListener(this);
            voteInputs.add(wgItemVoteInput);
        }
        // Colors are applied only after the views above are found, since loadColorScheme touches
        // actionBar, body and voteNumBtn.
        loadColorScheme();
        bindData();
        // Cart type 5 forces a vote activity and hides the type block, so the user cannot switch
        // to signup. This runs after bindData, so it overrides a signup layout that bindData may
        // have built.
        if (forumInfos.getCartType() == 5) {
            voteType = 1;
            voteTagView.setVisibility(View.VISIBLE);
            voteNumBtn.setVisibility(View.VISIBLE);
            for (int i = 0; i < voteCount; i++) {
                WgItemVoteInput wgItemVoteInput = (WgItemVoteInput) findViewById(voteIds[i]);
                wgItemVoteInput.setVisibility(View.VISIBLE);
            }
            for (int i = voteCount; i < voteIds.length; i++) {
                WgItemVoteInput wgItemVoteInput = (WgItemVoteInput) findViewById(voteIds[i]);
                wgItemVoteInput.setVisibility(View.GONE);
            }
            if (promotionInfos.getVotesNum() == 0) {
                promotionInfos.setVotesNum(voteCount);
            } else {
                voteCount = promotionInfos.getVotesNum();
            }
            redDotView.setVisibility(View.INVISIBLE);
            typeBlock.setVisibility(View.GONE);
        } else {
            typeBlock.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 检测输入
     *
     * @return 输入是否有效
     */
    private boolean checkInput() {
        // Checks run in order and stop at the first failure with a toast: the title, then each
        // visible item title in vote mode, then the time pair, and last the signup remark.
        if (TextUtils.isEmpty(titleEdit.getWkText())) {
            ToastUtil.showToast(this, "请输入活动标题");
            return false;
        } else if (voteType == 1) {   //投票
            for (int i = 0; i < voteCount; i++) {
                WgItemVoteInput wgItemVoteInput = (WgItemVoteInput) findViewById(voteIds[i]);
                if (TextUtils.isEmpty(wgItemVoteInput.getTitleView().getWkText())) {
                    // Item numbers in the message are 1-based, so index 0 is reported as item 1.
                    ToastUtil.showToast(this, "请输入 " + (i + 1) + " 号投票项的标题");
                    return false;
                }
            }
        }
        String startDate = "";
        String endDate = "";
        // Empty fields stay empty strings, which the branches below use to require both times or
        // neither; e.g. a start time with no end time yields the end-time toast.
        if (!TextUtils.isEmpty(startTimeView.getText().toString())) {
            startDate = startTimeView.getText().toString() + ":00";
        }
        if (!TextUtils.isEmpty(endTimeView.getText().toString())) {
            endDate = endTimeView.getText().toString() + ":00";
        }
        if (!TextUtils.isEmpty(startDate) && TextUtils.isEmpty(endDate)) {
            ToastUtil.showToast(this, "请填写活动结束时间");
            return false;
        } else if (TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
            ToastUtil.showToast(this, "请填写活动开始时间");
            return false;
        } else if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
            Date startDT = DateUtil.str2Date(startDate);
            Date endDT = DateUtil.str2Date(endDate);
            Date currentDT = new Date();
            // A null from str2Date is rejected before any comparison.
            if (startDT == null || endDT == null) {
                ToastUtil.showToast(this, "活动开始结束时间设置有误");
                return false;
            }
            // The order matters: the start is tested against now, the end against the start, then
            // the 100-day limit.
            if (startDT.before(currentDT)) {
                ToastUtil.showToast(this, "开始时间不可早于当前时间");
                return false;
            }
            if (endDT.before(startDT)) {
                ToastUtil.showToast(this, "结束时间不可早于开始时间");
                return false;
            }
            // 100 days is 8,640,000,000 ms, above the int maximum, so the first factor is cast to
            // long to keep the product from overflowing.
            if (startDT.getTime() - currentDT.getTime() > (long) 100 * 24 * 60 * 60 * 1000) {
                ToastUtil.showToast(this, "活动开始时间请设置在100天以内");
                return false;
            }
        }
        // Form values are written to the draft before the signup remark check, so they stay
        // written even when that check fails. The raw time text is stored, without the appended
        // seconds.
        promotionInfos.setIsVote(voteType);
        promotionInfos.setTitle(titleEdit.getWkText());
        promotionInfos.setStartTime(startTimeView.getText().toString());
        promotionInfos.setEndTime(endTimeView.getText().toString());
        promotionInfos.setSmark(remarkEdit.getWkText());
        if (voteType == 1) {
            for (int i = 0; i < voteCount; i++) {
                WgItemVoteInput wgItemVoteInput = (WgItemVoteInput) findViewById(voteIds[i]);
                // Only the visible items are saved; hidden ones keep whatever bindData left, which
                // is a reset entry.
                promotionInfos.getVoteList().get(i).setVoteTitle(wgItemVoteInput.getTitleView().getWkText());
                promotionInfos.getVoteList().get(i).setRemark(wgItemVoteInput.getContainView().getWkText());
            }
        }
        // Signup activities need a remark; vote activities may leave it empty.
        if (voteType == 0 && TextUtils.isEmpty(remarkEdit.getWkText())) {
            ToastUtil.showToast(this, "请输入报名内容");
            return false;
        }
        return true;
    }

    @Override
    public void OnActionBarClick(View v) {
        // The keyboard is hidden before either button acts.
        HideKeyboard(getCurrentFocus());
        switch (v.getId()) {
            case R.id.action_bar_llo_left:  //确定取消
                // Cancel only opens the confirm dialog; its ok listener handles what follows.
                okCancelDlg.showWithThemes(colorScheme, "确定取消活动发布？", 0, 0);
                break;
            case R.id.action_bar_llo_right:
                if (checkInput()) {
                    // Only a draft that passes checkInput is put back on forumInfos before the
                    // page closes; otherwise the page stays open behind the toast.
                    forumInfos.setPromotionInfos(promotionInfos);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onAction(int id, int aType) {
        HideKeyboard(getCurrentFocus());
        // aType 0 opens the media menu, 1 clears an image and 2 opens the album. Any id other than
        // the main cover is taken as a vote cover with index id - voteIdBase.
        if (aType == 0) {  //点击图标提示
            showMediaMenu(actionBar, 2, 1, 0);
        } else if (aType == 1) { //删除
            if (id == R.id.create_promotion_cover) {
                promotionInfos.getImgList().clear();
                coverInput.getIvBg().setImageBitmap(null);
                coverInput.setAddVisible(true);
            } else {
                // Both the image list and the voteImg string of that item are cleared.
                promotionInfos.getVoteList().get(id - voteIdBase).getVoteImgList().clear();
                promotionInfos.getVoteList().get(id - voteIdBase).setVoteImg("");
                WgInputImg wgInputImg = (WgInputImg) findViewById(id);
                wgInputImg.getIvBg().setImageBitmap(null);
                wgInputImg.setAddVisible(true);
            }
        } else if (aType == 2) {
            // Slot 0 holds 0, slot 1 the image list of the tapped cover or vote item, and slot 2
            // stays null.
            Object[] objects = new Object[3];
            objects[1] = null;
            objects[2] = null;
            objects[0] = 0;
            if (id == R.id.create_promotion_cover) {
                objects[1] = promotionInfos.getImgList();
            } else {
                objects[1] = promotionInfos.getVoteList().get(id - voteIdBase).getVoteImgList();
            }
            this.openPageWithExtra(AlbumActivity.class, AppConstants.ALBUM_PAGE, objects);
        }
    }

    /**
     * Receives a chosen local image path for the widget with this id, shows it, and records it as
     * the only image of that cover, with a blank photo id.
     */
    @Override
    public void onTextAction(String path, int id) {
        super.onTextAction(path, id);
        WgInputImg wgInputImg = (WgInputImg) findViewById(id);
        imageLoader.displayImage("file://" + path, wgInputImg.getIvBg(), displayOptions);
        wgInputImg.setAddVisible(false);
        Img photo = new Img();
        photo.setLocalFilePath(path);
        photo.setPhotoId("");
        if (id == R.id.create_promotion_cover) {
            // The cover list is cleared and refilled in place, while a vote item is given a new
            // one-element list.
            promotionInfos.getImgList().clear();
            promotionInfos.getImgList().add(photo);
        } else {
            int index = id - voteIdBase;
            List<Img> imgs = new ArrayList<>();
            imgs.add(photo);
            promotionInfos.getVoteList().get(index).setVoteImgList(imgs);
        }
    }

    @Override
    protected void loadColorScheme() {
        super.loadColorScheme();
        // Theme slots 9, 3 and 2 color the bar, the body and the vote count button.
        actionBar.setBackgroundResource(colorScheme[9]);
        body.setBgColor(colorScheme[3]);
        voteNumBtn.setBackgroundResource(colorScheme[2]);
    }

    /**
     * Order matches the selector indexes and the values of voteType.
     */
    private String[] typeNames = {"报名活动", "投票活动"};
    /**
     * 0 is signup and 1 is vote; checkInput reads it to choose which checks and writes run.
     */
    int voteType = 0;
    /**
     * Number of visible vote items: 2 by default, and within 2 to 20 for the voteNumNames lookup
     * to work.
     */
    int voteCount = 2;

    /**
     * Creates the vote count list, the time picker and the confirm dialog, each with a listener
     * bound to this activity; onClick and OnActionBarClick dereference them.
     */
    @Override
    protected void initHomeWatcher() {
        super.initHomeWatcher();
        popupList = new DlgPopupList(this);
        popupList.setItemListener(new PopupItemListener(this));
        timeSelect = new DlgTimeSelect(this);
        timeSelect.setListener(new PromotionTimeListener(this));
        okCancelDlg = new DlgOkCancel(this);
        okCancelDlg.setOkListener(new OkCancelListener(this));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        HideKeyboard(actionBar);
        if (v == voteNumBtn) {
            popupList.showAtAnchor(v, 0);
            popupList.setItems(voteNumNames);
        } else if (v == startTimeView) {  //开始时间
            if (timeSelect == null) {
                timeSelect = new DlgTimeSelect(this);
                timeSelect.setListener(new PromotionTimeListener(this));
            }
            // The field's view id is passed as the code, so the start and end fields share one
            // picker.
            timeSelect.showPickersWithCode(true, true, R.id.create_promotion_start);
        } else if (v == endTimeView) {  //结束时间
            timeSelect.showPickersWithCode(true, true, R.id.create_promotion_end);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance is closed, since the draft is read from appContext.dataMap rather
        // than from saved state.
        if (savedInstanceState != null) {
            finishSafely();
        } else {
            logTag = "CreatePromotionActivity";
            // Input comes from appContext.dataMap under extraKey. A missing promotionInfos or
            // vote list closes the page.
            forumInfos = (ForumInfos) appContext.dataMap.get(extraKey);
            promotionInfos = forumInfos.getPromotionInfos();
            if (promotionInfos == null || promotionInfos.getVoteList() == null) {
                finishSafely();
            } else {
                // An empty vote list is padded with one blank VoteInfos per voteIds entry, so
                // bindData and the index lookups can reach all twenty.
                if (promotionInfos.getVoteList().size() == 0) {
                    for (int i = 0; i < voteIds.length; i++) {
                        VoteInfos voteInfos = new VoteInfos();
                        promotionInfos.getVoteList().add(voteInfos);
                    }
                }
                setContentView(R.layout.activity_create_promotion);
                // Options are built before initViews because bindData uses them for the first
                // image loads.
                displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(getIntegerValue(R.integer.wg_corner))).build();
                initViews();
            }

        }

    }

}
