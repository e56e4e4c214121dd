/*
 * Gson type token for List<ImgInfo>. Because it is a subclass, it keeps the generic element type
 * at run time, which a plain List.class cannot.
 */
package com.weltalor.activity.personal;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import wk.frame.bean.ImgInfo;

/**
 * 照片列表类型
 * 
 * 
 */
class EditorImgListType extends TypeToken<List<ImgInfo>> {
    final PersonalInfoEditorActivity owner;


    EditorImgListType(PersonalInfoEditorActivity owner) {
        super();
        this.owner = owner;
    }
}
