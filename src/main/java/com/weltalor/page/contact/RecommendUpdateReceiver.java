package com.weltalor.page.contact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The recommended friends were updated in the local table (ACTION_RECOMMEND_FRIENDS): the list is read again.
 */
class RecommendUpdateReceiver extends BroadcastReceiver {
    final RecommendFriendsActivity outer;

    RecommendUpdateReceiver(RecommendFriendsActivity outer) {
        this.outer = outer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (outer.recommendList != null) {
            outer.recommendList.init();
        }
    }
}
