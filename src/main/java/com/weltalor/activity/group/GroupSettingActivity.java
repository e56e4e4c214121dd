/*
 * Group profile page that shows or edits a group depending on the viewer's role in it. initViews
 * first requests the viewer's membership (request 17). parseGroupInfo turns the reply into a role
 * and a message type, and applyGroupState then shows either the admin controls or the member
 * controls and sets the mute switch. Edits to the header image, name, introduction and join
 * validation, and also transfer, report, leave and mute, each send a GroupApi request with its own
 * request code, and onResponse updates the views for the matching code. onTagData must supply the
 * GroupInfo before initViews runs, since every request reads its ids.
 */
package com.weltalor.activity.group;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.activity.personal.PersonalOneInfoUpdateActivity;
import com.weltalor.activity.post.UserListActivity;
import com.weltalor.bean.GroupInfo;
import com.weltalor.data.cache.GroupDao;
import com.weltalor.global.BaseActivity;
import com.weltalor.global.Constants;
import com.weltalor.logic.GroupApi;
import com.weltalor.view.dlg.PlainDialog;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgSwitchButton;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wk.frame.module.ui.BindView;
import wk.frame.module.upload.LogicUploader;
import wk.frame.app.ImageUtil;
import wk.frame.view.widget.WgCircle;
import wk.handleimg.tusdk.TuSdkHelper;
import wk.im.ImManager;

/**
 * 群资料页面
 *
 */
public class GroupSettingActivity extends BaseActivity implements WgSwitchButton.OnSwitchChangeListener {

    @BindView(id = R.id.a_group_setting_bar)
    private WgActionBar actionBar;
    @BindView(id = R.id.wg_group_header)
    private WgCircle headerImage;
    @BindView(id = R.id.wg_group_update_name_holder, click = true)
    private RelativeLayout updateNameHolder;
    @BindView(id = R.id.wg_group_update_intr_holder, click = true)
    private RelativeLayout updateIntroHolder;
    @BindView(id = R.id.wg_group_update_name)
    private TextView nameText;
    @BindView(id = R.id.a_group_setting_update_validate_holder, click = true)
    private RelativeLayout validateHolder;
    @BindView(id = R.id.a_group_setting_update_validate)
    private TextView validateText;
    @BindView(id = R.id.s_group_sheild)
    private WgSwitchButton shieldSwitch;
    @BindView(id = R.id.r_group_report, click = true)
    private RelativeLayout reportHolder;
    @BindView(id = R.id.t_group_exit, click = true)
    private TextView exitButton;
    @BindView(id = R.id.t_group_transfer, click = true)
    private TextView transferButton;
    /**
     * One dialog serves both the join-validation choice and the report reasons; its title and
     * items are replaced before each show.
     */
    private PlainDialog selectorDialog;
    /**
     * Kept so that the reply handler can show the new name once the server accepts it.
     */
    private String updatedName;
    private String updatedIntro;
    /**
     * Viewer's role: 0 or 1 gets the admin layout, 2 the plain-member layout, and 3 is set when
     * the membership reply cannot be parsed; only 3 blocks leaving.
     */
    private int memberRole = 2;
    private final int validateRequest = 0xc0;
    GroupInfo groupInfo;
    @BindView(id = R.id.wg_group_header_holder, click = true)
    RelativeLayout headerHolder;
    /**
     * Set from the upload reply and read again when request 11 succeeds, so the image shown is the
     * one sent to the server.
     */
    String headerUrl = "";
    String headerImagePath;

    @Override
    protected void initLayout() {
        super.initLayout();
        layoutId = R.layout.activity_group_setting;
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        actionBar.setLeftButton(R.drawable.general_icon_back_normal, "");
        actionBar.setOnWgActionBarBaseListener(new WgActionBar.OnWgActionBarBaseListener() {
            @Override
            public void onBack() {
                finishPage();
            }

            @Override
            public void onRightAction() {

            }
        });
    }

