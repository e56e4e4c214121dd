/*
 * Routes picked or processed images by their integer result tag. Tag 0 replaces the avatar. Tag
 * 100 appends the paths to the editor's photo list and refreshes the selector. A single processed
 * image takes the same path as a one-item pick.
 */
package com.weltalor.activity.personal;

import java.util.List;

import wk.handleimg.tusdk.TuSdkHelper;

/**
 * 处理图片选择回调
 * 
 * 
 */
class ImagePickCallback implements TuSdkHelper.ResultListener {
    final PersonalInfoEditorActivity owner;

    ImagePickCallback(PersonalInfoEditorActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onImageProcessed(String imagePath, Object resultTag) {
        // A cropped picture comes back only here.
        onImagesPicked(java.util.Collections.singletonList(imagePath), resultTag);
    }

    @Override
    public void onImagesPicked(List<String> imagePaths, Object resultTag) {
        // A null tag drops the result. Any other tag value is ignored.
        if (resultTag != null) {

            int type = (Integer) resultTag;

            if (type == 0) {
                this.owner.pendingValue = imagePaths.get(0);
                this.owner.app.displayRoundImage("file://" + this.owner.pendingValue, this.owner.headerImage);
                this.owner.userInfo.setHeadImg(this.owner.pendingValue);
            } else if (type == 100) {
                this.owner.photoList.addAll(imagePaths);
                this.owner.photoSelector.setPaths(this.owner.photoList);
            }
        }
    }
}
