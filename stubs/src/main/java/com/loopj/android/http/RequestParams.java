/*
 * Stand-in for android-async-http's RequestParams (com.loopj.android.http.RequestParams). The
 * served library keeps getParamsList() protected (and in 1.4.9 returns another http package's
 * pairs), while the app reads it from outside as a list of org.apache.http pairs, so this
 * stand-in holds the string parameters the app puts.
 */
package com.loopj.android.http;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Form parameters of a request, in the order first put.
 */
public class RequestParams {

    private final Map<String, String> urlParams = new LinkedHashMap<String, String>();

    public RequestParams() {
    }

    /** Sets a parameter; a null key or value is ignored, as the library does. */
    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    public List<BasicNameValuePair> getParamsList() {
        List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
        for (Map.Entry<String, String> entry : urlParams.entrySet()) {
            list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        return list;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : urlParams.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }
}