    @Override
    public void onTagData(String tag, Object[] data) {
        super.onTagData(tag, data);
        if (data != null && data.length > 0)
            groupInfo = (GroupInfo) data[0];
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Server requests here use groupInfo.getId(), while the IM client and the local cache
        // further down use groupInfo.getGroupId().
        GroupApi.getInstance(context).loadGroupUserInfo(17, groupInfo.getId(), sessionManager.getCurrentUser().getAccount(), createCallback());
        selectorDialog = new PlainDialog(context);
        selectorDialog.setListener(new PlainDialog.onItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int mode, Object data) {
                // The listener tells the two dialog uses apart by the view id, which is the same
                // id that onClick passes to show.
                switch (view.getId()) {

                    case R.id.a_group_setting_update_validate_holder:
                        // Position 0 means anyone may join and 1 means joining needs verification;
                        // the label changes at once and the position is sent as the new setting.
                        switch (position) {
                            case 0:
                                validateText.setText("允许任何人");
                                break;
                            case 1:
                                validateText.setText("需要验证");
                                break;

                        }
                        GroupApi.getInstance(context).updateGroupValidate(validateRequest, String.valueOf(groupInfo.getId()), position, createCallback());
                        break;
                    case R.id.r_group_report:
                        // The reason sent is the entry at the tapped position in the same list the
                        // dialog showed.
                        GroupApi.getInstance(context).reportGroup(15, groupInfo.getId(), Constants.REPORT_REASONS.get(position), createCallback());
                        break;

                }
            }
        });

        // The picker callback stores the chosen image path and starts the upload, which leads to
        // request 11.
        TuSdkHelper.getInstance(context).setCallback(new TuSdkHelper.Callback() {
            @Override
            public void onCompleted(String path) {
                headerImagePath = path;
                uploadHeader();
            }
        });


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.wg_group_header_holder:
                // Opens the image picker; its result arrives through the callback set in
                // initViews.
                TuSdkHelper.getInstance(context).openPicker(1, 1, 1, 1);
                break;
            case R.id.wg_group_update_name_holder:
                // The tag string and the request code both select the edit form, 12 for the name
                // and 18 for the introduction; onActivityResult reads the entered text from the
                // "data" extra.
                startPageForResult(PersonalOneInfoUpdateActivity.class, "12", null, 12);
                break;
            case R.id.wg_group_update_intr_holder:
                startPageForResult(PersonalOneInfoUpdateActivity.class, "18", null, 18);
                break;
            case R.id.a_group_setting_update_validate_holder:
                selectorDialog.setTitle("请选择加群方式");
                selectorDialog.setItems(new String[]{"允许任何人", "需要验证"});
                selectorDialog.show(R.id.a_group_setting_update_validate_holder);
                break;
            case R.id.r_group_report:
                selectorDialog.setTitle("举报群组");
                selectorDialog.setItems(Constants.REPORT_REASONS);
                selectorDialog.show(R.id.r_group_report);
                break;
            case R.id.t_group_exit:
                // A viewer whose membership could not be loaded is told they are not in the group,
                // and no leave request is sent.
                if (memberRole == 3) {
                    showToast("用户不在该群里");
                    return;
                }
                GroupApi.getInstance(context).leaveGroup(14, groupInfo.getId(), createCallback());
                break;
            case R.id.t_group_transfer:
                // The user picker receives 5 and the group; the chosen user comes back as the
                // "userId" extra under request code 5.
                startPageForResult(UserListActivity.class, launchMode, new Object[]{5, groupInfo}, 5);

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are used, so a cancelled edit sends nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 12:
                    updatedName = data.getStringExtra("data");
                    // Empty text is ignored, so an empty name is never sent; the introduction
                    // branch below does the same.
                    if (!TextUtils.isEmpty(updatedName))
                        GroupApi.getInstance(context).updateGroupName(12, updatedName, groupInfo.getId(), createCallback());
                    break;

                case 18:
                    updatedIntro = data.getStringExtra("data");
                    if (!TextUtils.isEmpty(updatedIntro))
                        GroupApi.getInstance(context).updateGroupIntroduce(18, updatedIntro, groupInfo.getId(), createCallback());
                    break;
                case 5:
                    String userId = data.getStringExtra("userId");
                    if (TextUtils.isEmpty(userId))
                        showToast("操作失败");
                    else
                        GroupApi.getInstance(context).transferGroup(13, groupInfo.getId(), userId, createCallback());
                    break;

            }
        }
    }

    @Override
    public void onSwitchChanged(WgSwitchButton view, boolean isOn) {

        switch (view.getId()) {
            case R.id.s_group_sheild:
                // On mutes the group: msgType 1 goes to the server and the IM conversation is set
                // to do-not-disturb, while off sends 0 and restores notifications. The two calls
                // run independently, and neither IM callback does anything.
                int msgType = 0;
                if (isOn)
                    msgType = 1;
                GroupApi.getInstance(context).setGroupMsgType(16, groupInfo.getId(), msgType, createCallback());
                ImManager.getInstance(context).getClient().setConversationNotificationStatus(Conversation.ConversationType.GROUP, groupInfo.getGroupId() + "", msgType == 1 ? Conversation.ConversationNotificationStatus.DO_NOT_DISTURB : Conversation.ConversationNotificationStatus.NOTIFY, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {

                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
                break;

        }
    }

    final void uploadHeader() {
        // Returns without doing anything when no path is set or the file is missing; in the upload
        // reply only a result code of 0 is acted on.
        if (!TextUtils.isEmpty(headerImagePath)) {
            List<File> mFileList = new ArrayList<>();
            File file = new File(headerImagePath);
            if (file.exists()) {
                mFileList.add(file);
                LogicUploader.getInstance(context).uploadImgs("file", sessionManager.getCurrentUser().getToken(), mFileList, null, new LogicUploader.UploadListener() {
                    @Override
                    public void onProgressUpdate(int percentage) {

                    }

                    @Override
                    public void onFileUploadResult(int resultCode, String fileJson) {

                    }

                    @Override
                    public void onAllUploadResult(int resultCode, String fileJson) {
                        if (resultCode == 0) {
                            try {
                                JSONArray jsonArray = new JSONArray(fileJson);
                                // The upload reply is a JSON array whose first string is taken as
                                // the image URL; a parse failure shows a failure toast instead of
                                // sending request 11.
                                headerUrl = jsonArray.getString(0);
                                GroupApi.getInstance(context).updateGroupImage(11, headerUrl, groupInfo.getId(), createCallback());
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showToast("操作失败");
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onResponse(int source, String url, JSONObject resultObj, int errorNo, String errorMsg, String errorLog, int requestCode, Object requestObj) {
        super.onResponse(source, url, resultObj, errorNo, errorMsg, errorLog, requestCode, requestObj);
        // Only source-2 replies change state; all other replies leave the screen as it was.
        if (source == 2) {
            switch (requestCode) {
                case 17:
                    parseGroupInfo(resultObj);
                    break;
                case 11:
                    if (!TextUtils.isEmpty(headerUrl))
                        sessionManager.loadImage(headerUrl, headerImage);
                    break;
                case 12:
                    if (!TextUtils.isEmpty(updatedName))
                        nameText.setText(updatedName);
                    break;
                case 13:
                    showToast("转让成功");
                    // After a transfer the viewer sees the plain-member layout (role 2) with the
                    // current mute state kept; the memberRole field itself is not changed.
                    applyGroupState(2, shieldSwitch.isSwitchOn() ? 1 : 0);
                    break;
                case 14:
                    showToast("操作成功");
                    // Leaving also quits the IM group, removes the group from the local cache,
                    // sends the BCR_001 broadcast and calls logout with the current account key,
                    // in that order.
                    ImManager.getInstance(context).getClient().quitGroup("" + groupInfo.getGroupId(), new RongIMClient.OperationCallback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                        }
                    });
                    GroupDao.getInstance(context).deleteGroup("" + groupInfo.getGroupId());
                    sessionManager.sendAppBroadcast(Constants.BROADCAST_BCR_001, (Object[]) null);
                    sessionManager.logout(sessionManager.getAccountKey());
                    break;
                case 15:
                    showToast("操作成功");
                    break;
                case 16:
                    showToast("操作成功");

                    break;

                case validateRequest:

                    // requestObj is cast to int and stored as the group's validation flag; 0 shows
                    // "anyone" and any other value shows "needs verification". The updated group
                    // is then broadcast with BCR_015.
                    int isValidate = (int) requestObj;
                    groupInfo.setIsValidate(isValidate);
                    validateText.setText(groupInfo.getIsValidate() == 0 ? "允许任何人" : "需要验证");
                    ImageUtil.showToast(context, "修改加群方式成功");
                    Object[] obj_grp = {groupInfo};
                    sessionManager.sendAppBroadcast(Constants.BROADCAST_BCR_015, obj_grp);
                    break;
            }
        }

    }

    private void applyGroupState(int memberRole, int msgType) {
        // Roles 0 and 1 get the editing rows, the transfer button, the group image, the name and
        // the validation label; any other role hides those rows and shows the exit button.
        if (memberRole == 0 || memberRole == 1) {
            //管理员
            updateNameHolder.setVisibility(View.VISIBLE);
            updateIntroHolder.setVisibility(View.VISIBLE);
            headerHolder.setVisibility(View.VISIBLE);
            headerImage.setVisibility(View.VISIBLE);
            validateHolder.setVisibility(View.VISIBLE);
            nameText.setText(groupInfo.getGroupName());
            transferButton.setVisibility(View.VISIBLE);

            sessionManager.loadImage(groupInfo.getGroupImage(), headerImage);
            nameText.setText(groupInfo.getGroupName());
            validateText.setText(groupInfo.getIsValidate() == 0 ? "允许任何人" : "需要验证");
        } else {
            //非管理员
            headerHolder.setVisibility(View.GONE);
            exitButton.setVisibility(View.VISIBLE);
            updateNameHolder.setVisibility(View.GONE);
            updateIntroHolder.setVisibility(View.GONE);
            validateHolder.setVisibility(View.GONE);
            transferButton.setVisibility(View.GONE);

        }

        // The switch is set before its listener is attached; msgType 0 means notifications stay
        // on.
        if (msgType == 0)
            shieldSwitch.setmSwitchOn(false);
        else
            shieldSwitch.setmSwitchOn(true);
        shieldSwitch.setOnSwitchChangeListener(this);
    }

    private void parseGroupInfo(JSONObject obj) {
        try {
            // Expects data.info to hold integer roleType and msgType fields; any JSONException,
            // including a missing info object, is treated as not being a member: role 3, mute off
            // and the member layout.
            JSONObject objInfo = obj.getJSONObject("data").getJSONObject("info");
            memberRole = objInfo.getInt("roleType");
            int msgType = objInfo.getInt("msgType");

            applyGroupState(memberRole, msgType);

        } catch (JSONException e) {
            e.printStackTrace();
            //非本群组成员
            memberRole = 3;
            applyGroupState(memberRole, 0);
        }
    }
}
