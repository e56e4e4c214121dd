/*
 * Gson type token that keeps the full List<GroupInfo> type, so the group rows from a reply parse
 * into typed elements.
 */
package com.weltalor.logic;

import com.weltalor.bean.GroupInfo;

import java.util.List;

import com.google.gson.reflect.TypeToken;

class GroupListType extends TypeToken<List<GroupInfo>> {
    final HttpLogic owner;

    GroupListType(HttpLogic owner) {
        this.owner = owner;
    }
}
