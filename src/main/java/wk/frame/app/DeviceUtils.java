/*
 * Returns a device id that stays the same across calls: a non-empty value stored under
 * AppConfig.deviceIdKey is returned first; otherwise ANDROID_ID, or a random UUID when that is
 * empty, is stored and returned.
 */
package wk.frame.app;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备标识：优先取 ANDROID_ID，取不到时生成一个并存入偏好设置，之后一直沿用
 */
class DeviceUtils {

    static String getDeviceId(Context context) {
        PreferenceHelper prefs = PreferenceHelper.getInstance(context);
        String deviceId = prefs.getString(AppConfig.deviceIdKey, "");
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(deviceId)) {
            // A random UUID with its dashes removed gives 32 hex characters.
            deviceId = UUID.randomUUID().toString().replace("-", "");
        }
        prefs.putString(AppConfig.deviceIdKey, deviceId);
        return deviceId;
    }
}
