/*
 * Event listener for the activity screen that ignores every event it receives.
 */
package com.weltalor.activity.personal;

import wk.frame.app.AppEventListener;

/**
 * 空事件回调
 * 
 * 
 */
class PersonalActEmptyCallback implements AppEventListener {
    final PersonalActActivity owner;

    PersonalActEmptyCallback(PersonalActActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent(int eventType, Object[] objects) {
    }
}
