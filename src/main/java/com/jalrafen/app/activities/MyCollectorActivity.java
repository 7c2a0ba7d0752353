package com.jalrafen.app.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.google.gson.Gson;

import myapps.mycomponents.android.gps.classes.MyLocationConf;
import myapps.mycomponents.android.gps.service.MyLocationService;
import myapps.mycomponents.android.pending.service.MyPendingService;

/**
 * Clase que extiende de MyActivity, que se encarga de agregar las funcionalidades de GPS y servicios
 *
 */
public abstract class MyCollectorActivity extends MyActivity {
	
	/**
	 * 60000 ms per minute times 5 gives 300000, passed as the last MyLocationConf argument.
	 */
	private static final int FIVE_MINUTES = 60000 * 5;
	
	private ServiceConnection locationConnection;
	private ServiceConnection pendingConnection;
	
	protected MyLocationService locationService;
	protected MyPendingService pendingService;
	
	private boolean isLocationBound;
	private boolean isPendingBound;
	
	protected String route;
	protected String locationUser;
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.gson = new Gson();
		
		SharedPreferences preferences = this.getSharedPreferences("collections_preferences", MODE_PRIVATE);
		
		if (preferences != null) {
			this.route = preferences.getString("parameter_route", null);
			
			// Both values are null when the preference is absent; locationUser is read here so it
			// is set before the location service connects.
			this.locationUser = preferences.getString("parameter_location_user", null);
		}
		
		this.locationConnection = new ServiceConnection() {
			@Override public void onServiceConnected(ComponentName className, IBinder service) {
				MyLocationService.GPSBinder binder = (MyLocationService.GPSBinder)service;
				
				MyCollectorActivity.this.locationService = binder.getService();
				// Runs on every connect, so the configuration is applied again after a reconnect.
				MyCollectorActivity.this.locationService.setConfiguration(new MyLocationConf(
						LocationManager.GPS_PROVIDER, 
						"coordinates", 
						MyCollectorActivity.this.locationUser, 
						FIVE_MINUTES));
				
				// The bound flags are set by bindService and here, and guard the unbind calls in
				// unbindServices.
				MyCollectorActivity.this.isLocationBound = true;
			}
			
			@Override public void onServiceDisconnected(ComponentName className) {
				MyCollectorActivity.this.locationService = null;
				
				MyCollectorActivity.this.isLocationBound = false;
			}
		};
		
		this.pendingConnection = new ServiceConnection() {
			@Override public void onServiceConnected(ComponentName className, IBinder service) {
				MyPendingService.PendingBinder binder = (MyPendingService.PendingBinder)service;
				
				MyCollectorActivity.this.pendingService = binder.getService();
				
				MyCollectorActivity.this.isPendingBound = true;
			}
			
			@Override public void onServiceDisconnected(ComponentName className) {
				MyCollectorActivity.this.pendingService = null;
				
				MyCollectorActivity.this.isPendingBound = false;
			}
		};
	}
	
	@Override protected void onStart() {
		super.onStart();
		
		// Se enlaza al servicio MyLocationService
		Intent intent = new Intent(MyCollectorActivity.this, MyLocationService.class);
		// Bound in onStart and unbound in onStop so the pair stays balanced; BIND_AUTO_CREATE
		// creates the service if it is not running.
		this.isLocationBound = this.bindService(intent, this.locationConnection, Context.BIND_AUTO_CREATE);
		
		// Se enlaza al servicio MyPendingService
		intent = new Intent(MyCollectorActivity.this, MyPendingService.class);
		this.isPendingBound = this.bindService(intent, this.pendingConnection, Context.BIND_AUTO_CREATE);
	}
	
	@Override protected void onStop() {
		super.onStop();
		
		this.unbindServices();
	}
	
	protected void unbindServices() {
		// Si la actividad esta enlazada con el servicio MyLocationService, se desenlaza el servicio
		if (this.isLocationBound) {
			// The flag is cleared right away so a second call does not unbind twice, which Android
			// rejects with IllegalArgumentException.
			this.unbindService(this.locationConnection);
			this.isLocationBound = false;
		}
		// Si la actividad esta enlazada con el servicio MyPendingService, se desenlaza el servicio
		if (this.isPendingBound) {
			this.unbindService(this.pendingConnection);
			this.isPendingBound = false;
		}
	}
	
	protected void closeServices() {
		// Se cierra el servicio de GPS
        Intent intent = new Intent(MyCollectorActivity.this, MyLocationService.class);
        // A service with an active BIND_AUTO_CREATE binding keeps running after stopService until
        // its last client unbinds.
        MyCollectorActivity.this.stopService(intent);
        // Se cierra el servicio MyPendingService; su propio stopService también para el envío
        intent = new Intent(MyCollectorActivity.this, MyPendingService.class);
        if (this.pendingService != null) {
            this.pendingService.stopService(intent);
        } else {
            MyCollectorActivity.this.stopService(intent);
        }
	}
}
