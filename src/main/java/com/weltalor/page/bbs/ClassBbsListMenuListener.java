package com.weltalor.page.bbs;

import com.weltalor.bean.BbsInfos;
import com.weltalor.global.AppConstants;
import com.weltalor.view.popup.ActionMenuPopup;

/**
 * More menu of the class circle list: apply for a new class circle, search the loaded circles,
 * or open the posts of followed circles. The last entry only closes the menu.
 */
class ClassBbsListMenuListener implements ActionMenuPopup.PopupListener {
    final ClassBbsListActivity outer;

    ClassBbsListMenuListener(ClassBbsListActivity outer) {
        this.outer = outer;
    }

    @Override
    public void onMenuItemSelected(int index, int id) {
        if (index == 0) {
            // A new circle is the form's blank copy: id -1 and the class circle type.
            BbsInfos bbs = new BbsInfos();
            bbs.setId(-1);
            bbs.setBbsType(20000);
            outer.openPageWithExtra(ClassBbsCreateActivity.class, AppConstants.KEY_BBS_INFO, bbs);
        } else if (index == 1) {
            outer.openPageWithExtra(ClassBbsSearchActivity.class, AppConstants.KEY_BBS_LIST, outer.classListPage.bbsList);
        } else if (index == 2) {
            outer.openPage(MyFavorCircleActivity.class);
        }
    }
}
