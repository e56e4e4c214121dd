/*
 * Form screen for applying to open a class circle or for editing an existing one; the mode depends
 * on whether the BbsInfos passed through AppContext.extras has id -1. onCreate clones that object
 * into editedBbs and builds the form. Three image slots (face, cover, ID card) are picked through
 * the media menu in onAction and filled in onTextAction. Removing an image empties its slot and
 * adds the image's server photo id to photoIds. The right action bar button checks the name and
 * detail, then opens a confirm dialog handled by ClassBbsConfirmListener. The server reply comes
 * back in onSecondaryEvent, which in edit mode copies the form into editedBbs, broadcasts it and
 * closes the page.
 */
package com.weltalor.page.bbs;

import android.graphics.Color;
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
import com.weltalor.bean.Img;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.global.AppConstants;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.page.imgprocess.ImageCompressor;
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

public class ClassBbsCreateActivity extends ActivityBase implements WgActionBar.ActionBarListener, WgInputImg.OnInputImgListener,
        WgSingleSeleterBtn.OnSeleterItemListener {
    private WgInputImg faceInput, coverInput, idCardInput;
    private EmojiconEditText nameEdit, purposeEdit
            , detailEdit, posterNameEdit, posterPositionEdit
            , posterPhoneEdit, posterClassNameEdit;
    private WgSingleSeleterBtn isOpenSelector, autoApplySelector;
    private DisplayImageOptions displayOptions;
    private BbsApi bbsApi;
    private DlgOkCancel confirmDialog;
    private BbsInfos originalBbs, editedBbs;
    private WgLlo body;
    private LinearLayout posterNameBlock, posterPositionBlock, posterPhoneBlock, posterClassNameBlock, idCardBlock;
    private WgActionBar actionBar;
    /**
     * Selector labels; the picked position, 0 or 1, is what submitBbs sends for the open and audit
     * values.
     */
    private String[] openOptions = { "公开", "私有圈" };
    private String[] authOptions = { "不需要验证", "需要验证" };
    /**
     * Sent as the circle type in create mode; edit mode replaces it with the circle's own type.
     */
    private int bbsType = 20000;
    /**
     * Reused by every upload: each upload method clears it and adds one compressed file.
     */
    private List<File> uploadFiles = new ArrayList<>();
    /**
     * Image slots by index: 0 face, 1 cover, 2 ID card; the same index is passed to showMediaMenu
     * and comes back as num in onTextAction.
     */
    Img[] imgs = { null, null, null };
    /**
     * Face images that submitBbs sends as JSON; in edit mode the list starts with the existing
     * face, and it is cleared when the face is removed.
     */
    List<Img> faceImgList = new ArrayList<>();
    /**
     * Comma-separated server ids of images removed from the slots.
     */
    private String photoIds = "";
    /**
     * Positions picked on the two selectors; both start at 0 and are sent as strings.
     */
    private int isOpenIndex = 0, autoApplyIndex = 0;

    @Override
    public void onAction(int viewId, int type) {
        // Type 0 opens the media menu for the tapped slot; any other type removes that slot's
        // image.
        if (type == 0) {
            if (viewId == R.id.class_create_face) {
                // The last argument is the slot index that onTextAction receives back as num.
                showMediaMenu(actionBar, 4, 1, 0);
            } else if (viewId == R.id.class_create_cover) {
                showMediaMenu(actionBar, 6, 1, 1);
            } else if (viewId == R.id.class_create_id_card_img) {
                showMediaMenu(actionBar, 2, 1, 2);
            }
        } else {
            String photoId = "";
            WgInputImg thisWgImg = null;
            switch (viewId) {
                case R.id.class_create_face:
                    thisWgImg = faceInput;
                    // The photo id must be read before the slot is nulled so that it can still be
                    // added to photoIds.
                    photoId = imgs[0].getPhotoId();
                    imgs[0] = null;
                    // Clearing the list as well keeps submitBbs from sending the removed face
                    // again.
                    faceImgList.clear();
                    break;
                case R.id.class_create_cover:
                    thisWgImg = coverInput;
                    photoId = imgs[1].getPhotoId();
                    imgs[1] = null;
                    break;
                case R.id.class_create_id_card_img:
                    thisWgImg = idCardInput;
                    photoId = imgs[2].getPhotoId();
                    imgs[2] = null;
                    break;
            }
            // collect the ids of removed photos as a comma separated list
            if (TextUtils.isEmpty(photoIds) && !TextUtils.isEmpty(photoId)) {
                // Example: removing images with ids 12 and then 34 gives "12" and then "12,34"; a
                // freshly picked image has an empty id and adds nothing.
                photoIds = photoId;
            } else if (!TextUtils.isEmpty(photoId)) {
                photoIds += ",";
                photoIds += photoId;
            }
            thisWgImg.reset();
        }
    }

    @Override
    public void onTextAction(String imgPath, int num) {
        super.onTextAction(imgPath, num);
        logDebug("imgPath -- " + imgPath);
        WgInputImg thisWgImg = null;
        Img img = new Img();
        // The prefix is for display through imageLoader; the upload methods strip it off again to
        // get the plain path back.
        img.setLocalFilePath("file:/" + imgPath);
        // An empty photo id marks a local image that is not yet on the server, so removing it adds
        // nothing to photoIds.
        img.setPhotoId("");
        if (num == 0) {
            thisWgImg = faceInput;
            imgs[0] = img;
        } else if (num == 1) {
            thisWgImg = coverInput;
            imgs[1] = img;
        } else if (num == 2) {
            thisWgImg = idCardInput;
            imgs[2] = img;
        }
        // Clears the placeholder background, loads the picked image over it and marks the widget
        // as filled.
        thisWgImg.getIvBg().setBackgroundColor(Color.TRANSPARENT);
        imageLoader.displayImage(img.getLocalFilePath(), thisWgImg.getIvBg(), displayOptions, this.imageLoadListener);
        thisWgImg.setEmpty(false);
    }


    @Override
    public void onSecondaryEvent(String queueId, int code, Object obj) {
        super.onSecondaryEvent(queueId, code, obj);
        postSecondaryMessage();
        // There are three outcomes: no parsed result means the request failed, a code other than
        // the success code shows the server's message, and only success changes state and closes
        // the page.
        ResultBaseNew rbn = dataCache.parseResult(queueId);
        if (rbn == null) {
            ToastUtil.show(this, appContext.getString(R.string.network_request_fail));
        } else if (!rbn.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
            ToastUtil.show(this, rbn.getMsg());
        } else if (rbn.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
            // In create mode the new circle's id is read from the reply and stored on editedBbs.
            if (editedBbs.getId() == -1) {
                ToastUtil.show(this, appContext.getString(R.string.apply_success));
                editedBbs.setId(dataCache.parseId(queueId));
            } else {
                // faceImgList and imgs[1] are empty here when the face or cover was removed while
                // editing.
                if (!faceImgList.isEmpty()) {
                    editedBbs.setFaceImg(faceImgList.get(0));
                }
                // The cover is saved as its original URL string, which is the form that
                // fillBbsInfo reads back through parseImg.
                editedBbs.setBarSign(imgs[1] != null ? imgs[1].getUrlOrg() : "");
                editedBbs.setBbsName(nameEdit.getText().toString());
                editedBbs.setAuth(isOpenIndex);
                editedBbs.setBbsSign(purposeEdit.getText().toString());
                editedBbs.setBbsSmark(detailEdit.getText().toString());
                editedBbs.setIsAudit(autoApplyIndex);

                sendBroadcastAction(AppConstants.ACTION_BBS_UPDATED, editedBbs);
                ToastUtil.show(this, appContext.getString(R.string.modify_success));
            }
            // finish is reached only on success, in both modes.
            finish();
        }
    }


    @Override
    public void onItemSelected(int selectedIndex, int seleterId) {
        // Only the two selectors built in initViews report here; their ids decide which index is
        // updated.
        if (seleterId == R.id.class_create_bbs_isopen) {
            isOpenIndex = selectedIndex;
        } else if (seleterId == R.id.class_create_bbs_auto_apply_in) {
            autoApplyIndex = selectedIndex;
        }
    }

    @Override
    protected void loadColorScheme() {
        super.loadColorScheme();
        actionBar.setBackgroundResource(colorScheme[9]);
        body.setBgColor(colorScheme[3]);
    }

    private void initViews() {
        // Rounded display options used for every image shown on this form.
        displayOptions = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(getIntegerRes(R.integer.wg_corner))).build();

        actionBar = (WgActionBar) findViewById(R.id.action_bar_class_create);
        actionBar.setOnActionBarListener(this);

        body = (WgLlo) findViewById(R.id.class_create_body);

        nameEdit = (EmojiconEditText) findViewById(R.id.class_create_name);
        purposeEdit = (EmojiconEditText) findViewById(R.id.class_create_poster_class_purpose);
        detailEdit = (EmojiconEditText) findViewById(R.id.class_create_poster_class_detail);
        posterNameBlock = (LinearLayout) findViewById(R.id.class_create_poster_name_block);
        posterPositionBlock = (LinearLayout) findViewById(R.id.class_create_poster_position_block);
        posterPhoneBlock = (LinearLayout) findViewById(R.id.class_create_poster_phone_block);
        posterClassNameBlock = (LinearLayout) findViewById(R.id.class_create_poster_class_name_block);
        posterNameEdit = (EmojiconEditText) findViewById(R.id.class_create_poster_name);
        // Emoji input is turned off for the four poster fields, so they take plain text only.
        posterNameEdit.setEmojiInputable(false);
        posterPositionEdit = (EmojiconEditText) findViewById(R.id.class_create_poster_position);
        posterPositionEdit.setEmojiInputable(false);
        posterPhoneEdit = (EmojiconEditText) findViewById(R.id.class_create_poster_phone);
        posterPhoneEdit.setEmojiInputable(false);
        posterClassNameEdit = (EmojiconEditText) findViewById(R.id.class_create_poster_class_name);
        posterClassNameEdit.setEmojiInputable(false);

        faceInput = (WgInputImg) findViewById(R.id.class_create_face);
        // Face and ID card pictures are sized as squares from the app's base info; the cover's
        // height is set later, in initHomeWatcher.
        faceInput.setImageSize(appContext.getBaseInfos().SQUARE_IMG_SIZE, appContext.getBaseInfos().SQUARE_IMG_SIZE);
        faceInput.setWgInputImgListener(this);
        coverInput = (WgInputImg) findViewById(R.id.class_create_cover);
        coverInput.setWgInputImgListener(this);
        idCardInput = (WgInputImg) findViewById(R.id.class_create_id_card_img);
        idCardInput.setImageSize(appContext.getBaseInfos().SQUARE_IMG_SIZE, appContext.getBaseInfos().SQUARE_IMG_SIZE);
        idCardInput.setWgInputImgListener(this);
        idCardBlock = (LinearLayout) findViewById(R.id.class_create_id_card_img_block);

        isOpenSelector = (WgSingleSeleterBtn) findViewById(R.id.class_create_bbs_isopen);
        isOpenSelector.setItems(Arrays.asList(openOptions), 3);
        isOpenSelector.setCurrentSelected(0);
        isOpenSelector.setOnWgSingleSeleterBtnListener(this);

        autoApplySelector = (WgSingleSeleterBtn) findViewById(R.id.class_create_bbs_auto_apply_in);
        autoApplySelector.setItems(Arrays.asList(authOptions), 2);
        autoApplySelector.setCurrentSelected(0);
        autoApplySelector.setOnWgSingleSeleterBtnListener(this);

        // The colors need actionBar and body to be found first, and fillBbsInfo runs last because
        // it fills the views found above.
        loadColorScheme();
        fillBbsInfo();
    }

    private void fillBbsInfo() {
        actionBar.setTvLeft("返回");
        // Id -1 means a new application: only titles and default selections are set.
        if (editedBbs.getId() == -1) {
            actionBar.setTvTitle("申请开通班级圈");
            actionBar.setTvRight("提交");

            isOpenSelector.setCurrentSelected(0);
            autoApplySelector.setCurrentSelected(0);
        } else {
            actionBar.setTvTitle("修改班级圈信息");
            actionBar.setTvRight("修改");

            // Marked as not empty because the existing face and cover are shown in them.
            faceInput.setEmpty(false);
            coverInput.setEmpty(false);

            imgs[0] = editedBbs.getFaceImg();
            // The cover is stored as a URL string and is parsed into an Img for slot 1.
            imgs[1] = dataCache.parseImg(editedBbs.getBarSign());
            // Seeding faceImgList means an unchanged face is sent again by submitBbs.
            faceImgList.add(imgs[0]);

            imageLoader.displayImage(editedBbs.getFaceImg().getUrlSmall(), faceInput.getIvBg(), displayOptions);
            imageLoader.displayImage(editedBbs.getBarSign(), coverInput.getIvBg(), displayOptions);

            nameEdit.setText(editedBbs.getBbsName());
            purposeEdit.setText(editedBbs.getBbsSign());
            detailEdit.setText(editedBbs.getBbsSmark());
            posterNameEdit.setText(editedBbs.getCreateUserName());
            posterPositionEdit.setText(editedBbs.getJobName());
            posterPhoneEdit.setText(editedBbs.getApplyPhone());
            posterClassNameEdit.setText(editedBbs.getGrades());

            // Poster details and the ID card are hidden when editing, but their fields are still
            // filled and submitBbs still sends them.
            posterNameBlock.setVisibility(View.GONE);
            posterPositionBlock.setVisibility(View.GONE);
            posterPhoneBlock.setVisibility(View.GONE);
            posterClassNameBlock.setVisibility(View.GONE);
            idCardBlock.setVisibility(View.GONE);

            // Keeps the circle's own type instead of the default and selects its stored open and
            // audit positions.
            bbsType = editedBbs.getBbsType();
            isOpenSelector.setCurrentSelected(editedBbs.getAuth());
            autoApplySelector.setCurrentSelected(editedBbs.getIsAudit());
        }
    }

    /**
     * Builds the create or update request from the current form; the id is an empty string in
     * create mode and the decimal id otherwise, so 57 becomes "57".
     */
    final void submitBbs() {
        Gson gson = new Gson();
        String id = "";
        if (editedBbs.getId() != -1) {
            id += editedBbs.getId();
        }
        String faceImg = "";
        String bbsBackImg = "";
        if (faceImgList != null && faceImgList.size() > 0) {
            // The face list is sent as a JSON array string; with no face, an empty string is sent.
            faceImg = gson.toJsonTree(faceImgList).toString();
        }
        if (imgs[1] != null) {
            // The cover is sent by its original URL; an empty slot sends an empty string.
            bbsBackImg = imgs[1].getUrlOrg();
        }
        // The two calls differ in three places: the id (null when creating), one argument that is
        // an empty string when creating and null when editing, and the last image argument, which
        // is null when creating and the circle's stored background image when editing.
        if (editedBbs.getId() == -1) {
            bbsApi.createOrUpdateBbs(null, faceImg, bbsBackImg, nameEdit.getWkText(), purposeEdit.getWkText(), bbsType + "", detailEdit.getWkText()
                    , posterNameEdit.getWkText(), posterPositionEdit.getWkText(), posterPhoneEdit.getWkText(), posterClassNameEdit.getWkText(),
                    isOpenIndex + "", "", "", "", "", autoApplyIndex + "", null, httpHelper);
        } else {
            bbsApi.createOrUpdateBbs(id, faceImg, bbsBackImg, nameEdit.getWkText(), purposeEdit.getWkText(), bbsType + "", detailEdit.getWkText(),
                    posterNameEdit.getWkText(), posterPositionEdit.getWkText(), posterPhoneEdit.getWkText(), posterClassNameEdit.getWkText(), isOpenIndex + ""
                    , "", "", "", null, autoApplyIndex + "", editedBbs.getBackgroundImg(), httpHelper);
        }
    }

    final void uploadFace() {
        // Each slot compresses into its own cache file named after its index (0.jpg, 1.jpg,
        // 2.jpg), and the "file:/" prefix added in onTextAction is removed to get the source path.
        ImageCompressor.compress(imgs[0].getLocalFilePath().replace("file:/", ""), AppConstants.IMG_CACHE_PATH + "0.jpg");
        File file = new File(AppConstants.IMG_CACHE_PATH + "0.jpg");
        uploadFiles.clear();
        uploadFiles.add(file);
        // Uploads only this one file, and the result goes to the callback class for this slot.
        dataCache.upload(uploadFiles, true, null, new ClassBbsFaceUploadCallback(this));
    }

    final void uploadCover() {
        ImageCompressor.compress(imgs[1].getLocalFilePath().replace("file:/", ""), AppConstants.IMG_CACHE_PATH + "1.jpg");
        File file = new File(AppConstants.IMG_CACHE_PATH + "1.jpg");
        uploadFiles.clear();
        uploadFiles.add(file);
        // Same steps as uploadFace, for the cover slot and its own callback.
        dataCache.upload(uploadFiles, true, null, new ClassBbsCoverUploadCallback(this));
    }

    final void uploadIdCard() {
        ImageCompressor.compress(imgs[2].getLocalFilePath().replace("file:/", ""), AppConstants.IMG_CACHE_PATH + "2.jpg");
        File file = new File(AppConstants.IMG_CACHE_PATH + "2.jpg");
        uploadFiles.clear();
        uploadFiles.add(file);
        // Same steps again, for the ID card slot.
        dataCache.upload(uploadFiles, true, null, new ClassBbsIdCardUploadCallback(this));
    }

    @Override
    protected void initHomeWatcher() {
        super.initHomeWatcher();
        // The cover height is a third of its current width, so 900 px gives 300 px; before layout
        // the width is 0, and so is the height.
        int width = coverInput.getWidth();
        ViewGroup.LayoutParams params = coverInput.getLayoutParams();
        params.height = width / 3;
        coverInput.setLayoutParams(params);
        // The confirm dialog is created only here, so the submit button depends on this method
        // having run.
        confirmDialog = new DlgOkCancel(this);
        confirmDialog.setOnOkCancelListener(new ClassBbsConfirmListener(this));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logTag = "ClassBbsCreateActivity";
        // A restored instance is closed instead of rebuilt, so no views are set up in that case.
        if (savedInstanceState != null) {
            finishSafely();
        } else {
            originalBbs = (BbsInfos) appContext.extras.get(extraKey);
            try {
                // The form edits a clone; the object passed in is only read here.
                editedBbs = (BbsInfos) originalBbs.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            setContentView(R.layout.activity_class_bbs_create);
            initViews();

            dataCache = ResponseParser.getInstance(this);
            bbsApi = BbsApi.getInstance(this);

            FileUtils.initWkPath(this);
        }
    }

    @Override
    public void OnActionBarClick(View view) {
        int btnId = view.getId();
        switch (btnId) {
            case R.id.action_bar_llo_left:
                onBackPressed();
                break;
            case R.id.action_bar_llo_right:
                // Only the name and the detail are required; if either is empty, a toast is shown
                // and nothing is submitted.
                if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                    ToastUtil.show(this, appContext.getString(R.string.please_input_bbs_name));
                } else if (TextUtils.isEmpty(detailEdit.getText().toString())) {
                    ToastUtil.show(this, appContext.getString(R.string.please_input_bbs_detail));
                } else {
                    confirmDialog.showWithThemes(colorScheme, "确定无误并发布", 0, 0);
                    ((InputMethodManager) getSystemService("input_method"))
                            .hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // faceInput is null when onCreate took the restored path, so the face and cover bitmaps
        // are released only when the views exist.
        if (faceInput != null) {
            faceInput.getIvBg().setImageBitmap(null);
            coverInput.getIvBg().setImageBitmap(null);
        }
    }
}
