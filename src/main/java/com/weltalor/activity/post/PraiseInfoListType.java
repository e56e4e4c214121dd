/*
 * Supplies the generic type List<PraiseInfo> to Gson parsing of praise rows, which are later
 * unwrapped to their users.
 */
package com.weltalor.activity.post;

import com.google.gson.reflect.TypeToken;
import com.weltalor.bean.PraiseInfo;

import java.util.List;

class PraiseInfoListType extends TypeToken<List<PraiseInfo>> {
    final UserListActivity outer;

    PraiseInfoListType(UserListActivity outer) {
        this.outer = outer;
    }
}
