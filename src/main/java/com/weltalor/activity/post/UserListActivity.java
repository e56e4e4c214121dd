/*
 * Shows a paged list of people in five modes: activity sign-ups, users who praised a post, group
 * members, members offered as new owner, or accounts a user follows. applyArgs sets the mode and
 * its source, initData titles the page and requests page 1, and pulls reload or extend it.
 * onResult parses the rows into userList, which backs the PersonAdapter, and also into
 * groupUserList in the group modes.
 */
package com.weltalor.activity.post;

import android.widget.ListView;

import com.weltalor.R;
import com.weltalor.adapter.PersonAdapter;
import com.weltalor.bean.ForumInfo;
import com.weltalor.bean.GroupInfo;
import com.weltalor.bean.GroupUserInfo;
import com.weltalor.bean.PraiseInfo;
import com.weltalor.bean.UserVoInfo;
import com.weltalor.global.BaseActivity;
import com.weltalor.logic.CardLogic;
import com.weltalor.logic.GroupApi;
import com.weltalor.logic.ServerApi;
import com.weltalor.view.widget.WgActionBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import wk.frame.module.ui.BindView;
import wk.frame.view.refreshView.PullToRefreshView;

public class UserListActivity extends BaseActivity {

    /**
     * Request ids let onResult tell a page load (20) from the group role lookup (30), since both
     * share one result callback.
     */
    private final int listRequestId = 20;
    private final int roleRequestId = 30;

    @BindView(id = R.id.ptr_holder)
    private PullToRefreshView refreshView;
    @BindView(id = R.id.list_sign)
    private ListView listView;
    @BindView(id = R.id.a_signlist_action_bar)
    private WgActionBar actionBar;
    private PersonAdapter userAdapter;
    List<UserVoInfo> userList;
    /**
     * In both group modes this holds the full member rows in the same order as userList, so a row
     * position indexes both lists.
     */
    List<GroupUserInfo> groupUserList = new ArrayList<>();
    private ForumInfo forumInfo;
    private GroupInfo groupInfo;
    private UserVoInfo userInfo;
    private int pageNo = 1;
    /**
     * Set by applyArgs to one of the TYPE_ values; if it stays at 0, no title is set and no page
     * request is made.
     */
    int listType = 0;
    public static final int TYPE_PRAISE = 2, TYPE_USER_LIST = 3, TYPE_GROUP_MEMBERS = 4, TYPE_TRANSFER_OWNER = 5, TYPE_FOLLOWERS = 6;
    /**
     * Starts at 2, is overwritten by the role lookup, and becomes 3 if the reply lacks
     * data.info.roleType.
     */
    int roleType = 2;// 当前登录用户在群中的角色类型

    @Override
    protected void setContentLayout() {
        super.setContentLayout();
        layoutId = R.layout.activity_user_list;

    }

    @Override
    protected void initViews() {
        super.initViews();
        refreshView.setEnableRefreshAndLoad(true, true);
        refreshView.setOnHeaderRefreshListener(new UserListRefreshListener(this));
        refreshView.setOnFooterRefreshListener(new UserListLoadMoreListener(this));
        userList = new ArrayList<>();
        userAdapter = new PersonAdapter(this, userList);
        listView.setAdapter(userAdapter);
        listView.setOnItemClickListener(new UserListItemClickListener(this));
    }

    @Override
    protected void initData() {
        super.initData();
        // Runs after applyArgs has filled listType and its source object; for followers, gender 0
        // picks the 她 wording and any other value picks 他.
        if (listType == TYPE_USER_LIST) {
            actionBar.setTitle("用户列表");
        } else if (listType == TYPE_PRAISE) {
            actionBar.setTitle("点赞列表");
        } else if (listType == TYPE_GROUP_MEMBERS) {
            actionBar.setTitle("群成员");
        } else if (listType == TYPE_TRANSFER_OWNER) {
            actionBar.setTitle("转让群主");
        } else if (listType == TYPE_FOLLOWERS) {
            if (userInfo.getGender() == 0) {
                actionBar.setTitle("她的关注");
            } else {
                actionBar.setTitle("他的关注");
            }
        }
        actionBar.setLeftButton(R.drawable.general_icon_back_normal, "");
        actionBar.setOnWgActionBarBaseListener(new UserListActionListener(this));
        // The first load shows the loading prompt; the role lookup that follows runs only for
        // group members, where clicks need the viewer's role.
        loadFirstPage(true);
        if (listType == TYPE_GROUP_MEMBERS) {
            GroupApi.getInstance(context).loadGroupUserInfo(roleRequestId, groupInfo.getGroupId(), app.getLoginUser().getAccount(), getResultCallback());
        }
    }

    final void onHeaderRefresh() {
        loadFirstPage(false);
    }

    /**
     * @param needLoading 是否显示加载提示
     */
    private void setTranslucentStatus(boolean needLoading) {
        // Sends the page request for the current pageNo and listType. Sign-up and group calls pass
        // 100 for page 1 and 200 for later pages, and onResult reads that marker back from
        // requestObject.
        if (listType == TYPE_USER_LIST) {//活动签到
            CardLogic.getInstance(this).loadActSignUps(listRequestId, forumInfo.getAct().getId() + "", pageNo, pageNo == 1 ? 100 : 200, needLoading, getResultCallback());
        } else if (listType == TYPE_PRAISE) {//点赞
            CardLogic.getInstance(context).loadPraisePage(listRequestId, forumInfo.getId() + "", "1", pageNo, getResultCallback(), needLoading);
        } else if (listType == TYPE_GROUP_MEMBERS) {//群成员
            GroupApi.getInstance(context).loadGroupUsers(listRequestId, groupInfo.getGroupId(), pageNo, pageNo == 1 ? 100 : 200, getResultCallback());
        } else if (listType == TYPE_TRANSFER_OWNER) {//转让群主
            GroupApi.getInstance(context).loadGroupUsers(listRequestId, groupInfo.getGroupId(), pageNo, pageNo == 1 ? 100 : 200, getResultCallback());
        } else if (listType == TYPE_FOLLOWERS) {
            ServerApi.getInstance(context).loadAttentionList(listRequestId, "", pageNo, userInfo.getAccount(), getResultCallback());
        }
    }

