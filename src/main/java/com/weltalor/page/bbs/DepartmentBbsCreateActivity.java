/*
 * Form for applying for a new department circle or editing an existing one; a circle id of -1
 * selects apply mode. onCreate clones the BbsInfos passed under extraKey into bbsInfo, builds the
 * views, and fillForm fills them for edit mode. Images picked through the media menu come back in
 * onTextAction and are stored in the images slots (0 face, 1 cover, 2 id card); removing one in
 * onAction records its photo id. The submit button validates the name and detail, then shows a
 * confirm dialog whose ok listener carries on. The upload methods compress a slot's image to a
 * temp file and upload it, and submitBbs sends the form through BbsApi. On success, onResult
 * stores the new id, or copies the edits into bbsInfo and broadcasts them, and then closes the
 * page.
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

public class DepartmentBbsCreateActivity extends ActivityBase implements WgActionBar.ActionBarListener
        , WgInputImg.OnInputImgListener, WgSingleSeleterBtn.OnSeleterItemListener {

    private EmojiconEditText nameInput;
    private EmojiconEditText purposeInput;
    private EmojiconEditText detailInput;
    private LinearLayout posterNameBlock;
    private LinearLayout posterPositionBlock;
    private LinearLayout posterPhoneBlock;
    private LinearLayout posterClassNameBlock;
    private LinearLayout idCardBlock;
    private WgInputImg faceImage;
    private WgInputImg coverImage;
    private WgInputImg idCardImage;
    private EmojiconEditText posterName;
    private EmojiconEditText posterPosition;
    private EmojiconEditText posterPhone;
    private EmojiconEditText posterClassName;
    private WgActionBar actionBar;
    private WgSingleSeleterBtn isOpenSelector;
    private WgSingleSeleterBtn autoApplySelector;
    private String[] openOptions = {"公开", "私有圈"};
    private String[] autoApplyOptions = {"不需要验证", "需要验证"};
    /**
     * Type sent with every save. It keeps this value for a new circle and is replaced by the
     * circle's own type in edit mode.
     */
    private int bbsType = 40000;

    private DisplayImageOptions imageOptions;
    private BbsApi bbsApi;
    private DlgOkCancel confirmDialog;

    /**
     * originalBbs is the object passed in. All edits go to the clone bbsInfo, and this class never
     * writes to originalBbs.
     */
    private BbsInfos originalBbs;
    private BbsInfos bbsInfo;

    private WgLlo body;

    /**
     * Reused by all three upload methods and cleared before each one, so every upload carries
     * exactly one file.
     */
    private List<File> uploadFiles = new ArrayList<>();

    /**
     * Image slots: 0 face, 1 cover, 2 id card. The same index is used as the id in onTextAction
     * and in the temp file name in the upload methods.
     */
    Img[] images = {null, null, null};
    /**
     * Face image entries that submitBbs serializes into the imgList argument. fillForm seeds it
     * with the existing face image, and removing the face clears it.
     */
    List<Img> imageList = new ArrayList<>();
    /**
     * Comma separated ids of the photos removed in onAction.
     */
    private String photoIds = "";

    /**
     * auth and isAudit hold the option index chosen in each selector, set through onItemSelected
     * and sent as strings by submitBbs.
     */
    private int auth = 0;
    private int isAudit = 0;

    private void fillForm() {

        actionBar.setTvLeft("返回");

        // an id of -1 means a new circle is being applied for
        if (bbsInfo.getId() == -1) {
            actionBar.setTvTitle("申请开通学院圈");
            actionBar.setTvRight("提交");
            isOpenSelector.setCurrentSelected(0);
            autoApplySelector.setCurrentSelected(0);
        } else {
            actionBar.setTvTitle("修改学院圈信息");
            actionBar.setTvRight("修改");

            // Edit mode shows the existing face and cover instead of the add buttons. The cover
            // slot is rebuilt from the barSign string through dataCache.parseImg.
            faceImage.setAddVisible(false);
            coverImage.setAddVisible(false);
            images[0] = bbsInfo.getFaceImg();
            images[1] = dataCache.parseImg(bbsInfo.getBarSign());
            imageList.add(images[0]);

            ImageLoadHelper.displayImage(bbsInfo.getFaceImg().getUrlSmall(), faceImage.getIvBg(), imageOptions);
            ImageLoadHelper.displayImage(bbsInfo.getBarSign(), coverImage.getIvBg(), imageOptions);

            nameInput.setText(bbsInfo.getBbsName());
            purposeInput.setText(bbsInfo.getBbsSign());
            detailInput.setText(bbsInfo.getBbsSmark());

            posterName.setText(bbsInfo.getCreateUserName());
            posterPosition.setText(bbsInfo.getJobName());
            posterPhone.setText(bbsInfo.getApplyPhone());
            posterClassName.setText(bbsInfo.getGrades());

            // The poster and id card blocks are hidden when editing, but their fields are still
            // filled here and are still sent by submitBbs.
            posterNameBlock.setVisibility(View.GONE);
            posterPositionBlock.setVisibility(View.GONE);
            posterPhoneBlock.setVisibility(View.GONE);
            posterClassNameBlock.setVisibility(View.GONE);
            idCardBlock.setVisibility(View.GONE);

            bbsType = bbsInfo.getBbsType();

            // The selectors take the stored auth and isAudit values directly as option indexes.
            isOpenSelector.setCurrentSelected(bbsInfo.getAuth());
            autoApplySelector.setCurrentSelected(bbsInfo.getIsAudit());
        }
    }

    private void initViews() {
        // Every image preview on this page is drawn with rounded corners, using the radius from
        // the wg_corner integer resource.
        imageOptions = (new DisplayImageOptions.Builder())
                .displayer(new RoundedBitmapDisplayer(getIntegerValue(R.integer.wg_corner))).build();
        actionBar = (WgActionBar) findViewById(R.id.action_bar_class_create);
        actionBar.setOnActionBarListener(this);

        body = (WgLlo) findViewById(R.id.class_create_body);

        nameInput = (EmojiconEditText) findViewById(R.id.class_create_name);
        purposeInput = (EmojiconEditText) findViewById(R.id.class_create_poster_class_purpose);
        detailInput = (EmojiconEditText) findViewById(R.id.class_create_poster_class_detail);
        posterNameBlock = (LinearLayout) findViewById(R.id.class_create_poster_name_block);
        posterPositionBlock = (LinearLayout) findViewById(R.id.class_create_poster_position_block);
        posterPhoneBlock = (LinearLayout) findViewById(R.id.class_create_poster_phone_block);
        posterClassNameBlock = (LinearLayout) findViewById(R.id.class_create_poster_class_name_block);

        posterName = (EmojiconEditText) findViewById(R.id.class_create_poster_name);
        posterName.setEmojiInputable(false);
        posterPosition = (EmojiconEditText) findViewById(R.id.class_create_poster_position);
        posterPosition.setEmojiInputable(false);
        posterPhone = (EmojiconEditText) findViewById(R.id.class_create_poster_phone);
        posterPhone.setEmojiInputable(false);
        posterClassName = (EmojiconEditText) findViewById(R.id.class_create_poster_class_name);
        posterClassName.setEmojiInputable(false);

        faceImage = (WgInputImg) findViewById(R.id.class_create_face);
        // The face and id card previews are square. The cover's height is set in initHomeWatcher
        // instead, as a third of its width.
        faceImage.setImageSize(appContext.getScreenInfo().SQUARE_IMG_SIZE, appContext.getScreenInfo().SQUARE_IMG_SIZE);
        faceImage.setWgInputImgListener(this);
        coverImage = (WgInputImg) findViewById(R.id.class_create_cover);
        coverImage.setWgInputImgListener(this);

        idCardImage = (WgInputImg) findViewById(R.id.class_create_id_card_img);
        idCardImage.setImageSize(appContext.getScreenInfo().SQUARE_IMG_SIZE, appContext.getScreenInfo().SQUARE_IMG_SIZE);
        idCardImage.setWgInputImgListener(this);

        idCardBlock = (LinearLayout) findViewById(R.id.class_create_id_card_img_block);

        isOpenSelector = (WgSingleSeleterBtn) findViewById(R.id.class_create_bbs_isopen);
        isOpenSelector.setItems(Arrays.asList(openOptions), 3);
        isOpenSelector.setCurrentSelected(0);
        isOpenSelector.setOnWgSingleSeleterBtnListener(this);

        autoApplySelector = (WgSingleSeleterBtn) findViewById(R.id.class_create_bbs_auto_apply_in);
        autoApplySelector.setItems(Arrays.asList(autoApplyOptions), 2);
        autoApplySelector.setCurrentSelected(0);
        autoApplySelector.setOnWgSingleSeleterBtnListener(this);

        loadColorScheme();

        // Runs last because it uses the selectors, the text fields and imageOptions, which are all
        // set up above.
        fillForm();
    }

    final void submitBbs() {
        String bbsId = "";
        String imgList;
        String barSign = "";
        Gson gson = new Gson();
        // In apply mode bbsId stays empty; that branch passes null as the id anyway.
        if (bbsInfo.getId() != -1) {
            bbsId = bbsInfo.getId() + "";
        }

        // Gson turns the face entries into a JSON array string, and an empty list is sent as an
        // empty string.
        if (imageList != null && imageList.size() > 0) {
            imgList = gson.toJsonTree(imageList).toString();
        } else {
            imgList = "";
        }

        // The cover is sent as its original-size URL. With no cover image, barSign stays empty.
        if (images[1] != null) {
            barSign = images[1].getUrlOrg();
        }

        // The two calls differ only in the id, the sixteenth argument (an empty string for a new
        // circle, null for an edit) and the background image (null for new, the circle's existing
        // one for an edit).
        if (bbsInfo.getId() == -1) {
            bbsApi.saveBbs(null, imgList, barSign,
                    nameInput.getWkText(), purposeInput.getWkText(), bbsType + "",
                    detailInput.getWkText(),
                    posterName.getWkText(), posterPosition.getWkText(), posterPhone.getWkText(), posterClassName.getWkText(),
                    auth + "", "", "", "", "",
                    isAudit + "", null, httpHelper);
        } else {
            bbsApi.saveBbs(bbsId, imgList, barSign,
                    nameInput.getWkText(), purposeInput.getWkText(), bbsType + "",
                    detailInput.getWkText(),
                    posterName.getWkText(), posterPosition.getWkText(), posterPhone.getWkText(), posterClassName.getWkText(),
                    auth + "", "", "", "", null,
                    isAudit + "", bbsInfo.getBackgroundImg(), httpHelper);
        }
    }

    final void uploadFaceImage() {
        File file;
        String aimPhotoPath = AppConstants.TEMP_IMG_PATH + 0 + ".jpg";

        ImageCompressor.compress(images[0].getLocalFilePath().replace("file:/", ""),
                aimPhotoPath);
        file = new File(aimPhotoPath);

        uploadFiles.clear();
        uploadFiles.add(file);

        // The upload result goes to DepartmentBbsFaceUploadCallback, which holds a reference to
        // this activity.
        dataCache.upload(uploadFiles, true, null, new DepartmentBbsFaceUploadCallback(this));
    }

    final void uploadCoverImage() {
        File file;
        // Same steps as uploadFaceImage, for the cover slot and temp file index 1.
        String aimPhotoPath = AppConstants.TEMP_IMG_PATH + 1 + ".jpg";

        ImageCompressor.compress(images[1].getLocalFilePath().replace("file:/", ""),
                aimPhotoPath);
        file = new File(aimPhotoPath);

        uploadFiles.clear();
        uploadFiles.add(file);

        // The cover upload result goes to DepartmentBbsCoverUploadCallback.
        dataCache.upload(uploadFiles, true, null, new DepartmentBbsCoverUploadCallback(this));
    }

    final void uploadIdCardImage() {
        File file;
        // Same steps for the id card slot and temp file index 2.
        String aimPhotoPath = AppConstants.TEMP_IMG_PATH + 2 + ".jpg";

        ImageCompressor.compress(images[2].getLocalFilePath().replace("file:/", ""),
                aimPhotoPath);
        file = new File(aimPhotoPath);

        uploadFiles.clear();
        uploadFiles.add(file);

        // The id card upload result goes to DepartmentBbsIdCardUploadCallback.
        dataCache.upload(uploadFiles, true, null, new DepartmentBbsIdCardUploadCallback(this));
    }

    @Override
    public void OnActionBarClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_llo_left:
                onBackPressed();
                break;
            case R.id.action_bar_llo_right:
                // The name is checked first, then the detail, so only the first missing one is
                // reported. The purpose and poster fields are not checked here.
                if (TextUtils.isEmpty(nameInput.getText().toString())) {
                    ToastUtil.show(this, appContext.getString(R.string.please_input_bbs_name));
                } else if (TextUtils.isEmpty(detailInput.getText().toString())) {
                    ToastUtil.show(this, appContext.getString(R.string.please_input_bbs_detail));
                } else {
                    // Nothing is submitted here. Submission is left to the DepartmentBbsConfirmListener set in
                    // initHomeWatcher.
                    confirmDialog.showWithThemes(colorScheme, "确定无误并发布", 0, 0);
                    // Hides the soft keyboard so it does not cover the confirm dialog.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
        }
    }

    @Override
    public void onAction(int id, int type) {
        // type 0 picks a new image, any other type removes the current one
        if (type == 0) {
            if (id == R.id.class_create_face) {
                // The last argument of showMediaMenu matches the slot number that onTextAction
                // receives for the same image: 0 face, 1 cover, 2 id card.
                showMediaMenu(actionBar, 4, 1, 0);
            } else if (id == R.id.class_create_cover) {
                showMediaMenu(actionBar, 6, 1, 1);
            } else if (id == R.id.class_create_id_card_img) {
                showMediaMenu(actionBar, 2, 1, 2);
            }
        } else {
            WgInputImg putImg = null;
            String photoId = "";
            switch (id) {
                case R.id.class_create_face:
                    putImg = faceImage;
                    // Removing the face also clears imageList, because that list holds only face
                    // entries.
                    photoId = images[0].getPhotoId();
                    images[0] = null;
                    imageList.clear();
                    break;
                case R.id.class_create_cover:
                    putImg = coverImage;
                    photoId = images[1].getPhotoId();
                    images[1] = null;
                    break;
                case R.id.class_create_id_card_img:
                    putImg = idCardImage;
                    photoId = images[2].getPhotoId();
                    images[2] = null;
                    break;
            }
            // collect the ids of removed photos as a comma separated list
            if (TextUtils.isEmpty(photoIds) && !TextUtils.isEmpty(photoId)) {
                photoIds = photoId;
            } else if (!TextUtils.isEmpty(photoId)) {
                photoIds += ",";
                photoIds += photoId;
            }
            // Puts the image widget back into its empty state after its slot is cleared.
            putImg.reset();
        }
    }

    @Override
    public void onTextAction(String data, int id) {
        super.onTextAction(data, id);

        logDebug("imgPath -- " + data);
        WgInputImg putImg = null;
        Img im = new Img();
        // The local path is stored with a "file:/" prefix for the image loader. The upload methods
        // strip the prefix again before compressing.
        im.setLocalFilePath("file:/" + data);
        im.setPhotoId("");
        // id is the image slot: 0 face, 1 cover, 2 id card
        if (id == 0) {
            putImg = faceImage;

            images[0] = im;

        } else if (id == 1) {
            putImg = coverImage;
            images[1] = im;
        } else if (id == 2) {
            putImg = idCardImage;
            images[2] = im;
        }
        // Clears the background colour so only the loaded preview shows, then hides the add button
        // for that slot.
        putImg.getIvBg().setBackgroundColor(0);
        ImageLoadHelper.displayImage(im.getLocalFilePath(), putImg.getIvBg(), imageOptions, imageLoadListener);
        putImg.setAddVisible(false);
    }

    @Override
    public void onResult(String api, int datacode, Object data) {
        super.onResult(api, datacode, data);
        // Called for every response, before the result is checked, so it also runs after a failed
        // request.
        postSecondaryMessage();

        ResultBaseNew rbn = dataCache.getResult(api);
        if (rbn == null) {
            ToastUtil.show(DepartmentBbsCreateActivity.this, appContext.getString(R.string.network_request_fail));
            return;
        }

        if (!rbn.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
            ToastUtil.show(DepartmentBbsCreateActivity.this, rbn.getMsg());
            return;
        }

        if (rbn.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
            // In apply mode the new circle's id is parsed from the response. In edit mode the form
            // values are copied into the clone and broadcast under KEY_BBS_UPDATED, the key that
            // both list and search screens handle in showMessageDelayed.
            if (bbsInfo.getId() == -1) {
                ToastUtil.show(this, appContext.getString(R.string.apply_success));
                bbsInfo.setId(dataCache.parseId(api));
            } else {
                if (!imageList.isEmpty()) {
                    bbsInfo.setFaceImg(imageList.get(0));
                }
                // A removed cover is saved as an empty string.
                bbsInfo.setBarSign(images[1] != null ? images[1].getUrlOrg() : "");
                bbsInfo.setBbsName(nameInput.getText().toString());
                bbsInfo.setAuth(auth);
                bbsInfo.setBbsSign(purposeInput.getText().toString());
                bbsInfo.setBbsSmark(detailInput.getText().toString());
                bbsInfo.setIsAudit(isAudit);
                sendBroadcastAction(AppConstants.KEY_BBS_UPDATED, bbsInfo);
                ToastUtil.show(this, appContext.getString(R.string.modify_success));
            }
            // The page closes after a successful apply or edit; on any failure it stays open.
            finish();
        }
    }

    @Override
    public void onItemSelected(int id, int action) {
        // action is the selector's view id and id is the chosen option index, e.g. picking the
        // second open option sets auth to 1.
        if (action == R.id.class_create_bbs_isopen) {
            this.auth = id;
        } else if (action == R.id.class_create_bbs_auto_apply_in) {
            this.isAudit = id;
        }
    }

    @Override
    protected void loadColorScheme() {
        super.loadColorScheme();
        actionBar.setBackgroundResource(colorScheme[9]);
        body.setBgColor(colorScheme[3]);
    }


    @Override
    protected void initHomeWatcher() {
        super.initHomeWatcher();
        // The cover is given a 3:1 shape, e.g. a width of 900 px gives a height of 300 px.
        int height = coverImage.getWidth();
        ViewGroup.LayoutParams layoutParams;
        layoutParams = coverImage.getLayoutParams();
        layoutParams.height = height / 3;
        coverImage.setLayoutParams(layoutParams);

        // The confirm dialog and its ok listener are created here, and OnActionBarClick only shows
        // the dialog.
        confirmDialog = new DlgOkCancel(this);
        confirmDialog.setOkListener(new DepartmentBbsConfirmListener(this));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logTag = "DepartmentBbsCreateActivity";
        // A restored instance finishes at once instead of rebuilding the form from saved state.
        if (savedInstanceState != null) {
            finishSafely();
            return;
        }

        originalBbs = (BbsInfos) appContext.dataMap.get(extraKey);
        try {
            // Cloning lets the form change bbsInfo freely while originalBbs keeps the values it
            // arrived with.
            bbsInfo = (BbsInfos) originalBbs.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        setContentView(R.layout.activity_class_bbs_create);

        initViews();

        dataCache = ResponseParser.getInstance(this);
        bbsApi = BbsApi.getInstance(this);

        FileUtils.initWkPath(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null check, because onCreate can return before initViews. It releases the face and cover
        // preview bitmaps only.
        if (faceImage != null) {
            faceImage.getIvBg().setImageBitmap(null);
            coverImage.getIvBg().setImageBitmap(null);
        }
    }
}
