/*
 * Opens the album screen when the fragment's photo bar fires an event. The first event datum is
 * the tapped position, and it is passed to AlbumActivity together with the fragment's photo list.
 */
package com.weltalor.activity.personal;

import wk.frame.app.AppConstants;
import wk.frame.app.AppEventListener;
import wk.frame.view.activity.album.AlbumActivity;

/**
 * 监听相册打开事件
 * 
 * 
 */
class AlbumOpenListener implements AppEventListener {
    final OtherUserFragment owner;

    AlbumOpenListener(OtherUserFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent(int eventType, Object[] eventDatas) {
        // The first datum must be an Integer, or the cast throws.
        int position = (Integer) eventDatas[0];

        Object[] values = new Object[] {position, this.owner.photos};

        this.owner.openActivityWithValues(AlbumActivity.class, AppConstants.INTENT_TAG, values);
    }
}
