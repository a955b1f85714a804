/*
 * Provides a one-shot device location and stores the user's answer to the location-permission
 * question. start() connects the Google API client; once it is connected, fine-location permission
 * is checked, and then the last known location is published if there is one, otherwise location
 * updates are requested. Each fix is published to the location() observable as a
 * latitude/longitude coordinate, and publishing calls stop(), which removes updates and
 * disconnects. The permission answer is kept in two shared-preference booleans.
 */
package com.quatador.android.service;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableImpl;
import com.evtevia.kit.model.KITLocationCoordinate;
import com.evtevia.kit.model.KITLocationCoordinateImpl;
import com.evtevia.kit.service.LocationService;

public class LocationServiceImpl implements LocationService, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    /**
     * Holds the user's answer; it defaults to false, so on its own it cannot tell a refusal from
     * no answer.
     */
    private static final String GEOLOC_ACCEPTED = "GEOLOC_ACCEPTED";
    /**
     * Set to true once either answer is recorded, which separates "refused" from "never asked".
     */
    private static final String GEOLOC_PREF_SET = "GEOLOC_PREF_SET";
    public static final int LOCATION_REQUEST = 0;

    private final Context context;
    private final GoogleApiClient googleApiClient;
    private final SCRATCHObservableImpl<KITLocationCoordinate> locationUpdate = new SCRATCHObservableImpl<>(true);
    private final SharedPreferences sharedPreferences;
    /**
     * Used as constructed: no interval or priority is set on it here.
     */
    private final LocationRequest locationRequest = new LocationRequest();

    public LocationServiceImpl(final Context context, SharedPreferences preferences) {
        this.context = context;
        this.googleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        this.sharedPreferences = preferences;
    }


    @Override
    public void onConnected(Bundle bundle) {
        // Location is requested only from this callback, because the fused-location calls below
        // need a connected client.
        requestLocation();
    }

    @Override
    public void onConnectionSuspended(int i) {
        // No action
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // No action
    }

    @Override
    public void onLocationChanged(Location location) {
        handleLocationChange(location);
        stop();
    }

    @Override
    public void start() {
        googleApiClient.connect();
    }

    @Override
    public void stop() {
        // Removing updates needs a connected client, so that call is guarded, while disconnect
        // runs either way.
        if (googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
        }
        googleApiClient.disconnect();
    }

    @Override
    public void acceptPermission() {
        // Both keys are written, so hasAnsweredPermission becomes true whichever answer is given.
        sharedPreferences.edit().putBoolean(GEOLOC_PREF_SET, true).apply();
        sharedPreferences.edit().putBoolean(GEOLOC_ACCEPTED, true).apply();
    }

    @Override
    public void refusePermission() {
        sharedPreferences.edit().putBoolean(GEOLOC_PREF_SET, true).apply();
        sharedPreferences.edit().putBoolean(GEOLOC_ACCEPTED, false).apply();
    }

    @Override
    public boolean hasAcceptedPermission() {
        return sharedPreferences.getBoolean(GEOLOC_ACCEPTED, false);
    }

    @Override
    public boolean hasAnsweredPermission() {
        return sharedPreferences.getBoolean(GEOLOC_PREF_SET, false);
    }

    private void requestLocation() {
        int permission = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        // If permission is missing or the client is no longer connected, nothing is published and
        // the client stays connected until stop() is called.
        if (permission == PackageManager.PERMISSION_GRANTED && googleApiClient.isConnected()) {
            Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            // A null last location, meaning none is cached, falls back to live updates, and
            // onLocationChanged then publishes the first one received.
            if (lastLocation != null) {
                handleLocationChange(lastLocation);
            } else {
                LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
            }
        }
    }

    private void handleLocationChange(Location location) {
        // The Android Location is reduced to latitude and longitude; accuracy and time are not
        // passed on.
        locationUpdate.notifyEvent(KITLocationCoordinateImpl.builder().latitude(location.getLatitude()).longitude(location.getLongitude()).build());
        stop();
    }


    @Override
    public SCRATCHObservable<KITLocationCoordinate> location() {
        return locationUpdate;
    }
}
