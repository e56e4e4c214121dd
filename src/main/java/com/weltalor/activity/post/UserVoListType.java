/*
 * Supplies List<UserVoInfo> to Gson parsing of sign-up and followed-user rows in the user list.
 */
package com.weltalor.activity.post;

import com.google.gson.reflect.TypeToken;
import com.weltalor.bean.UserVoInfo;

import java.util.List;

class UserVoListType extends TypeToken<List<UserVoInfo>> {
    final UserListActivity outer;

    UserVoListType(UserListActivity outer) {
        this.outer = outer;
    }
}
