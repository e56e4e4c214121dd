/*
 * Shows the user's groups as a letter-sectioned list with a search row, a side letter bar and
 * pull-to-refresh paging, reusing the follow list layout and view ids. initPatchManager prepares
 * the parser, comparator, listeners and adapter, then calls loadGroups, which shows groups from
 * GroupDao or, when none are stored, calls requestGroups with an empty name. onResult reads the
 * rows string under the reply's data object: a reply flagged 100 replaces the list and stores the
 * groups, and a reply flagged 200 is appended. The helper listeners are handed this fragment, and
 * groupListView, groupAdapter and pageNumber are package-visible to them.
 */
package com.weltalor.activity.msg;

import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.bean.GroupInfo;
import com.weltalor.data.cache.GroupDao;
import com.weltalor.global.BaseFragment;
import com.weltalor.global.Constants;
import com.weltalor.logic.ServerApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import wk.frame.app.ImageUtil;
import wk.frame.module.ui.BindView;
import wk.frame.util.TimeUtil;
import wk.frame.view.layout.HeaderSearchView;
import wk.frame.view.refreshView.PullToRefreshView;

public class GroupFragment extends BaseFragment {

    /**
     * Uses the follow list ids, which match the fm_follows layout chosen in onPreCreateView.
     */
    @BindView(id = R.id.follow_list)
    ListView groupListView;

    @BindView(id = R.id.follow_list_side_bar)
    private SideBar sideBar;
    @BindView(id = R.id.follow_list_body)
    private PullToRefreshView refreshView;
    @BindView(id = R.id.follow_list_dialog)
    private TextView dialogText;

    private HeaderSearchView searchHeaderView;
    SortedGroupAdapter groupAdapter;

    private CharacterParser characterParser;

    private SortModelComparator groupComparator;

    /**
     * Rows in section order. The adapter is created with this same instance, and loadGroups and
     * onResult refill it in place.
     */
    private List<GroupSortModel> sortGroupList = new ArrayList<GroupSortModel>();

    private List<GroupInfo> groupList = new ArrayList<GroupInfo>();

    /**
     * Identifies replies to requestGroups in onResult.
     */
    private final int groupRequestId = 21;

    /**
     * Page number sent by requestGroups. onResult lowers it again when a 200 reply cannot be used.
     */
    int pageNumber = 1;

    @Override
    protected void onViewBound() {
        super.onViewBound();

        searchHeaderView = new HeaderSearchView(context);
        searchHeaderView.setText("搜索群组");
        // The header occupies list row 0, ahead of every group row.
        groupListView.addHeaderView(searchHeaderView);

        refreshView.setEnableRefreshAndLoad(true, true);

    }

    @Override
    public void onPreCreateView() {
        super.onPreCreateView();
        layoutId = R.layout.fm_follows;
    }

    /**
     * Requests page pageNumber of the user's groups, passing requestName as the name argument;
     * loadGroups passes an empty name.
     */
    void requestGroups(String requestName) {
        ServerApi.getInstance(context).loadUserGroupList(groupRequestId,
                                                         requestName, pageNumber, getHttpHelper());
    }

    @Override
    protected void initPatchManager() {
        super.initPatchManager();
        characterParser = CharacterParser.getInstance();
        groupComparator = new SortModelComparator();

        sideBar.setTextView(dialogText);
        sideBar.setOnTouchingLetterChangedListener(new SideBarLetterListener(this));
        groupListView.setOnItemClickListener(new GroupItemClickListener(this));

        groupAdapter = new SortedGroupAdapter(context, sortGroupList);
        groupListView.setAdapter(groupAdapter);
        // the cached list needs the parser and adapter set up just above
        loadGroups();

    }

    /**
     * Each group's section letter is the upper-cased first pinyin letter of its name, or '#' when
     * that letter is outside A-Z; for example, a name whose pinyin begins with "q" is filed under
     * Q. The output order matches the input.
     */
    private List<GroupSortModel> buildSortModels(List<GroupInfo> date) {
        List<GroupSortModel> mSortList = new ArrayList<GroupSortModel>();

        for (int i = 0; i < date.size(); i++) {
            GroupSortModel sortModelGroup = new GroupSortModel();
            sortModelGroup.setGroup(date.get(i));
            // the first pinyin letter of the group name decides the section
            String pinyin = characterParser.toPinyin(date.get(i).getGroupName());
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // anything outside A-Z goes under '#'
            if (sortString.matches("[A-Z]")) {
                sortModelGroup.setSortLetters(sortString.toUpperCase());
            } else {
                sortModelGroup.setSortLetters("#");
            }

            mSortList.add(sortModelGroup);
        }
        return mSortList;

    }

