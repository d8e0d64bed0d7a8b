/*
 * Singleton over the system LocationManager that returns the cached last-known location without
 * requesting updates. GPS is tried first when fine permission is granted. The network provider is
 * tried next when either permission is granted.
 */
package com.galvano.property.android.sd.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

/**
 * 取系统记录的最后位置，先GPS后网络
 */
public class LocationUtil {

    private static LocationUtil mInstance;

    private Context mContext;
    private LocationManager mLocationManager;

    private LocationUtil(Context context) {
        // The application context is kept, so the singleton does not hold on to an Activity.
        mContext = context.getApplicationContext();
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Once the instance exists, the context passed on later calls is ignored.
     */
    public static synchronized LocationUtil getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new LocationUtil(context);
        }
        return mInstance;
    }

    /**
     * 没有定位权限或没有记录的位置时返回null
     */
    public Location getLocation() {
        boolean fine = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        boolean coarse = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        Location location = null;
        // GPS needs fine permission, so it is skipped when only coarse permission is granted.
        if (fine) {
            location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        // If fine permission is granted but GPS has no fix yet, this falls back to the network
        // provider; with neither permission, null is returned without calling the manager.
        if (location == null && (fine || coarse)) {
            location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return location;
    }
}
