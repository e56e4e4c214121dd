/*
 * Supplies the generic type List<GroupUserInfo> to Gson parsing of group member rows in the user
 * list.
 */
package com.weltalor.activity.post;

import com.google.gson.reflect.TypeToken;
import com.weltalor.bean.GroupUserInfo;

import java.util.List;

class GroupUserListType extends TypeToken<List<GroupUserInfo>> {
    final UserListActivity outer;

    GroupUserListType(UserListActivity outer) {
        this.outer = outer;
    }
}
