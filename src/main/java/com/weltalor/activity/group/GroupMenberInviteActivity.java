/*
 * Lets the user pick friends from an embedded ContactsFragment and invite them to a group.
 * onTagData supplies the GroupInfo, which initViews hands to the fragment before adding it. The
 * confirm button joins the selected accounts into one invite request. onResponse closes the page
 * on success, or enables the button again when the invite request fails.
 */
package com.weltalor.activity.group;

import android.widget.FrameLayout;

import com.weltalor.R;
import com.weltalor.activity.msg.ContactSortModel;
import com.weltalor.activity.msg.ContactsFragment;
import com.weltalor.bean.GroupInfo;
import com.weltalor.global.BaseActivity;
import com.weltalor.logic.GroupApi;
import com.weltalor.view.widget.WgActionBar;

import org.json.JSONObject;

import wk.frame.module.ui.BindView;
import wk.frame.app.ImageUtil;

public class GroupMenberInviteActivity extends BaseActivity {
    @BindView(id = R.id.a_contacts_selecte_action_bar)
    private WgActionBar actionBar;
    @BindView(id = R.id.a_contacts_selecte_body)
    private FrameLayout contactsBody;
    private final int inviteRequestCode = 0x81;
    private ContactsFragment contactsFragment;
    GroupInfo groupInfo;

    @Override
    public void onTagData(String tag, Object[] data) {
        super.onTagData(tag, data);
        if (data != null && data.length > 0) {
            groupInfo = (GroupInfo) data[0];

        }
    }

    /**
     * Needs initViews to have created contactsFragment first; when nothing is selected it only
     * shows a toast.
     */
    final void inviteSelectedFriends() {

        if (contactsFragment.getSelectedItems() != null && contactsFragment.getSelectedItems().size() > 0) {
            final StringBuilder sb = new StringBuilder("");
            // Joins the accounts with commas and leaves no trailing comma, so accounts a, b and c
            // give "a,b,c".
            for (int i = 0; i < contactsFragment.getSelectedItems().size(); i++) {
                sb.append(((ContactSortModel) contactsFragment.getSelectedItems().get(i)).getUser().getAccount());
                if (i < contactsFragment.getSelectedItems().size() - 1)
                    sb.append(",");
            }

            // Disabling confirm stops a second tap from sending a duplicate invite while the
            // request is pending; only a non-success reply for this request enables it again.
            actionBar.setRightEnable(false);

            // Posting defers the call to the handler's queue; this request reports to
            // getHttpHelper() rather than to createCallback().
            handler.post(new Runnable() {
                @Override
                public void run() {
                    GroupApi.getInstance(context).sendGroupInvite(inviteRequestCode, sb.toString(), groupInfo.getGroupId(), getHttpHelper());
                }
            });

        } else
            ImageUtil.showToast(context, "未选中邀请加入的好友");


    }

    @Override
    protected void initViews() {
        super.initViews();
        actionBar.setTitle("邀请好友");
        actionBar.setLeftButton(0, "取消");
        actionBar.setRightButton(0, "确定");
        actionBar.setOnWgActionBarBaseListener(new WgActionBar.OnWgActionBarBaseListener() {
            @Override
            public void onBack() {
                finishPage();
            }

            @Override
            public void onRightAction() {
                inviteSelectedFriends();
            }
        });
        contactsFragment = new ContactsFragment();
        contactsFragment.setGroupInfo(groupInfo);
        addFragment(R.id.a_contacts_selecte_body, contactsFragment);
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        layoutId = R.layout.activity_contacts_select;
    }

    @Override
    public void onResponse(int source, String url, JSONObject resultObj, int errorNo, String errorMsg, String errorLog, int requestCode, Object requestObj) {
        super.onResponse(source, url, resultObj, errorNo, errorMsg, errorLog, requestCode, requestObj);
        // A source-2 reply is treated as success whatever its request code: it shows the toast and
        // finishes the page.
        if (source == 2) {
            ImageUtil.showToast(context, "邀请好友成功");
            finishPage();
        } else if (requestCode == inviteRequestCode) {
            actionBar.setRightEnable(true);
        }
    }
}
