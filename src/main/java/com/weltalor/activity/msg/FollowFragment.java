/*
 * Shows the accounts the user follows as a letter-sectioned list with a search row, a side letter
 * bar and pull-to-refresh paging. initPatchManager sets up the pinyin parser, comparator,
 * listeners and adapter, then calls loadFollows, which shows cached users of type 2 or falls back
 * to requestFollows. onResult turns each server page into sorted rows: a reply flagged 100
 * replaces both the list and the cache, and a reply flagged 200 is appended. The Follow listener
 * classes drive paging and navigation through the package-visible pageNumber, followListView and
 * followAdapter.
 */
package com.weltalor.activity.msg;

import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.bean.UserVoInfo;
import com.weltalor.data.cache.UserDao;
import com.weltalor.global.BaseFragment;
import com.weltalor.global.Constants;
import com.weltalor.logic.ServerApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import wk.frame.app.ImageUtil;
import wk.frame.module.ui.BindView;
import wk.frame.view.layout.HeaderSearchView;
import wk.frame.view.refreshView.PullToRefreshView;

public class FollowFragment extends BaseFragment {

    /**
     * Package-visible so FollowItemClickListener and FollowSideBarListener can read it; row 0 is
     * the search header.
     */
    @BindView(id = R.id.follow_list)
    ListView followListView;

    @BindView(id = R.id.follow_list_side_bar)
    private SideBar sideBar;
    @BindView(id = R.id.follow_list_body)
    private PullToRefreshView refreshView;
    @BindView(id = R.id.follow_list_dialog)
    private TextView dialogText;

    private HeaderSearchView searchHeaderView;
    ContactsAdapter followAdapter;

    private CharacterParser characterParser;
    private SortItemComparator userComparator;
    /**
     * Rows in section order. The adapter is created with this same instance, and the list is
     * cleared and refilled in place.
     */
    private List<ContactSortModel> sortUserList = new ArrayList<ContactSortModel>();
    private List<UserVoInfo> userList = new ArrayList<UserVoInfo>();
    /**
     * Matched against reqCode in onResult to pick out replies to requestFollows.
     */
    private final int followRequestId = 21;

    /**
     * Next page to request. Pull-down resets it to 1 and pull-up raises it. onResult lowers it
     * again for a resultType 1 reply flagged 200 or for an empty 200 page.
     */
    int pageNumber = 1;

    @Override
    protected void onViewBound() {
        super.onViewBound();

        searchHeaderView = new HeaderSearchView(context);
        searchHeaderView.setText("搜索关注的人");
        // As row 0, the header shifts every item down by one, and the click and side-bar listeners
        // offset for that shift.
        followListView.addHeaderView(searchHeaderView);

        refreshView.setEnableRefreshAndLoad(true, true);

    }

    @Override
    public void onPreCreateView() {
        super.onPreCreateView();
        layoutId = R.layout.fm_follows;
    }

    /**
     * Requests page pageNumber of the followed accounts for the account returned by
     * app2.updateNetworkType().
     */
    final void requestFollows() {
        ServerApi.getInstance(context).loadAttentionList(followRequestId,
                                                         "", pageNumber, app2
                                                         .updateNetworkType().getAccount(),
                                                         getHttpHelper());
    }

    @Override
    protected void initPatchManager() {
        super.initPatchManager();
        characterParser = CharacterParser.getInstance();
        userComparator = new SortItemComparator();

        sideBar.setTextView(dialogText);
        sideBar.setOnTouchingLetterChangedListener(new FollowSideBarListener(this));
        followListView.setOnItemClickListener(new FollowItemClickListener(this));

        followAdapter = new ContactsAdapter(context, sortUserList);
        followListView.setAdapter(followAdapter);
        // the cached list needs the parser and adapter set up just above
        loadFollows();

    }

    /**
     * The section letter is the first pinyin letter of the nickname in upper case, or '#' when
     * that letter is not A-Z; for example, a pinyin of "wang" gives W. The input order is kept,
     * and sorting is left to the callers.
     */
    private List<ContactSortModel> buildSortModels(List<UserVoInfo> date) {
        List<ContactSortModel> mSortList = new ArrayList<ContactSortModel>();

        for (int i = 0; i < date.size(); i++) {
            ContactSortModel sortModelUser = new ContactSortModel();
            sortModelUser.setUser(date.get(i));
            // the first pinyin letter of the nickname decides the section
            String pinyin = characterParser.toPinyin(date.get(i).getNickName());
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // anything outside A-Z goes under '#'
            if (sortString.matches("[A-Z]")) {
                sortModelUser.setSortLetters(sortString.toUpperCase());
            } else {
                sortModelUser.setSortLetters("#");
            }

            mSortList.add(sortModelUser);
        }
        return mSortList;

    }

