/*
 * Supplies the generic type List<ImgInfo> to Gson parsing of image lists in the forum list
 * fragment.
 */
package com.weltalor.activity.post;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import wk.frame.bean.ImgInfo;

class ImgInfoListType extends TypeToken<List<ImgInfo>> {
    final ForumListFragment outer;

    ImgInfoListType(ForumListFragment outer) {
        this.outer = outer;
    }
}
