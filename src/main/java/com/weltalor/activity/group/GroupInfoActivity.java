/*
 * Shows one group's details and sets its main button to enter the chat, join directly or apply to
 * join, depending on the current user's role in the group. The group passed in by intent is used
 * first. loadData makes a first guess at the role from the local group cache, then sends two
 * server requests: one for the group detail and one for the user's membership status. onResult
 * sends each reply to its parser, and both parsers end in updateOptionButton. That is needed
 * because the button label depends on both the role and the group's validation flag, and the two
 * replies can arrive in either order. Clicks on the rows open related pages, using the latest
 * groupInfo.
 */
package com.weltalor.activity.group;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.weltalor.R;
import com.weltalor.activity.login.LoginActivity;
import com.weltalor.activity.personal.MyForumActivity;
import com.weltalor.activity.personal.OtherUserMainPageActivity;
import com.weltalor.activity.personal.PersonalOneInfoUpdateActivity;
import com.weltalor.activity.post.UserListActivity;
import com.weltalor.activity.setting.GroupQrActivity;
import com.weltalor.bean.GroupInfo;
import com.weltalor.bean.GroupUserInfo;
import com.weltalor.bean.TopicInfo;
import com.weltalor.bean.UserVoInfo;
import com.weltalor.data.cache.GroupDao;
import com.weltalor.global.BaseActivity;
import com.weltalor.global.Constants;
import com.weltalor.logic.GroupApi;
import com.weltalor.view.dlg.NoticeDialog;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgSettingDetail;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wk.frame.config.FrameConstants;
import wk.frame.module.ui.BindView;
import wk.frame.view.refreshView.PullToRefreshView;
import wk.frame.view.widget.WgBtn;
import wk.frame.view.widget.WgCircle;

public class GroupInfoActivity extends BaseActivity {

    @BindView(id = R.id.wg_accountvo_header)
    private WgCircle headerImage;

    @BindView(id = R.id.wg_accountvo_name)
    private TextView accountName;

    @BindView(id = R.id.l_group_topic, click = true)
    private RelativeLayout topicLayout;

    @BindView(id = R.id.t_group_topic_content)
    private TextView topicContent;

    @BindView(id = R.id.t_group_topic_time)
    private TextView topicTime;

    @BindView(id = R.id.a_group_introduce)
    private TextView introduceText;
    @BindView(id = R.id.wg_group_info_intr_holder, click = true)
    private RelativeLayout introduceLayout;

    @BindView(id = R.id.a_groupinfo_btn_option, click = true)
    private WgBtn optionButton;
    /**
     * Created in code rather than bound, so it has no view id; onClick recognises it by identity
     * in the default branch.
     */
    private ImageView addMemberButton;
    /**
     * Holds the fixed set of member avatar slots built in initMemberView; parseGroupInfo fills
     * them in order.
     */
    private LinearLayout memberContainer;
    @BindView(id = R.id.wg_group_info_holder, click = true)
    RelativeLayout groupInfoLayout;
    /**
     * Shared state for every handler: set from the intent, replaced by the change broadcast, and
     * replaced again by each successful detail parse.
     */
    GroupInfo groupInfo;
    @BindView(id = R.id.wg_group_member, click = true)
    private WgSettingDetail memberSetting;

    @BindView(id = R.id.a_groupinfo_action_bar)
    private WgActionBar actionBar;

    @BindView(id = R.id.a_group_info_lable)
    private TextView labelText;

    @BindView(id = R.id.a_group_info_lable_block)
    private LinearLayout labelBlock;
    @BindView(id = R.id.item_group_header)
    private WgCircle groupHeader;

    @BindView(id = R.id.t_group_title)
    private TextView groupTitle;

    @BindView(id = R.id.t_group_id)
    private TextView groupNoText;

    @BindView(id = R.id.a_groupinfo_ptr)
    private PullToRefreshView refreshView;

    @BindView(id = R.id.wg_accountvo, click = true)
    private RelativeLayout accountLayout;

    /**
     * Request ids only tell the callbacks apart in onResult; they must differ from each other.
     */
    private final int infoRequestId = 123;

    private final int applyRequestId = 124;
    private final int statusRequestId = 1920;
    private NoticeDialog tipDialog;

