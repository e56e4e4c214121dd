/*
 * Gson type token that keeps the full List<UserVoInfo> type, so attention-list replies parse into
 * typed elements.
 */
package com.weltalor.logic;

import com.weltalor.bean.UserVoInfo;

import java.util.List;

import com.google.gson.reflect.TypeToken;

class UserListType extends TypeToken<List<UserVoInfo>> {
    final HttpLogic owner;

    UserListType(HttpLogic owner) {
        this.owner = owner;
    }
}
