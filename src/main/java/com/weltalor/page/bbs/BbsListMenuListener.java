package com.weltalor.page.bbs;

import com.weltalor.bean.BbsInfos;
import com.weltalor.global.AppConstants;
import com.weltalor.global.Constants;
import com.weltalor.view.popup.ActionMenuPopup;

/**
 * More menu shared by the department and the organisation circle lists. Both start with
 * "apply" and end with "my follows"; the organisation list also has its search and five
 * category filters (types 0 to 4 of its page) in between.
 */
class BbsListMenuListener implements ActionMenuPopup.PopupListener {
    final DepartmentBbsListActivity department;
    final OrgBbsListActivity org;

    BbsListMenuListener(DepartmentBbsListActivity outer) {
        this.department = outer;
        this.org = null;
    }

    BbsListMenuListener(OrgBbsListActivity outer) {
        this.department = null;
        this.org = outer;
    }

    @Override
    public void onMenuItemSelected(int index, int id) {
        if (department != null) {
            if (index == 0) {
                department.openPageWithExtra(DepartmentBbsCreateActivity.class, AppConstants.KEY_BBS_INFO, newBbs(40000));
            } else if (index == 1) {
                department.openPageWithExtra(DepartmentBbsSearchActivity.class, AppConstants.EXTRA_DEPARTMENT_BBS_LIST, department.page.bbsList);
            } else if (index == 2) {
                department.openPage(MyFavorCircleActivity.class);
            }
        } else {
            if (index == 0) {
                org.openPageWithExtra(OrgBbsCreateActivity.class, AppConstants.KEY_BBS_INFO, newBbs(0));
            } else if (index == 1) {
                org.openPageWithExtra(OrgBbsSearchActivity.class, Constants.KEY_BBS_SEARCH, org.pageList.bbsInfosList);
            } else if (index >= 2 && index <= 6) {
                // 学术、实践、文娱、体育社团和校方组织 are the page's types 0 to 4.
                org.actionBar.setTvTitle(org.menuItems[index]);
                org.pageList.setPageType(index - 2);
                org.pageList.pageIndex = 1;
                org.pageList.clearBbsInfos();
                org.pageList.loadData();
            } else if (index == 7) {
                org.openPage(MyFavorCircleActivity.class);
            }
        }
    }

    /**
     * Blank circle for the apply form: id -1 marks a new one.
     */
    static BbsInfos newBbs(int bbsType) {
        BbsInfos bbs = new BbsInfos();
        bbs.setId(-1);
        bbs.setBbsType(bbsType);
        return bbs;
    }
}
