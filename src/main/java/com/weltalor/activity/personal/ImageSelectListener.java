/*
 * Reacts to photo selector actions. Type 3 opens the multi-image picker. Types 1 and 2 remove the
 * photo at index subType and refresh the selector.
 */
package com.weltalor.activity.personal;

import wk.frame.view.layout.ImgSelectBlockBase;
import wk.handleimg.tusdk.TuSdkHelper;

/**
 * 监听照片选择事件
 * 
 * 
 */
class ImageSelectListener implements ImgSelectBlockBase.OnImgSelectListener {
    final PersonalInfoEditorActivity owner;

    ImageSelectListener(PersonalInfoEditorActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onSelect(int type, int subType) {
        switch (type) {
            case 3:
                // The pick limit is 8 minus the current count, so 3 photos allow 5 more.
                TuSdkHelper.getInstance(this.owner.context).pickImages(1, 8 - this.owner.photoList.size(), 0, 0,
                        100);
                break;
            // Case 1 has no break and falls into case 2.
            case 1:

            case 2:
                this.owner.photoList.remove(subType);
                this.owner.photoSelector.setPaths(this.owner.photoList);
                break;
        }
    }
}