    private void loadFirstPage(boolean needLoading) {
        pageNo = 1;
        setTranslucentStatus(needLoading);
    }

    /**
     * Footer pull: pageNo moves on first, and onResult steps it back if the load fails.
     */
    final void onFooterRefresh() {
        pageNo++;
        setTranslucentStatus(false);
    }

    @Override
    public void applyArgs(String tag, Object[] objects) {
        super.applyArgs(tag, objects);
        // Needs at least two arguments: objects[0] is the mode, and objects[1] is its source, a
        // ForumInfo, GroupInfo or UserVoInfo depending on the mode. Fewer arguments leave listType
        // at 0.
        if (objects != null && objects.length >= 2) {
            listType = (int) objects[0];//列表类型
            if (listType == TYPE_USER_LIST || listType == TYPE_PRAISE) {
                forumInfo = (ForumInfo) objects[1];
            } else if (listType == TYPE_GROUP_MEMBERS || listType == TYPE_TRANSFER_OWNER) {
                groupInfo = (GroupInfo) objects[1];
            } else if (listType == TYPE_FOLLOWERS) {
                userInfo = (UserVoInfo) objects[1];
            }
        }
    }

    @Override
    public void onResult(int resultType, String resultContent, JSONObject resultObject, int resultCode, String resultMsg, String resultData, int requestCode, Object requestObject) {
        super.onResult(resultType, resultContent, resultObject, resultCode, resultMsg, resultData, requestCode, requestObject);
        // resultType 1 ends the pull without new rows. For a later page, pageNo is also stepped
        // back, so if page 3 fails it returns to 2 and the next footer pull asks for 3 again.
        if (resultType == 1) {
            if (requestCode == listRequestId) {
                int type = (Integer) requestObject;
                if (type == 100) {
                    refreshView.onHeaderRefreshComplete(false);
                } else if (type == 200) {
                    pageNo--;
                    refreshView.onFooterRefreshComplete();
                }
            }
        } else if (resultType == 2) {
            // resultType 2 stops the pull indicator, then parses by mode: sign-up and group modes
            // read data.rows from the JSON object, while praise and follower modes use resultData
            // as is.
            if (requestCode == listRequestId) {
                int type = (Integer) requestObject;
                if (type == 100) {
                    refreshView.onHeaderRefreshComplete(true);
                } else if (type == 200) {
                    refreshView.onFooterRefreshComplete();
                }
                if (listType == TYPE_USER_LIST) {
                    handleRowsResponse(resultObject, type);
                } else if (listType == TYPE_PRAISE || listType == TYPE_FOLLOWERS) {
                    bindList(resultData, type);
                } else if (listType == TYPE_GROUP_MEMBERS || listType == TYPE_TRANSFER_OWNER) {
                    handleRowsResponse(resultObject, type);
                }
            } else if (requestCode == roleRequestId) {
                // Any missing field in the role reply sets roleType to 3 instead.
                try {
                    roleType = resultObject.getJSONObject("data").getJSONObject("info").getInt("roleType");
                } catch (JSONException e) {
                    roleType = 3;
                    e.printStackTrace();
                }
            }
        }
    }

    // 成员列表，参会人员列表
    private void handleRowsResponse(JSONObject jsonObject, int type) {
        // If data.rows is absent, the method returns before bindList, so the list and the adapter
        // stay as they were.
        String result;
        try {
            result = jsonObject.getJSONObject("data").getString("rows");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        bindList(result, type);
    }

    @SuppressWarnings("unchecked")
    private void bindList(String result, int type) {
        // Marker 100 clears both lists so page 1 replaces the content; 200 only appends.
        if (type == 100) {// 刷新
            userList.clear();
            groupUserList.clear();
        }
        List temp = null;
        if (listType == TYPE_USER_LIST || listType == TYPE_FOLLOWERS) {
            temp = jsonParser.parseList(result, new UserVoListType(this));
        } else if (listType == TYPE_PRAISE) {
            List list = jsonParser.parseList(result, new PraiseInfoListType(this));
            if (list != null) {
                temp = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    temp.add(((PraiseInfo) list.get(i)).getUser());
                }
            }
        } else if (listType == TYPE_GROUP_MEMBERS || listType == TYPE_TRANSFER_OWNER) {
            List tempGroupUserList = jsonParser.parseList(result, new GroupUserListType(this));
            if (tempGroupUserList != null) {
                temp = new ArrayList<>();
                for (int i = 0; i < tempGroupUserList.size(); i++) {
                    temp.add(((GroupUserInfo) tempGroupUserList.get(i)).getAccountVo());
                }
                groupUserList.addAll(tempGroupUserList);
            }
        }
        if (temp != null)
            userList.addAll(temp);
        userAdapter.notifyDataSetChanged();

    }
}
