/*
 * Gson type token for List<LableInfo>. OtherUserFragment uses it to parse a tag list reply into
 * typed label objects.
 */
package com.weltalor.activity.personal;

import com.google.gson.reflect.TypeToken;
import com.weltalor.bean.LableInfo;

import java.util.List;

/**
 * 用户标签类型
 * 
 * 
 */
class LableListType extends TypeToken<List<LableInfo>> {
    final OtherUserFragment owner;

    LableListType(OtherUserFragment owner) {
        this.owner = owner;
    }
}
