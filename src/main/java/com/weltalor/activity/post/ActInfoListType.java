/*
 * Supplies the generic type List<ActInfo> to Gson parsing of the forum list fragment's activity
 * items.
 */
package com.weltalor.activity.post;

import com.google.gson.reflect.TypeToken;
import com.weltalor.bean.ActInfo;

import java.util.List;

class ActInfoListType extends TypeToken<List<ActInfo>> {
    final ForumListFragment outer;

    ActInfoListType(ForumListFragment outer) {
        this.outer = outer;
    }
}