    /**
     * 当前用户在群中的角色, 3 表示非群成员
     */
    private int userRole = 0;

    @Override
    protected void initLayout() {
        super.initLayout();
        layoutId = R.layout.activity_group_info;
    }

    @Override
    public void onIntentData(String intentTag, Object[] intentValues) {
        super.onIntentData(intentTag, intentValues);
        // loadData calls groupInfo.getGroupId() right away, so the page must be opened with the
        // group at index 0.
        if (intentValues != null && intentValues.length > 0) {
            groupInfo = (GroupInfo) intentValues[0];
        }
    }

    @Override
    public void onMessageReceived(String broadCastTag, Object[] objects) {
        super.onMessageReceived(broadCastTag, objects);
        if (broadCastTag.equals(Constants.BROADCAST_BCR_015)) {//群信息发生改变，刷新群界面数据
            // The broadcast carries the updated group first; reloading sends both server requests
            // again with it.
            groupInfo = (GroupInfo) objects[0];
            loadData();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        memberSetting.setArrowVisible(false);
        memberSetting.setTitle("群成员");
        initMemberView();
        actionBar.setLeftButton(R.drawable.general_icon_back_normal, "");
        actionBar.setOnWgActionBarBaseListener(new GroupInfoActionBarListener(this));
        refreshView.setOnHeaderRefreshListener(new GroupInfoRefreshListener(this));
        refreshView.setEnableRefreshAndLoad(true, false);
    }

    /**
     * Builds the member row: a horizontal strip of avatar circles on the left and an add button
     * pinned to the right edge, all headerSize square, placed inside the member setting row.
     */
    private void initMemberView() {
        int padding = getResources().getDimensionPixelSize(R.dimen.new_40px);
        int verticalPadding = getResources().getDimensionPixelSize(R.dimen.new_24px);
        int headerSize = getResources().getDimensionPixelSize(R.dimen.new_80px);
        int groupMemberSeperation = getResources().getDimensionPixelSize(R.dimen.new_16px);
        RelativeLayout vMemberView = new RelativeLayout(context);
        vMemberView.setPadding(padding, verticalPadding, padding, verticalPadding);
        memberContainer = new LinearLayout(context);
        memberContainer.setOrientation(LinearLayout.HORIZONTAL);
        vMemberView.addView(memberContainer);
        addMemberButton = new ImageView(context);
        RelativeLayout.LayoutParams vLayoutPrams = new RelativeLayout.LayoutParams(headerSize, headerSize);
        vLayoutPrams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addMemberButton.setImageResource(R.drawable.selector_group_info_add);
        addMemberButton.setScaleType(ImageView.ScaleType.FIT_XY);
        vMemberView.addView(addMemberButton);
        addMemberButton.setLayoutParams(vLayoutPrams);
        addMemberButton.setOnClickListener(this);
        // Five slots are made once here; more members than this are never shown, and unused slots
        // stay blank.
        for (int i = 0; i < 5; i++) {
            WgCircle vHeader = new WgCircle(context);
            memberContainer.addView(vHeader);
            LinearLayout.LayoutParams vLayoutParam = new LinearLayout.LayoutParams(headerSize, headerSize);
            // A right margin only, so the avatars are spaced apart without padding at the start.
            vLayoutParam.setMargins(0, 0, groupMemberSeperation, 0);
            vHeader.setLayoutParams(vLayoutParam);
        }
        memberSetting.addDetailView(vMemberView);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // A cached group counts as a member (2) until the status reply gives the real roleType;
        // any other case starts as a non-member (3).
        userRole = GroupApi.getInstance(context).hasCachedGroup(groupInfo) ? 2 : 3;
        updateOptionButton();
        requestGroupDetail();
    }

    /**
     * Both requests use the same callback and finish in any order; each successful reply closes
     * the pull-to-refresh header in onResult.
     */
    final void requestGroupDetail() {
        GroupApi.getInstance(context).loadGroupInfo(infoRequestId, groupInfo.getGroupId(), createCallback());
        GroupApi.getInstance(context).loadGroupUserInfo(statusRequestId, groupInfo.getId(), app.getCurrentUser().getAccount(), createCallback());
    }

    /**
     * Role 3 hides the add button and the settings icon and picks a join label from isValidate: 0
     * means a direct join, anything else or a missing group means apply. Every other role gets the
     * settings icon, the add button and the enter-chat label.
     */
    public void updateOptionButton() {

        if (userRole == 3) {
            addMemberButton.setVisibility(View.GONE);
            if (groupInfo != null) {
                optionButton.setText(groupInfo.getIsValidate() == 0 ? "加入群组" : "申请加群");
            } else {
                optionButton.setText("申请加群");
            }
            actionBar.setRightButton(0, "");
        } else {
            actionBar.setRightButton(R.drawable.groupinfo_icon_settings_normal, "");
            addMemberButton.setVisibility(View.VISIBLE);
            optionButton.setText("进入群聊");
        }
    }

    @Override
    public void onResult(int requestType, String result, JSONObject resultObject, int resultCode, String resultDesc, String resultData, int requestId, Object callbackParams) {
        super.onResult(requestType, result, resultObject, resultCode, resultDesc, resultData, requestId, callbackParams);
        // Type 2 is success and 1 is failure; only these two close the refresh header.
        if (requestType == 2) {// 请求成功
            switch (requestId) {
                case infoRequestId:
                    parseGroupInfo(resultObject);
                    break;
                case applyRequestId:
                    if (tipDialog == null)
                        tipDialog = new NoticeDialog(context);
                    tipDialog.setContent("已发送申请,请耐心等待群管理审核.");
                    tipDialog.show();
                    break;
                case statusRequestId:
                    // An empty data payload means the user has no membership record, so they are
                    // treated as a non-member.
                    if (TextUtils.isEmpty(resultData)) {
                        userRole = 3;
                    } else {
                        try {
                            int status = resultObject.getJSONObject("data").getJSONObject("info").getInt("status");
                            // A status of 1 counts as not in the group whatever the roleType is;
                            // otherwise the server's roleType replaces the cached guess.
                            if (status == 1) {
                                userRole=3;
                            }else{
                                userRole = resultObject.getJSONObject("data").getJSONObject("info").getInt("roleType");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply that can't be read falls back to non-member, so the page
                            // offers join or apply instead of entering the chat.
                            userRole = 3;
                        }
                    }
                    updateOptionButton();
                    break;
            }
            // Runs after any successful request id, including the apply request.
            refreshView.onHeaderRefreshComplete(true);
        } else if (requestType == 1) {// 请求失败
            refreshView.onHeaderRefreshComplete(false);
        }
    }

    /**
     * Replaces groupInfo with the server's copy, then fills the header, member avatars, topic,
     * owner row and label from the same data object. A JSON error stops partway and leaves the
     * views filled so far.
     */
    private void parseGroupInfo(JSONObject object) {
        try {
            JSONObject data = object.getJSONObject("data");
            groupInfo = (GroupInfo) jsonParser.parseObject(GroupInfo.class, data.getString("group"));
            // A group field that parses to null is shown as a frozen group and the page closes.
            if (groupInfo == null) {
                showToast("该群已被冻结");
                finishPage();
            } else {
                List<GroupUserInfo> groupUserList = jsonParser.parseList(data.getString("groupUser"), new TypeToken<List<GroupUserInfo>>() {
                });
                if (groupUserList != null) {
                    groupInfo.setGroupUserInfos(groupUserList);
                    // Bounded by both the list and the slots: 3 users fill slots 0 to 2, and 8
                    // users fill only the 5 slots.
                    for (int i = 0; i < groupUserList.size() && i < memberContainer.getChildCount(); i++) {
                        WgCircle temp = (WgCircle) memberContainer.getChildAt(i);
                        // Members without an account object leave their slot blank but still use
                        // up that position.
                        if (groupUserList.get(i).getAccountVo() != null)
                            app.loadImage(groupUserList.get(i).getAccountVo().getHeadImg(), temp);
                    }
                }
                TopicInfo topicInfo = (TopicInfo) jsonParser.parseObject(TopicInfo.class, data.getString("topic"));
                groupInfo.setTopicInfo(topicInfo);
                app.loadImage(groupInfo.getGroupImage(), groupHeader);
                groupTitle.setText(groupInfo.getGroupName());
                groupNoText.setText("群号码：" + groupInfo.getGroupNo());
                introduceText.setText(groupInfo.getIntroduce());
                // the label depends on isValidate too, which may arrive after the member status
                updateOptionButton();
                memberSetting.setSubTitle(groupInfo.getSumNum() + "人");
                UserVoInfo userVoInfo = groupInfo.getAccountVo();
                if (userVoInfo != null) {
                    app.loadImage(userVoInfo.getHeadImg(), headerImage);
                    accountName.setText(userVoInfo.getNickName());
                }
                if (!TextUtils.isEmpty(groupInfo.getTopicInfo().getContent())) {
                    topicContent.setText(groupInfo.getTopicInfo().getContent());
                }
                if (!TextUtils.isEmpty(groupInfo.getTopicInfo().getCreateTime())) {
                    topicTime.setText(groupInfo.getTopicInfo().getCreateTime());
                }
                // Only the first tag is shown; no tags or an empty array hides the whole label
                // block.
                JSONArray tag = data.getJSONArray("tag");
                if (tag != null && tag.length() > 0) {
                    String name = tag.getJSONObject(0).getString("tagName");
                    labelText.setText(name);
                    labelBlock.setVisibility(View.VISIBLE);
                } else {
                    labelBlock.setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Visitors are sent to log in before any join or chat action.
            case R.id.a_groupinfo_btn_option:// “进入群聊/申请加群按钮”
                if (app.getCurrentUser().getIsVisitor() == 1) {// 游客模式，引导去登录.
                    app.openActivity(app.getCurrentActivity(), LoginActivity.class);
                } else {
                    if (groupInfo != null) {
                        // Only a non-member of a group that needs validation sends an apply
                        // request. A non-member of a group with isValidate 0 goes straight to the
                        // chat like a member.
                        if (userRole == 3 && groupInfo.getIsValidate() == 1) {// 申请入群.
                            GroupApi.getInstance(context).sendInGroupAudit(applyRequestId, groupInfo.getGroupId() + "", createCallback());
                        } else {// 跳入群聊.
                            // The group is stored locally under the current account before opening
                            // the chat. That is also what makes hasCachedGroup report it as joined
                            // on the next load.
                            groupInfo.setBelongAccount(app.getCurrentUser().getAccount());
                            GroupDao.getInstance(context).saveGroup(groupInfo);
                            startPage(GroupForumActivity.class, FrameConstants.INTENT_TAG, new Object[]{groupInfo});
                        }
                    }
                }
                break;
            case R.id.wg_group_info_holder:// “二维码头像”
                startPage(GroupQrActivity.class, INTENT_TAG, new Object[]{groupInfo});
                break;

            case R.id.wg_group_member:// “群成员设置项”
                startPage(UserListActivity.class, INTENT_TAG, new Object[]{4, groupInfo});
                break;

            case R.id.wg_accountvo:// “群主信息item”
                Object obj[] = {groupInfo.getAccountVo()};
                // Compares the owner's account with the current user's: your own group opens your
                // forum page, and any other opens that user's page.
                if (groupInfo.getAccountVo().getAccount().equals(app.getCurrentUser().getAccount())) {//我的群
                    startPage(MyForumActivity.class, INTENT_TAG, obj);
                } else {
                    startPage(OtherUserMainPageActivity.class, INTENT_TAG, obj);
                }
                break;

            case R.id.l_group_topic:// 群话题的item项
                // A topic id of 0 means no topic, so the row does nothing; otherwise the topic id
                // and a fixed userCamp value go into a query string on the topic page URL.
                if (groupInfo.getTopicInfo().getId() != 0) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("topicId", "" + groupInfo.getTopicInfo().getId());
                    map.put("userCamp", "9");
                    String url = "http://www.api.service.example/dev_sixty/topicPk.html" + app.buildQuery(map);
                    app.openUrlWithTitle(url, null);
                }
                break;

            case R.id.wg_group_info_intr_holder:// “群介绍item”
                // Passes the current introduction text to the editor under intent tag "19".
                startPage(PersonalOneInfoUpdateActivity.class, "19", new Object[]{introduceText.getText().toString()});
                break;
            default:
                if (v == addMemberButton) {//添加群成员
                    // Opens the invite page with the current group, also under tag "19".
                    startPage(GroupMenberInviteActivity.class, "19", new GroupInfo[]{groupInfo});
                }
                break;
        }
    }

}
