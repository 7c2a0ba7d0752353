package myapps.mycomponents.android.gps.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.google.gson.Gson;

import java.util.HashMap;

import myapps.mycomponents.android.asynchttp.utils.MyHttpUtil;
import myapps.mycomponents.android.gps.classes.MyLocationConf;
import myapps.mycomponents.android.gps.classes.MyLocationData;
import myapps.mycomponents.android.pending.classes.MyPending;
import myapps.mycomponents.android.pending.operations.MyPendingOperations;
import myapps.mycomponents.android.pending.utils.MyPendingUtils;

/**
 * Bound service that asks the device for GPS fixes at the configured frequency. It keeps the last
 * fix for getMyLocationData and queues each one as a GPS pending for the configured servlet, with
 * the fix as JSON under the configured parameter.
 */
public class MyLocationService extends Service implements LocationListener {

    private final IBinder binder = new GPSBinder();
    private MyLocationConf configuration;
    private MyLocationData locationData;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        super.onDestroy();
    }

    /**
     * Applies the configuration and asks again for fixes at its frequency. Without the location
     * permission or a GPS provider no fix arrives and getMyLocationData stays null.
     */
    public void setConfiguration(MyLocationConf configuration) {
        this.configuration = configuration;
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        manager.removeUpdates(this);
        try {
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, configuration.getFrequency(), 0, this);
        } catch (SecurityException | IllegalArgumentException ignored) {
        }
    }

    /**
     * The last fix, or null before the first one.
     */
    public MyLocationData getMyLocationData() {
        return locationData;
    }

    @Override
    public void onLocationChanged(Location location) {
        final MyLocationData data = new MyLocationData(location.getLatitude(), location.getLongitude(),
                location.getAccuracy(), location.getTime(), configuration.getUser());
        locationData = data;
        final HashMap<String, String> params = new HashMap<>();
        params.put(configuration.getParameter(), new Gson().toJson(data));
        final MyPending pending = new MyPending(configuration.getUser(), "GPS",
                MyPendingUtils.SEND_GPS, configuration.getServlet(), MyHttpUtil.HTTP_POST, params);
        // Saved off the main thread, like every other database write.
        new Thread() {
            @Override
            public void run() {
                new MyPendingOperations().savePending(pending);
            }
        }.start();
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

    public class GPSBinder extends Binder {
        public MyLocationService getService() {
            return MyLocationService.this;
        }
    }
}
