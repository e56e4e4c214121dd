/*
 * Stand-in for the Baidu ads SDK's banner view (com.baidu.mobads.AdView), which no registry
 * serves. It shows nothing: the view is empty and takes no space.
 */
package com.baidu.mobads;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Banner ad view; stays empty and gone.
 */
public class AdView extends RelativeLayout {

    private static String appSid;
    private static String appSec;
    private final String placeId;

    public AdView(Context context, String placeId) {
        super(context);
        this.placeId = placeId;
        setVisibility(View.GONE);
    }

    public static void setAppSid(Context context, String sid) {
        appSid = sid;
    }

    public static void setAppSec(Context context, String sec) {
        appSec = sec;
    }

    public String getPlaceId() {
        return placeId;
    }
}
