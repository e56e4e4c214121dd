/*
 * Collects the details for a new club application or for editing an existing club, then sends them
 * through BbsApi.saveBbs and finishes when the server answers with the success code. The BbsInfos
 * passed in through transferMap is cloned into editingBbs, and an id of -1 selects create mode;
 * any other id selects edit mode, which hides the applicant and type blocks and loads the stored
 * values. Picked photos are kept per slot in images (0 face, 1 cover, 2 ID card), and selector
 * indexes are copied into bbsType, auth and isAudit. The header button checks the form and shows a
 * confirm dialog, whose listener is attached in initHomeWatcher, so that method must run before
 * the button is used.
 */
package com.weltalor.page.bbs;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.weltalor.R;
import com.weltalor.api.BbsApi;
import com.weltalor.api.ResponseParser;
import com.weltalor.bean.BbsInfos;
import com.weltalor.bean.DefaultInfos;
import com.weltalor.bean.Img;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.dao.DefaultInfosDAO;
import com.weltalor.global.Constants;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.page.imgprocess.ImageProcessor;
import com.weltalor.utils.FileUtils;
import com.weltalor.view.emoji.EmojiconEditText;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgInputImg;
import com.weltalor.view.widget.WgLlo;
import com.weltalor.view.widget.WgSingleSeleterBtn;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 申请成立社团/修改社团信息页面
 */
