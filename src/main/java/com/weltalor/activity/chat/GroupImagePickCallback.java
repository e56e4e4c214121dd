/*
 * Receives picked images for the group chat and sends only the first path as an image message;
 * cropped results are ignored.
 */
package com.weltalor.activity.chat;

import java.util.List;

import wk.handleimg.tusdk.TuSdkHelper;

class GroupImagePickCallback implements TuSdkHelper.PickCallback {
    final GroupChatFragment fragment;

    GroupImagePickCallback(GroupChatFragment act) {
        fragment = act;
    }

	@Override
	public void onImagesChosen(List<String> result, Object tag) {
		fragment.sendImageMessage(result.get(0));
	}

	@Override
	public void onImageCropped(String result, Object tag) {
		
	}
}
