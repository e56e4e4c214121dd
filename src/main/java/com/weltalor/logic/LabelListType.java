/*
 * Gson type token that keeps the full List<LableInfo> type, so label replies parse into typed
 * elements.
 */
package com.weltalor.logic;

import com.weltalor.bean.LableInfo;

import java.util.List;

import com.google.gson.reflect.TypeToken;

class LabelListType extends TypeToken<List<LableInfo>> {
    final HttpLogic owner;

    LabelListType(HttpLogic owner) {
        this.owner = owner;
    }
}
