/*
 * Stand-in for the Baidu ads SDK's settings (com.baidu.mobads.AdSettings), which no registry
 * serves. Ads show nothing here.
 */
package com.baidu.mobads;

/**
 * Ad targeting settings.
 */
public class AdSettings {

    private static String[] keys = new String[0];

    private AdSettings() {
    }

    /** Keeps the targeting keywords. */
    public static void setKey(String[] words) {
        keys = words == null ? new String[0] : words.clone();
    }

    public static String[] getKey() {
        return keys.clone();
    }
}
