/*
 * Gson type token for List<ImgInfo>. OtherUserFragment uses it to parse the photos string of a
 * photo reply.
 */
package com.weltalor.activity.personal;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import wk.frame.bean.ImgInfo;

/**
 * 相册类型
 * 
 * 
 */
class PhotoListType extends TypeToken<List<ImgInfo>> {
    final OtherUserFragment owner;

    PhotoListType(OtherUserFragment owner) {
        this.owner = owner;
    }
}