public class OrgBbsCreateActivity extends ActivityBase implements WgActionBar.ActionBarListener,
        WgInputImg.OnInputImgListener, WgSingleSeleterBtn.OnSeleterItemListener {
    /* 标题栏 */
    private WgActionBar actionBar;

    /* 图片 */
    private WgInputImg faceInput, coverInput, idCardInput;
    /**
     * Built in initViews with a rounded displayer of radius 0, so previews show square corners.
     */
    private DisplayImageOptions imageOptions;
    /**
     * Reused by every upload method: it is cleared first, so each call uploads exactly one file.
     */
    private List<File> imageFiles = new ArrayList<>();
    /**
     * Indexed by slot, and the slot number matches the type passed to showMediaMenu and received
     * in onTextAction.
     */
    Img[] images = {null, null, null};// 头像、背景、身份证照片
    /**
     * Serialized to JSON as the image array in submitBbs. Here it only ever receives the face
     * image, and removing the face clears it.
     */
    List<Img> imageList = new ArrayList<>();
    /**
     * Comma-separated IDs of removed server images; for example, removing a face with ID "12" and
     * then a cover with ID "15" gives "12,15".
     */
    private String photoIds = "";// 需要删掉的图片ID

    /* 文字信息 */
    private EmojiconEditText nameInput, purposeInput, detailInput;
    private EmojiconEditText posterNameInput, posterPositionInput, posterPhoneInput, posterClassNameInput;

    private LinearLayout posterNameBlock, posterPositionBlock, posterPhoneBlock, posterClassNameBlock,
            idCardImgBlock, bbsTypeBlock;

    /* 社团辅助对象 */
    private BbsApi bbsApi;

    /**
     * The selected index is what gets sent: choosing the third entry stores bbsType 2 and submits
     * "2".
     */
    private String[] bbsTypeNames = {"学术", "实践", "文娱", "体育", "校方"};
    private String[] auditOptions = {"不需要验证", "需要验证"};
    /**
     * Only changed by the type selector in create mode; in edit mode it keeps the loaded club's
     * type.
     */
    private int bbsType = 0;
    private String[] openOptions = {"公开", "私有圈"};

    /* 其它对象 */
    private BbsInfos originalBbs;// 初始社团信息
    private BbsInfos editingBbs;// 编辑中社团信息
    private WgLlo body;

    private WgSingleSeleterBtn bbsTypeSelector, openSelector, auditSelector;
    /**
     * Selector index from openSelector: 0 for the first option, 1 for the second.
     */
    private int auth = 0;
    private int isAudit = 0;

    private DefaultInfos savedDefaultInfos;
    private DefaultInfosDAO defaultInfosDao;
    private DlgOkCancel okCancelDialog;


    /* 初始化社团信息 */
    private void initBbsData() {
        actionBar.setTvLeft("返回");
        // 申请开通
        if (editingBbs.getId() == -1) {
            actionBar.setTvTitle("申请开通社团");
            actionBar.setTvRight("提交");
            bbsTypeBlock.setVisibility(View.VISIBLE);
        }
        // 修改信息
        else {// 加载模式
            actionBar.setTvTitle("修改社团信息");
            actionBar.setTvRight("修改");
            // In edit mode the face and cover slots start filled with the existing images, so
            // their add buttons are hidden.
            faceInput.setAddVisible(false);
            coverInput.setAddVisible(false);

            images[0] = editingBbs.getFaceImg();
            // Only the face image goes into imageList; the cover travels separately as barSign in
            // submitBbs.
            images[1] = dataCache.toImg(editingBbs.getBarSign());
            imageList.add(images[0]);

            imageLoader.displayImage(editingBbs.getFaceImg().getUrlSmall(), faceInput.getIvBg(), imageOptions);
            imageLoader.displayImage(editingBbs.getBarSign(), coverInput.getIvBg(), imageOptions);

            // 设置社团信息
            nameInput.setText(editingBbs.getBbsName());
            purposeInput.setText(editingBbs.getBbsSign());
            detailInput.setText(editingBbs.getBbsSmark());

            // 申请人信息 不可改动
            posterNameInput.setText(editingBbs.getCreateUserName());
            posterPositionInput.setText(editingBbs.getJobName());
            posterPhoneInput.setText(editingBbs.getApplyPhone());
            posterClassNameInput.setText(editingBbs.getGrades());

            posterNameBlock.setVisibility(View.GONE);
            posterPositionBlock.setVisibility(View.GONE);
            posterPhoneBlock.setVisibility(View.GONE);
            posterClassNameBlock.setVisibility(View.GONE);
            idCardImgBlock.setVisibility(View.GONE);

            // 设置是否公开状态
            if (editingBbs.getAuth() == 0) {
                openSelector.setCurrentSelected(0);
            } else {
                openSelector.setCurrentSelected(1);
            }
            auditSelector.setCurrentSelected(editingBbs.getIsAudit());
            // 设置类型
            bbsType = editingBbs.getBbsType();

            bbsTypeBlock.setVisibility(View.GONE);
            auth = editingBbs.getAuth();
            isAudit = editingBbs.getIsAudit();
        }

    }

    /* 初始化组件 */
    private void initViews() {
        // Builds the display options, finds every widget, sets selector defaults to index 0 and
        // registers this activity as the listener for each one.
        imageOptions = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(0)).build();
        actionBar = (WgActionBar) findViewById(R.id.action_bar_org_create);
        actionBar.setOnActionBarListener(this);
        body = (WgLlo) findViewById(R.id.org_create_body);
        body.setCorner(0);

        // 社团信息部分
        nameInput = (EmojiconEditText) findViewById(R.id.org_create_name);
        purposeInput = (EmojiconEditText) findViewById(R.id.org_create_poster_org_purpose);
        detailInput = (EmojiconEditText) findViewById(R.id.org_create_poster_org_detail);

        // 申请人信息部分
        idCardImgBlock = (LinearLayout) findViewById(R.id.org_create_id_card_img_block);
        posterNameBlock = (LinearLayout) findViewById(R.id.org_create_poster_name_block);
        posterPositionBlock = (LinearLayout) findViewById(R.id.org_create_poster_position_block);
        posterPhoneBlock = (LinearLayout) findViewById(R.id.org_create_poster_phone_block);
        posterClassNameBlock = (LinearLayout) findViewById(R.id.org_create_poster_class_name_block);

        posterNameInput = (EmojiconEditText) findViewById(R.id.org_create_poster_name);
        // Applicant fields are plain text only; club name and text fields keep emoji input.
        posterNameInput.setEmojiInputable(false);
        posterPositionInput = (EmojiconEditText) findViewById(R.id.org_create_poster_position);
        posterPositionInput.setEmojiInputable(false);
        posterPhoneInput = (EmojiconEditText) findViewById(R.id.org_create_poster_phone);
        posterPhoneInput.setEmojiInputable(false);
        posterClassNameInput = (EmojiconEditText) findViewById(R.id.org_create_poster_class_name);
        posterClassNameInput.setEmojiInputable(false);

        // 社团状态和类型
        bbsTypeSelector = (WgSingleSeleterBtn) findViewById(R.id.org_create_bbs_type);
        // The second argument is passed to the widget as a display style for the items.
        bbsTypeSelector.setItems(Arrays.asList(bbsTypeNames), 3);// 设置选择项和显示择项样式
        bbsTypeSelector.setCurrentSelected(0);// 设置选择项初始值
        bbsTypeSelector.setOnWgSingleSeleterBtnListener(this);

        openSelector = (WgSingleSeleterBtn) findViewById(R.id.org_create_bbs_isopen);
        openSelector.setItems(Arrays.asList(openOptions), 3);// 设置选择项和显示择项样式
        openSelector.setCurrentSelected(0);// 设置选择项初始值
        openSelector.setOnWgSingleSeleterBtnListener(this);

        auditSelector = (WgSingleSeleterBtn) findViewById(R.id.org_create_bbs_auto_apply_in);
        auditSelector.setItems(Arrays.asList(auditOptions), 2);// 设置选择项和显示择项样式
        auditSelector.setCurrentSelected(0);// 设置选择项初始值
        auditSelector.setOnWgSingleSeleterBtnListener(this);

        bbsTypeBlock = (LinearLayout) findViewById(R.id.org_create_bbs_type_block);

        // 社团图片部分
        faceInput = (WgInputImg) findViewById(R.id.org_create_face);
        // Face and ID card previews use the square size; the cover's height is set later in
        // initHomeWatcher.
        faceInput.setImageSize(appContext.getDisplayInfo().SQUARE_IMG_SIZE, appContext.getDisplayInfo().SQUARE_IMG_SIZE);
        faceInput.setWgInputImgListener(this);
        coverInput = (WgInputImg) findViewById(R.id.org_create_cover);
        coverInput.setWgInputImgListener(this);
        idCardInput = (WgInputImg) findViewById(R.id.org_create_id_card_img);
        idCardInput.setImageSize(appContext.getDisplayInfo().SQUARE_IMG_SIZE, appContext.getDisplayInfo().SQUARE_IMG_SIZE);
        idCardInput.setWgInputImgListener(this);

        loadColorScheme();

        /* 根据不同加载模式设置社团信息 */
        initBbsData();

    }

    /* 提交社团申请 */
    final void submitBbs() {
        String barSign = "";
        if (images[1] != null) {
            barSign = images[1].getUrlOrg();
        }

        Gson gson = new Gson();
        if (editingBbs.getId() == -1) {

            String imgArray = "";
            if (imageList != null && imageList.size() > 0) {
                imgArray = gson.toJsonTree(imageList).toString();
            }
            //申请成立社团
            bbsApi.saveBbs(null, imgArray, barSign,
                    nameInput.getWkText(),// 社团名称
                    purposeInput.getWkText(),// 社团介绍
                    String.valueOf(bbsType),// 社团类型
                    detailInput.getWkText(),// 社团简介
                    posterNameInput.getWkText(),// 申请人姓名
                    posterPositionInput.getWkText(),// 申请人职位
                    posterPhoneInput.getWkText(),// 申请人号码
                    posterClassNameInput.getWkText(),// 申请人班级
                    String.valueOf(auth),// 公开/私有
                    "",
                    "",
                    "",
                    "", String.valueOf(isAudit),// 是否审核
                    null, httpHelper);
        } else {
            String bbsId = "";
            if (editingBbs.getId() != -1) {
                bbsId = editingBbs.getId() + "";
            }

            String imgArray = "";
            if (imageList != null && imageList.size() > 0) {
                imgArray = gson.toJsonTree(imageList).toString();
            }
            // 修改信息
            bbsApi.saveBbs(bbsId, imgArray, barSign,
                    nameInput.getWkText(),// 社团名称
                    purposeInput.getWkText(),// 社团介绍
                    String.valueOf(bbsType),// 社团类型
                    detailInput.getWkText(),// 社团公告
                    posterNameInput.getWkText(),// 申请人姓名
                    posterPositionInput.getWkText(),// 申请人职位
                    posterPhoneInput.getWkText(),// 申请人电话
                    posterClassNameInput.getWkText(),// 申请人班级
                    String.valueOf(auth),// 公开/私有
                    "",
                    "",
                    "", null,
                    String.valueOf(isAudit), editingBbs.getBackgroundImg(), httpHelper);
        }

    }

    /* 上传社团头像图片 */
    final void uploadFaceImg() {
        ImageProcessor.processToFile(images[0].getLocalFilePath().replace("file:/", ""), Constants.IMG_TEMP_DIR + "0.jpg");
        File file = new File(Constants.IMG_TEMP_DIR + "0.jpg");
        imageFiles.clear();
        imageFiles.add(file);
        // The result goes to the face callback object, not to this activity's onResult.
        dataCache.uploadFiles(imageFiles, true, null, new OrgBbsFaceUploadCallback(OrgBbsCreateActivity.this));
    }

    /* 上传社团封面图片 */
    final void uploadCoverImg() {
        ImageProcessor.processToFile(images[1].getLocalFilePath().replace("file:/", ""), Constants.IMG_TEMP_DIR + "1.jpg");
        File file = new File(Constants.IMG_TEMP_DIR + "1.jpg");
        imageFiles.clear();
        imageFiles.add(file);
        dataCache.uploadFiles(imageFiles, true, null, new OrgBbsCoverUploadCallback(OrgBbsCreateActivity.this));
    }

    /* 上传社团负责人证件照 */
    final void uploadIdCardImg() {
        ImageProcessor.processToFile(images[2].getLocalFilePath().replace("file:/", ""), Constants.IMG_TEMP_DIR + "2.jpg");
        File file = new File(Constants.IMG_TEMP_DIR + "2.jpg");
        imageFiles.clear();
        imageFiles.add(file);
        dataCache.uploadFiles(imageFiles, true, null, new OrgBbsIdCardUploadCallback(OrgBbsCreateActivity.this));
    }

    @Override
    public void OnActionBarClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_llo_left:
                this.onBackPressed();
                break;
            case R.id.action_bar_llo_right:
                // 修改信息
                if (TextUtils.isEmpty(nameInput.getText().toString())) {//判断是否填写
                    ToastUtil.show(this, appContext.getString(R.string.please_input_bbs_name));
                    return;
                }
                if (TextUtils.isEmpty(detailInput.getText().toString())) {
                    ToastUtil.show(this, appContext.getString(R.string.please_input_bbs_detail));
                    return;
                }
                // The actual submit happens from the dialog's OK listener set in initHomeWatcher,
                // so the dialog must exist by the time the header button is pressed.
                okCancelDialog.showWithThemes(colorScheme, "确定无误并发布", 0, 0);
                // 隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                break;
        }
    }

    @Override
    public void onAction(int viewId, int type) {
        // Type 0 opens the media menu, and its last argument is the slot that onTextAction later
        // receives back as type.
        if (type == 0) {// Add new
            if (viewId == R.id.org_create_face) {
                showMediaMenu(actionBar, 4, 1, 0);
            } else if (viewId == R.id.org_create_cover) {
                showMediaMenu(actionBar, 6, 1, 1);
            } else if (viewId == R.id.org_create_id_card_img) {
                showMediaMenu(actionBar, 2, 1, 2);
            }
        } else {// Remove
            // Removing a slot reads its photo ID before clearing it. This assumes the slot is
            // filled, which the widget's remove action is expected to guarantee.
            WgInputImg selectedBlock = null;
            String imgId = "";
            if (viewId == R.id.org_create_face) {
                selectedBlock = faceInput;
                imgId = images[0].getPhotoId();
                images[0] = null;
                imageList.clear();
            } else if (viewId == R.id.org_create_cover) {
                selectedBlock = coverInput;
                imgId = images[1].getPhotoId();
                images[1] = null;
            } else if (viewId == R.id.org_create_id_card_img) {
                selectedBlock = idCardInput;
                imgId = images[2].getPhotoId();
                images[2] = null;
            }
            // The first ID is stored as is and later IDs are joined with commas; newly picked
            // images have an empty ID and are skipped.
            if (TextUtils.isEmpty(photoIds) && !TextUtils.isEmpty(imgId)) {
                photoIds = imgId;
            } else if (!TextUtils.isEmpty(imgId)) {// 新选择的图片没有ID，不做处理
                photoIds += ",";
                photoIds += imgId;
            }
            // If viewId matches none of the three slots, selectedBlock stays null.
            selectedBlock.reset();
        }
    }

    @Override
    public void onTextAction(String imgPath, int type) {
        super.onTextAction(imgPath, type);
        logDebug("imgPath -- " + imgPath);
        WgInputImg selectedBlock = null;
        // Wraps the picked file as a local Img with an empty photo ID, which marks it as not yet
        // on the server.
        Img img = new Img();
        img.setLocalFilePath("file:/" + imgPath);
        img.setPhotoId("");
        if (type == 0) {
            selectedBlock = faceInput;
            images[0] = img;
        } else if (type == 1) {
            selectedBlock = coverInput;
            images[1] = img;
        } else if (type == 2) {
            selectedBlock = idCardInput;
            images[2] = img;

        }
        // A background color of 0 is transparent, so the placeholder background goes away once the
        // picked image is shown.
        selectedBlock.getIvBg().setBackgroundColor(0);
        imageLoader.displayImage(img.getLocalFilePath(), selectedBlock.getIvBg(), imageOptions, imageLoadListener);
        selectedBlock.setAddVisible(false);
    }

    @Override
    public void onResult(String data, int requestCode, Object extraData) {
        super.onResult(data, requestCode, extraData);
        // Every response ends here, whatever the outcome: a null parse shows the network error, a
        // non-success code shows the server's message, and only the success code updates state and
        // closes the page.
        postSecondaryMessage();
        final ResultBaseNew result = dataCache.parseResult(data);
        if (result == null) {
            ToastUtil.show(OrgBbsCreateActivity.this, appContext.getString(R.string.network_request_fail));
        } else if (!result.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
            ToastUtil.show(OrgBbsCreateActivity.this, result.getMsg());
        } else if (result.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
            // 若申请
            if (editingBbs.getId() == -1) {
                ToastUtil.show(this, appContext.getString(R.string.apply_success));
                // In create mode only the new id returned by the server is recorded on editingBbs.
                editingBbs.setId(dataCache.parseId(data));
            } else {
                // Copies the submitted values into the clone so that listeners of
                // ACTION_BBS_MODIFIED see the edited club; the original object passed in is left
                // unchanged.
                if (!imageList.isEmpty()) {
                    editingBbs.setFaceImg(imageList.get(0));
                }
                editingBbs.setBarSign(images[1] != null ? images[1].getUrlOrg() : "");
                editingBbs.setBbsName(nameInput.getText().toString());
                editingBbs.setAuth(auth);
                editingBbs.setBbsSign(purposeInput.getText().toString());
                editingBbs.setBbsSmark(detailInput.getText().toString());
                editingBbs.setIsAudit(isAudit);
                sendBroadcastAction(Constants.ACTION_BBS_MODIFIED, editingBbs);
                ToastUtil.show(this, appContext.getString(R.string.modify_success));
            }

            finish();

        }
    }

    @Override
    public void onItemSelected(int selectedID, int type) {
        if (type == R.id.org_create_bbs_type) {
            this.bbsType = selectedID;
        } else if (type == R.id.org_create_bbs_isopen) {
            auth = selectedID;
        } else if (type == R.id.org_create_bbs_auto_apply_in) {
            isAudit = selectedID;
        }
    }

    @Override
    protected void loadColorScheme() {
        super.loadColorScheme();
        actionBar.setBackgroundResource(colorScheme[9]);
        body.setBgColor(colorScheme[3]);
    }

    @Override
    /* 初始化控件显示数据 */
    protected void initHomeWatcher() {
        super.initHomeWatcher();
        /* 背景大小适配 */
        int width = coverInput.getWidth();
        ViewGroup.LayoutParams params = coverInput.getLayoutParams();
        params.height = width / 3;
        coverInput.setLayoutParams(params);

        // 提交确认
        okCancelDialog = new DlgOkCancel(this);
        okCancelDialog.setOkListener(new OrgBbsConfirmListener(this));
        defaultInfosDao = DefaultInfosDAO.getInstance(OrgBbsCreateActivity.this);
        // 提取用户默认信息
        savedDefaultInfos = defaultInfosDao.findByUserId(appContext.getCurrentUser().getUserId());
        if (savedDefaultInfos != null) {
            posterNameInput.setText(savedDefaultInfos.getName());
            posterPhoneInput.setText(savedDefaultInfos.getPhone());
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logTag = "OrgBbsCreateActivity";
        // An activity recreated from saved state is closed instead of being rebuilt, since the
        // club object comes from transferMap and not from the bundle.
        if (savedInstanceState != null) {
            finishSafely();
            return;
        }
        originalBbs = (BbsInfos) appContext.transferMap.get(extraKey);
        try {
            // A clone is edited so that the original object from transferMap stays unchanged until
            // the save succeeds.
            editingBbs = (BbsInfos) originalBbs.clone();

        } catch (CloneNotSupportedException e1) {
            e1.printStackTrace();
        }
        setContentView(R.layout.activity_org_bbs_create);
        initViews();
        dataCache = ResponseParser.getInstance(OrgBbsCreateActivity.this);
        /* 社团辅助对象 */
        bbsApi = BbsApi.getInstance(this);
        FileUtils.initWkPath(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 清空图片信息
        if (faceInput != null) {
            faceInput.getIvBg().setImageBitmap(null);
            coverInput.getIvBg().setImageBitmap(null);
        }
    }

}
