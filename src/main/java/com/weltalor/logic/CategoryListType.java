/*
 * Gson type token that keeps the full List<CategoryInfo> type, so category replies parse into
 * typed elements.
 */
package com.weltalor.logic;

import com.weltalor.bean.CategoryInfo;

import java.util.List;

import com.google.gson.reflect.TypeToken;

class CategoryListType extends TypeToken<List<CategoryInfo>> {
    final HttpLogic owner;

    CategoryListType(HttpLogic owner) {
        this.owner = owner;
    }
}
