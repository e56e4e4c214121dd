/*
 * Edits a user's profile: avatar, background, nickname, gender, school, signature and a grid of up
 * to eight photos. onTagData takes the UserVoInfo to edit and closes the page if none is given.
 * initData configures the photo grid, action bar, gender picker and image-picker callback. It
 * requests photos or the full record when they are missing, then draws the fields through
 * bindUserInfo. Server replies in onRequestResult and single-field edits returned through
 * onActivityResult both write into the shared userInfo, so it holds the latest values. Separately,
 * onGlobalLayout keeps the background image sized to its holder.
 */
package com.weltalor.activity.personal;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.bean.UserVoInfo;
import com.weltalor.global.App;
import com.weltalor.global.BaseActivity;
import com.weltalor.logic.ServerApi;
import com.weltalor.view.widget.WgActionBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import wk.frame.app.ImageUtil;
import wk.frame.bean.ImgInfo;
import wk.frame.module.ui.BindView;
import wk.frame.util.UrlUtils;
import wk.frame.view.dialog.ChoiceDialog;
import wk.frame.view.layout.ImgSelectBlockBase;
import wk.frame.view.widget.WgCircle;
import wk.handleimg.tusdk.TuSdkHelper;

public class PersonalInfoEditorActivity extends BaseActivity implements ViewTreeObserver.OnGlobalLayoutListener {

    private final int uploadRequestCode = 3201;

    @BindView(id = R.id.a_personal_info_editor_action_bar)
    private WgActionBar actionBar;

    @BindView(click = true, id = R.id.wg_personal_info_editor_header)
    WgCircle headerImage;

    @BindView(id = R.id.personal_header_edit_holder)
    private RelativeLayout headerEditHolder;

    @BindView(click = true, id = R.id.personal_header_edit_bg)
    private ImageView backgroundImage;

    @BindView(click = true, id = R.id.personal_info_background_update)
    private ImageView backgroundUpdateButton;

    @BindView(click = true, id = R.id.st_personal_info_editor_nickname)
    private RelativeLayout nicknameHolder;

    @BindView(click = true, id = R.id.st_personal_info_editor_sex)
    private RelativeLayout sexHolder;

    @BindView(click = true, id = R.id.st_personal_info_editor_school)
    private RelativeLayout schoolHolder;

    @BindView(id = R.id.img_personal_info_selector)
    ImgSelectBlockBase photoSelector;

    @BindView(id = R.id.st_personal_info_editor_nickname_str)
    private TextView nicknameText;

    @BindView(id = R.id.st_personal_info_editor_sex_str)
    TextView sexText;

    @BindView(id = R.id.st_personal_info_editor_school_str)
    private TextView schoolText;

    @BindView(click = true, id = R.id.st_personal_info_editor_signature_holder)
    private LinearLayout signatureHolder;

    @BindView(id = R.id.st_personal_info_editor_signature)
    private TextView signatureText;

    private String newNickname;

    private String newSchool;

    private long newSchoolId;

    private String newSignature;

    private ChoiceDialog sexPicker;

    String pendingValue;

    private String pendingName = "";

    /**
     * Last width and height of headerEditHolder applied to the background image. Both start at 0,
     * so the first layout with a real size triggers a resize.
     */
    private int holderWidth = 0;

    private int holderHeight = 0;

    /**
     * Starts as an empty list and is replaced in initData by the list taken from userInfo.
     */
    List<String> photoList = new ArrayList<String>();

    UserVoInfo userInfo;

