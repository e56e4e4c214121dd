package com.weltalor.page.personalblock;

import com.weltalor.bean.PbInfos;
import com.weltalor.global.AppConstants;
import com.weltalor.view.popup.ActionMenuPopup;

/**
 * More menu of a block's post list. The entries differ by block, so the label says what to do:
 * publish, search, or show another set of posts (the page types of PagePbPost: 0 the city,
 * 1 and 2 the two halves of the gender or guide filter, 5 the school, 6 mine, 8 collected).
 */
class PbPostListMenuListener implements ActionMenuPopup.PopupListener {
    final PbPostListActivity outer;

    PbPostListMenuListener(PbPostListActivity outer) {
        this.outer = outer;
    }

    @Override
    public void onMenuItemSelected(int position, int id) {
        if (position < 0 || position >= outer.menuItems.length) {
            return;
        }
        String label = outer.menuItems[position];
        int pageType = -1;
        if ("发布信息".equals(label)) {
            PbInfos info = new PbInfos();
            info.setBlockId(outer.blockId);
            outer.openPageWithExtra(PbPostCreateActivity.class, AppConstants.EXTRA_PB_POST_EDIT, info);
        } else if ("搜索信息".equals(label)) {
            outer.openSearch();
        } else if ("我的信息".equals(label)) {
            pageType = 6;
        } else if ("查看全城".equals(label)) {
            pageType = 0;
        } else if ("查看本校".equals(label)) {
            pageType = 5;
        } else if ("只看男生".equals(label) || "只看指南".equals(label)) {
            pageType = 1;
        } else if ("只看女生".equals(label) || "只看问题".equals(label)) {
            pageType = 2;
        } else if ("我的收藏".equals(label)) {
            pageType = 8;
        }
        if (pageType >= 0 && !outer.postPages.isEmpty()) {
            outer.actionBar.setTvTitle(outer.block.getBlockName() + "(" + label.replace("查看", "").replace("只看", "") + ")");
            PagePbPost page = outer.postPages.get(0);
            page.clearPbInfos();
            page.resetPageNum();
            page.loadPage(pageType);
        }
    }
}
