package com.landanex.headline.ui.photo;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.List;

/**
 * 定位：取一次当前位置，并解析出省、市、区。
 */
public class LocationUtil implements LocationListener {

    public interface LocationCallback {
        void onStart();

        void onLocationSuccess(String province, String city, String district, double latitude, double longitude);

        void onFailure();
    }

    private static LocationUtil instance;

    private Context context;
    private LocationManager locationManager;
    private LocationCallback callback;

    private LocationUtil(Context context) {
        this.context = context.getApplicationContext();
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized LocationUtil getInstance(Context context) {
        if (instance == null) {
            instance = new LocationUtil(context);
        }
        return instance;
    }

    public void setOnObjectCallBackListener(LocationCallback callback) {
        this.callback = callback;
    }

    public void startMonitor() {
        requestLocation();
    }

    public void requestLocation() {
        if (callback != null) {
            callback.onStart();
        }
        try {
            locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, this, Looper.getMainLooper());
        } catch (RuntimeException e) {
            // 没有定位权限或网络定位不可用
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    public void stopMonitor() {
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        if (callback == null) {
            return;
        }
        try {
            List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                callback.onLocationSuccess(address.getAdminArea(), address.getLocality(), address.getSubLocality(),
                        location.getLatitude(), location.getLongitude());
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.onFailure();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
