/*
 * Supplies the generic type List<UserVoInfo> to Gson list parsing, keeping a reference to the
 * owning detail activity.
 */
package com.weltalor.activity.post;

import com.google.gson.reflect.TypeToken;
import com.weltalor.bean.UserVoInfo;

import java.util.List;

class ActDetailUserListType extends TypeToken<List<UserVoInfo>> {
    final ActDetailActivity outer;

    ActDetailUserListType(ActDetailActivity outer) {
        this.outer = outer;
    }
}