    /**
     * Keeps the rows whose nickname contains filterStr or whose pinyin starts with it, then sorts
     * and shows them. With an empty filter, filterDateList is sortUserList itself, so the full
     * backing list is sorted in place and shown.
     */
    private void filterFollows(String filterStr) {
        List<ContactSortModel> filterDateList = new ArrayList<ContactSortModel>();

        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = sortUserList;
        } else {
            filterDateList.clear();
            for (ContactSortModel sortModelUser : sortUserList) {
                String name = sortModelUser.getUser().getNickName();
                if (name.contains(filterStr) ||
                        characterParser.toPinyin(name).startsWith(filterStr)) {
                    filterDateList.add(sortModelUser);
                }
            }
        }

        // sort A-Z
        Collections.sort(filterDateList, userComparator);
        followAdapter.setContacts(filterDateList);
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        // Each call, from here or from onRefreshData, attaches new header and footer listener
        // objects.
        bindRefreshListeners();
    }

    private void loadFollows() {
        userList.clear();
        // Reads cache bucket 2, which is the bucket onResult writes on a 100 reply.
        userList = UserDao.getInstance(context).getUsersByType(2);
        // With no cached rows, the current list is left as it is and a server request goes out
        // instead.
        if (userList != null && userList.size() > 0) {
            sortUserList.clear();
            List<ContactSortModel> sList = buildSortModels(userList);
            sortUserList.addAll(sList);
            // sort A-Z
            Collections.sort(sortUserList, userComparator);
            followAdapter.setContacts(sortUserList);
        } else {
            requestFollows();
        }
    }

    @Override
    public void onStringEvent(String eventName, Object[] objects) {
        super.onStringEvent(eventName, objects);
        // Reloads from the cache; the server is asked only when the cache is empty.
        if (eventName.equals(Constants.BROADCAST_BCR_001)) {
            loadFollows();
        }
    }

    private void bindRefreshListeners() {
        refreshView.setOnHeaderRefreshListener(new FollowHeaderRefreshListener(this));
        refreshView.setOnFooterRefreshListener(new FollowFooterRefreshListener(this));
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

        // With resultType 1 nothing is parsed. The indicators are stopped, and a 200 flag returns
        // pageNumber to the page before the pull-up.
        if (resultType == 1) {
            if (reqCode == followRequestId) {
                if ((((Integer) flagObject).intValue()) == 100) {
                    refreshView.onHeaderRefreshComplete(false);
                } else if ((((Integer) flagObject).intValue()) == 200) {
                    pageNumber--;
                    refreshView.onFooterRefreshComplete();
                }

            }
        } else if (resultType == 2) {
            if (reqCode == followRequestId) {
                // The flag picks the path: 100 closes the header indicator and later replaces the
                // list, while 200 closes the footer indicator and appends.
                int type = (Integer) flagObject;
                if (type == 100) {
                    refreshView.onHeaderRefreshComplete(true);
                } else if (type == 200) {
                    refreshView.onFooterRefreshComplete();
                }
                List<UserVoInfo> uList = patchManager.parseTypedList(data, new FollowTypeToken(this));

                // Before saving, each user is given the current account and type 2, the same type
                // loadFollows reads back.
                if (type == 100) {
                    sortUserList.clear();
                    if (uList != null) {
                        for (int i = 0; i < uList.size(); i++) {
                            uList.get(i).setBelongAccount(
                                    app2.updateNetworkType().getAccount());
                            uList.get(i).setUserType(2);
                        }
                    }
                    UserDao.getInstance(context).saveUsers(2, uList);
                }
                if (uList != null && uList.size() > 0) {
                    List<ContactSortModel> sList = buildSortModels(uList);
                    sortUserList.addAll(sList);

                } else {
                    // An empty 200 page undoes the pull-up's increment and shows a toast, so
                    // paging stays on the last page that had rows.
                    if (type == 200) {
                        pageNumber--;
                        ImageUtil.showToast(context, "没有数据了");
                    }
                }
                // sort A-Z
                Collections.sort(sortUserList, userComparator);
                // The whole list is re-sorted after appending, so new rows merge into their letter
                // sections rather than sitting at the end.
                followAdapter.setContacts(sortUserList);
            }
        }
    }

}
