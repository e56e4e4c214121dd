/*
 * Supplies the generic type List<ReplyInfo> to Gson parsing of replies on the forum detail page.
 */
package com.weltalor.activity.post;

import com.google.gson.reflect.TypeToken;
import com.weltalor.bean.ReplyInfo;

import java.util.List;

class ReplyListType extends TypeToken<List<ReplyInfo>> {
    final FroumDetailActivity outer;

    ReplyListType(FroumDetailActivity outer) {
        this.outer = outer;
    }
}
