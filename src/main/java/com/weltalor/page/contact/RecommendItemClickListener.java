/*
 * Opens the name card of a tapped recommended friend, looked up by that friend's user name.
 */
package com.weltalor.page.contact;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on one of the recommended friends opens that user's name card.
 */
class RecommendItemClickListener implements AdapterView.OnItemClickListener {
    final RecommendFriendsActivity outer;

    RecommendItemClickListener(RecommendFriendsActivity outer) {
        this.outer = outer;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows take positions too, so with one header, position 3 is recommends.get(2).
        // Taps on headers give a negative index and do nothing.
        int index = position - outer.recommendList.listView.getHeaderViewsCount();
        if (index >= 0 && index < outer.recommendList.recommends.size()) {
            outer.openUserCard(outer.recommendList.recommends.get(index).getUserName());
        }
    }
}
