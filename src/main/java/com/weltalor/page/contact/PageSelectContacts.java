/*
 * A pull-to-refresh contact list page: the constructor puts a contact-card adapter on the
 * inherited list view and turns on both header refresh and footer load-more. Header pulls reset
 * pageIndex and footer pulls advance it, and both then call loadPage, which starts a LoadPageTask
 * with a delay; searchContacts starts a FriendSearchTask instead. Those tasks receive this page,
 * so they can reach its public users list and adapter.
 */
package com.weltalor.page.contact;

import android.content.Context;

import com.weltalor.adapter.AdapterContactCard;
import com.weltalor.bean.User;
import com.weltalor.dao.UserDAO;
import com.weltalor.global.AppContext;
import com.weltalor.view.widget.WgProgressView;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;
import com.weltalor.view.widget.pullupdate.PullUpdataListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录 显示联系人列表的页面
 *
 */
public class PageSelectContacts extends PullUpdataListView {
    private String pageName = "PageSelectContacts";
    Context context;
    AppContext appContext;
    UserDAO userDao;
    /**
     * 联系人列表
     */
    public AdapterContactCard adapter;
    /**
     * 当前页数
     */
    int pageIndex = 1;
    String callUsers = "";

    public List<User> users = new ArrayList<>();
    /** users under the name ContactSelectActivity reads; the list is never replaced */
    public final List<User> contacts = users;
    WgProgressView progressView;

    public PageSelectContacts(Context context) {
        super(context);
        this.context = context;
        appContext = (AppContext) this.context.getApplicationContext();
        userDao = UserDAO.getInstance(this.context);
        // Both flags are true, so the inherited onHeaderRefresh and onFooterLoadMore overrides
        // below can fire.
        refreshView.setRefreshEnabled(true, true);
        adapter = new AdapterContactCard(this.context);
        listView.setAdapter(adapter);

        listView.setDivider(null);
        listView.setCacheColorHint(0);

    }

    /**
     * 加载页面数据的方法
     */
    public void loadPage(int delay) {
        // progressView stays null until setmProgressView is called, so that call must come before
        // any load or search.
        progressView.show();
        new LoadPageTask(this, delay).execute();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        super.onHeaderRefresh(view);
        // This resets to 0, while the field starts at 1, so a refresh and the first load begin
        // from different page numbers.
        pageIndex = 0;
        loadPage(500);
    }

    public void searchContacts(String phoneNumber) {
        progressView.show();
        new FriendSearchTask(this).execute(phoneNumber);
    }

    @Override
    public void onFooterLoadMore(PullToRefreshView view) {
        super.onFooterLoadMore(view);
        pageIndex++;
        loadPage(600);
    }

    public void setCallUsers(String users) {
        this.callUsers = users;
    }

    public void setmProgressView(WgProgressView progressView) {
        this.progressView = progressView;
    }
}