    @Override
    protected void setLayout() {
        super.setLayout();
        layoutResId = R.layout.activity_personal_info_editor;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        headerImage.setBorderWidth(getResources().getDimensionPixelSize(R.dimen.new_6px));
        headerImage.setBorderColor(Color.parseColor("#42ffffff"));
        // Registers this activity so that onGlobalLayout runs after each layout pass of the header
        // holder, which is where the background size is kept in sync.
        headerEditHolder.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onTagData(String tag, Object[] objects) {
        super.onTagData(tag, objects);
        if (objects != null && objects.length > 0) {
            userInfo = (UserVoInfo) objects[0];
        } else {
            // With no user passed, the page closes instead of continuing, because initData reads
            // userInfo directly.
            exitPage();
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Grid limited to 8 images in 4 columns, which makes at most two full rows.
        photoSelector.setAddImage(R.drawable.mepage_icon_user_profile_edit_add).setMaxCount(8)
                .setGap(getResources().getDimensionPixelSize(R.dimen.new_14px)).setColumnCount(4)
                .setOnImgSelectBlockBaseListener(new ImageSelectListener(this));
        actionBar.setLeftButton(R.drawable.general_icon_back_normal, "");
        actionBar.setRightButton(0, "保存");
        actionBar.setOnWgActionBarBaseListener(new EditorMenuListener(this));
        sexPicker = new ChoiceDialog(context);
        sexPicker.setListener(new GenderPickListener(this));

        // Photos the user already carries are shown at once. Otherwise they are requested, and the
        // grid is filled when the REQ_PHOTOS reply arrives.
        photoList = userInfo.getPhotoList();
        if (photoList.size() != 0)
            photoSelector.setColumnAndPaths(4, photoList);
        else
            ServerApi.getInstance(context).loadUserPhotos(REQ_PHOTOS, userInfo.getAccount(),
                    getRequestListener());

        // A null or empty signature triggers a reload of the full user record. Its REQ_USER_INFO
        // reply rebinds every field.
        if (TextUtils.isEmpty(userInfo.getSignature()))
            ServerApi.getInstance(context).loadUserInfo(REQ_USER_INFO,
                    userInfo.getAccount(), getRequestListener());

        // Binds right away with the data at hand; the fields are redrawn if a REQ_USER_INFO reply
        // arrives later.
        bindUserInfo(userInfo);
        TuSdkHelper.getInstance(context).setListener(new ImagePickCallback(this));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.wg_personal_info_editor_header:
                // The picked image comes back through the ImagePickCallback registered on
                // TuSdkHelper in initData.
                TuSdkHelper.getInstance(context).openPhotoPicker(1, 1, 1, 1, Integer.valueOf(0));
                break;
            case R.id.st_personal_info_editor_nickname:
                // The tag string carries the edit type: "4", "5" and "6" equal REQ_NICKNAME,
                // REQ_SCHOOL and REQ_SIGNATURE. PersonalOneInfoUpdateActivity parses that tag to
                // choose its title, hint and input filters. The same constant is also the request
                // code that onActivityResult switches on.
                openActivityForResult(PersonalOneInfoUpdateActivity.class, "4", null,
                        REQ_NICKNAME);
                break;
            case R.id.st_personal_info_editor_sex:
                String[] titles = { "男", "女" };
                // Items are set on every tap before showing; the choice is handled by the
                // GenderPickListener attached in initData.
                sexPicker.setItems(titles);
                sexPicker.show(0);
                break;
            case R.id.st_personal_info_editor_school:
                openActivityForResult(PersonalUpdateSchoolActivity.class, "5", null, REQ_SCHOOL);
                break;
            case R.id.st_personal_info_editor_signature_holder:
                openActivityForResult(PersonalOneInfoUpdateActivity.class, "6", null,
                        REQ_SIGNATURE);
                break;
        }
    }

    /**
     * Request ids for server calls. REQ_NICKNAME, REQ_SCHOOL and REQ_SIGNATURE also serve as
     * startActivityForResult codes and as the edit types passed by tag.
     */
    public static final int REQ_USER_INFO = 1;

    public static final int REQ_PHOTOS = 2;

    public static final int REQ_SEX = 3;

    public static final int REQ_NICKNAME = 4;

    public static final int REQ_SCHOOL = 5;

    public static final int REQ_SIGNATURE = 6;

    @Override
    public void onRequestResult(int resultType, String resultContent, JSONObject resultObject,
            int resultCode, String resultMsg, String resultData, int requestId,
            Object requestObject) {
        super.onRequestResult(resultType, resultContent, resultObject, resultCode, resultMsg,
                resultData, requestId, requestObject);
        // Only resultType 2 is acted on. Inside it, the reply is routed by the request id it was
        // sent with.
        switch (resultType) {
            case 1:
                break;
            case 2:
                switch (requestId) {
                    case REQ_USER_INFO:
                        // The parsed record replaces userInfo entirely, so the photo list held by
                        // the previous object is carried over onto it. This keeps photos that were
                        // already loaded or edited before rebinding.
                        UserVoInfo temp = userInfo;
                        userInfo = (UserVoInfo) jsonParser.parseObject(
                                UserVoInfo.class, resultData);
                        userInfo.setPhotoList(temp.getPhotoList());
                        bindUserInfo(userInfo);
                        break;
                    case REQ_PHOTOS:
                        try {
                            // Photo URLs are read from data.photos, and each ImgInfo contributes
                            // only its image URL. A null parse leaves the current list untouched.
                            // A JSON error is printed, and the list is still pushed to userInfo
                            // and the grid.
                            String photoData = resultObject.getJSONObject("data").getString(
                                    "photos");
                            List<ImgInfo> tempPhoto = jsonParser.parseList(
                                    photoData, new EditorImgListType(this));
                            if (tempPhoto != null) {
                                photoList.clear();
                                for (int i = 0; i < tempPhoto.size(); i++) {
                                    photoList.add(tempPhoto.get(i).getImgUrl());
                                }
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        userInfo.setPhotoList(photoList);
                        photoSelector.setPaths(photoList);
                        break;
                }
                break;
        }
    }

    /**
     * The avatar is requested as a square URL sized to the app's avatar size. An empty background
     * falls back to the default drawable. Gender 0 shows the second picker label, and any other
     * value shows the first.
     */
    private void bindUserInfo(UserVoInfo userExVoInfo) {
        sessionManager.displayAvatar(
                UrlUtils.buildSquareUrl(userExVoInfo.getHeadImg(), 0,
                        App.getInstance().getAvatarSize()),
                headerImage);
        if (TextUtils.isEmpty(userExVoInfo.getBackgroundImg())) {
            backgroundImage.setImageResource(R.drawable.header_personal_page_bg);
        } else {
            sessionManager.displayImage(userExVoInfo.getBackgroundImg(),
                    backgroundImage);
        }
        nicknameText.setText(userExVoInfo.getNickName());
        String sex = "男";
        if (userExVoInfo.getGender() == 0)
            sex = "女";
        sexText.setText(sex);
        schoolText.setText(userExVoInfo.getFacultyName());
        signatureText.setText(userExVoInfo.getSignature());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful returns are applied. Each edit updates both the on-screen label and
        // userInfo, so a later rebind or save sees the new value.
        if (resultCode == RESULT_OK) {
            String newInfo = data.getStringExtra("data");
            switch (requestCode) {
                case REQ_NICKNAME:
                    newNickname = newInfo;
                    nicknameText.setText(newNickname);
                    userInfo.setNickName(newNickname);
                    break;
                case REQ_SCHOOL:
                    newSchool = newInfo;
                    schoolText.setText(newSchool);
                    userInfo.setFacultyName(newSchool);
                    // The school reply also carries an "id" extra; 0 is used when it is absent.
                    newSchoolId = data.getLongExtra("id", 0L);
                    userInfo.setFacultyId(newSchoolId);
                    break;
                case REQ_SIGNATURE:
                    newSignature = newInfo;
                    signatureText.setText(newSignature);
                    userInfo.setSignature(newSignature);
                    break;
            }
        }
    }

    @Override
    public void onGlobalLayout() {
        log(headerEditHolder.getWidth() + " " + headerEditHolder.getHeight());
        if (holderWidth != headerEditHolder.getWidth()
                || holderHeight != headerEditHolder.getHeight()) {
            holderHeight = headerEditHolder.getHeight();
            holderWidth = headerEditHolder.getWidth();
            ImageUtil.setViewSize(backgroundImage, holderWidth, holderHeight);
        }
    }

}
