/*
 * Receives a location fix requested by App.locate. It stops the helper after the first result and
 * passes the position to the server, to preferences and to Constants.
 */
package com.weltalor.global;

import com.weltalor.logic.HttpLogic;

import wk.frame.app.PreferenceHelper;
import wk.frame.app.WkApplication;
import wk.party.LocationHelper;

class LocationListener implements LocationHelper.OnLocationListener {
    final LocationHelper locationManager;
    final App app;

    LocationListener(App app, LocationHelper manage) {
        this.app = app;
        this.locationManager = manage;
    }

    @Override
    public void onReceiveLocation(String province, String city, String district, String street, String locationDescribe, double lon, double lat) {
        locationManager.stop();
        // Negative coordinates become 0; for example, a latitude of -33.9 is stored and sent as 0.
        lat = lat < 0 ? 0 : lat;
        lon = lon < 0 ? 0 : lon;
        WkApplication.log("province: " + province + "\ncity: " + city + "\ndistrict: " + district
                + "\nstreet: " + street + "\n" + lat + "\n" + lon);
        // 通知服务器当前位置
        HttpLogic.getInstance(app).uploadLocation(locationDescribe, lat, lon);
        // 记录当前用户的经纬度
        PreferenceHelper.getInstance(app).putString("lat", "" + lat);
        PreferenceHelper.getInstance(app).putString("lon", "" + lon);
        // 记录当前经纬度
        Constants.latitude = "" + lat;
        Constants.longitude = "" + lon;
    }
}