    /**
     * Selects the groups whose name contains filterStr or whose pinyin starts with it. An empty
     * filter uses sortGroupList itself, which the sort below then reorders in place.
     */
    private void filterGroups(String filterStr) {
        List<GroupSortModel> filterDateList = new ArrayList<GroupSortModel>();

        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = sortGroupList;
        } else {
            filterDateList.clear();
            for (GroupSortModel sortModelGroup : sortGroupList) {
                String name = sortModelGroup.getGroup().getGroupName();
                if (name.contains(filterStr) ||
                        characterParser.toPinyin(name).startsWith(filterStr)) {
                    filterDateList.add(sortModelGroup);
                }
            }
        }

        // sort A-Z
        Collections.sort(filterDateList, groupComparator);
        groupAdapter.setItems(filterDateList);
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        bindRefreshListeners();
    }

    private void loadGroups() {
        groupList.clear();
        // The stored groups are the ones onResult saves on a 100 reply.
        groupList = GroupDao.getInstance(context).getGroups();
        // A null or empty store leaves the current rows as they are and falls back to the server.
        if (groupList != null && groupList.size() > 0) {
            sortGroupList.clear();
            List<GroupSortModel> sList = buildSortModels(groupList);
            sortGroupList.addAll(sList);
            // sort A-Z
            Collections.sort(sortGroupList, groupComparator);
            groupAdapter.setItems(sortGroupList);
        } else {
            requestGroups("");
        }
    }

    @Override
    public void onStringEvent(String eventName, Object[] objects) {
        super.onStringEvent(eventName, objects);
        // On this broadcast, the list is rebuilt from GroupDao.
        if (eventName.equals(Constants.BROADCAST_BCR_001)) {
            loadGroups();
        }
    }

    private void bindRefreshListeners() {
        // While refreshView is not bound, this step is skipped and no listeners are attached.
        if (refreshView != null) {
            refreshView.setOnHeaderRefreshListener(new HeaderRefreshListener(this));
            refreshView.setOnFooterRefreshListener(new FooterLoadListener(this));
        }
    }

    @Override
    public void onRefreshData() {
        super.onRefreshData();
        bindRefreshListeners();
    }

    @Override
    public void onResult(int resultType, String resultMsg, JSONObject result, int code, String msg,
                         String data, int reqCode, Object flagObject) {
        super.onResult(resultType, resultMsg, result, code, msg, data, reqCode, flagObject);

        // resultType 1 only stops the indicators; with a 200 flag it also steps pageNumber back to
        // undo the pull-up.
        if (resultType == 1) {
            if (reqCode == groupRequestId) {
                if ((((Integer) flagObject).intValue()) == 100) {
                    refreshView.onHeaderRefreshComplete(false);
                } else if ((((Integer) flagObject).intValue()) == 200) {
                    pageNumber--;
                    refreshView.onFooterRefreshComplete();
                }

            }
        } else if (resultType == 2) {
            if (reqCode == groupRequestId) {
                // A 100 flag closes the header indicator and later replaces the list; a 200 flag
                // closes the footer indicator and appends.
                int type = (Integer) flagObject;
                if (type == 100) {
                    refreshView.onHeaderRefreshComplete(true);
                } else if (type == 200) {
                    refreshView.onFooterRefreshComplete();
                }
                List<GroupInfo> gList = null;
                try {
                    // Groups are read from the rows string inside the reply's data object. A
                    // JSONException is printed and leaves gList null.
                    gList = patchManager.parseTypedList(
                            result.getJSONObject("data")
                                  .getString("rows"),
                            new GroupListTypeToken(this));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Only a null gList takes the no-data branch. An empty but non-null list goes
                // through the append path, so pageNumber is kept for a 200 reply.
                if (gList != null) {
                    if (type == 100) {
                        sortGroupList.clear();
                        // One timestamp is taken for the whole batch, so every group saved from
                        // this reply carries the same date.
                        long date = TimeUtil.currentTime();
                        for (int i = 0; i < gList.size(); i++) {
                            gList.get(i).setBelongAccount(
                                    app2.updateNetworkType().getAccount());
                            gList.get(i).setDate(date);
                        }
                        GroupDao.getInstance(context).saveGroups(gList);
                    }
                    List<GroupSortModel> sList = buildSortModels(gList);
                    sortGroupList.addAll(sList);
                    // The full list is re-sorted, so appended groups fall into their letter
                    // sections.
                    Collections.sort(sortGroupList, groupComparator);
                    groupAdapter.setItems(sortGroupList);
                } else {
                    if (type == 200) {
                        // pageNumber steps back, for example from 4 to 3, and a toast is shown, so
                        // the next pull-up asks for page 4 again.
                        pageNumber--;
                        ImageUtil.showToast(context, "没有数据了");
                    }

                }

            }
        }

    }

}
