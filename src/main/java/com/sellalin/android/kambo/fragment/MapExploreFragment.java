package com.sellalin.android.kambo.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.SeekBar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sellalin.android.kambo.ExploreGamerActivity;
import com.sellalin.android.kambo.api.rest.LocalizationService;
import com.sellalin.android.kambo.enumeration.TypeImagen;
import com.sellalin.android.kambo.model.DTO.GamerLocation;

import java.util.List;

/**
 * Map of the explore screen. It sends the device location, shows the gamers the backend answers
 * as pins coloured by type, opens a gamer's sheet on a pin tap and follows the distance bar with
 * the zoom.
 */
public class MapExploreFragment extends SupportMapFragment implements OnMapReadyCallback {

    // ExploreGamerActivity handles the answer of this request code.
    public static final int PETICION_PERMISO_LOCALIZACION = 1055;
    /**
     * Request code for the location settings screen, answered in this fragment's onActivityResult.
     */
    private static final int PETICION_CONFIG_UBICACION = 201;

    private ExploreGamerActivity exploreGamerActivity;
    private GoogleMap googleMap;
    private LocationManager locationManager;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            sendLocation(location);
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
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        exploreGamerActivity = (ExploreGamerActivity) getActivity();
        // No game is chosen yet, so the filters do not apply.
        exploreGamerActivity.enableCheckBox(false);
        getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;

        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                exploreGamerActivity.findDataGamer((GamerLocation) marker.getTag());
                // Returning true consumes the tap, so the map shows no info window and does not
                // move the camera.
                return true;
            }
        });

        googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                // A zoom made on the map moves the distance bar; one made by the bar does not.
                if (!ExploreGamerActivity.isFromSeek) {
                    SeekBar seekBar = exploreGamerActivity.getSb_explore_distance_map();
                    // E.g. zoom 15 is 1000 m, so 1 km and progress 0; zoom 13 is 4000 m, so
                    // progress 3.
                    int km = Math.round(metersForZoom(googleMap.getCameraPosition().zoom) / 1000);
                    // Clamped to the bar's range, since the map can zoom beyond it.
                    seekBar.setProgress(Math.max(0, Math.min(seekBar.getMax(), km - 1)));
                }
                // Reset after every idle, so only the first idle after a bar move is skipped.
                ExploreGamerActivity.isFromSeek = false;
            }
        });

        startLocation();
    }

    /**
     * Asks for the permission first (the host restarts itself once it is granted) and for a
     * location source when none is on; then sends the last known location, or the next one.
     */
    private void startLocation() {
        if (ContextCompat.checkSelfPermission(exploreGamerActivity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(exploreGamerActivity,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PETICION_PERMISO_LOCALIZACION);
            // Nothing more happens here; the host takes over once the user answers.
            return;
        }

        locationManager = (LocationManager) exploreGamerActivity.getSystemService(Context.LOCATION_SERVICE);
        if (!isLocationEnabled()) {
            exploreGamerActivity.startActivityForResult(
                    new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PETICION_CONFIG_UBICACION);
            // Continues in onActivityResult when the user comes back.
            return;
        }

        Location location = null;
        // Only enabled providers; the most recent fix among them wins.
        for (String provider : locationManager.getProviders(true)) {
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null && (location == null || last.getTime() > location.getTime())) {
                location = last;
            }
        }

        if (location != null) {
            sendLocation(location);
        } else {
            // A null looper delivers the update on the calling thread's looper, here the main one.
            locationManager.requestSingleUpdate(
                    locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                            ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER,
                    locationListener, null);
        }
    }

    private boolean isLocationEnabled() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    private void sendLocation(Location location) {
        LatLng myLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLatLng,
                zoomForMeters((exploreGamerActivity.getSb_explore_distance_map().getProgress() + 1) * 1000)));

        // The service calls locationUpdated back once the backend has the location.
        LocalizationService localizationService = new LocalizationService(this);
        localizationService.updateLocation(location.getLatitude(), location.getLongitude());
    }

    /**
     * Called back once the backend has the location: every gamer around it is shown.
     */
    public void locationUpdated() {
        LocalizationService localizationService = new LocalizationService(this);
        localizationService.gamersLocation(10.00, null, TypeImagen.PIN_ALL.getDescripcion(), false);
    }

    /**
     * Called back with the gamers found around the location, for every query of the map and of
     * the host's search and filters.
     */
    public void loadGamersLocation(List<GamerLocation> gamersLocation) {
        // Each answer replaces every earlier pin, whichever query produced it.
        googleMap.clear();
        for (GamerLocation gamerLocation : gamersLocation) {
            Marker marker = googleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(gamerLocation.getLatitude(), gamerLocation.getLongitude()))
                    .title(gamerLocation.getNick())
                    .icon(BitmapDescriptorFactory.defaultMarker(hueForPin(gamerLocation.getPin()))));
            // The marker click listener reads this tag back.
            marker.setTag(gamerLocation);
        }
    }

    private float hueForPin(String pinType) {
        if (TypeImagen.PIN_CHANGE.getDescripcion().equals(pinType)) {
            return BitmapDescriptorFactory.HUE_GREEN;
        } else if (TypeImagen.PIN_SEARCH.getDescripcion().equals(pinType)) {
            return BitmapDescriptorFactory.HUE_ORANGE;
        } else if (TypeImagen.PIN_ALL.getDescripcion().equals(pinType)) {
            return BitmapDescriptorFactory.HUE_VIOLET;
        }
        // Any other pin type, null included, is azure.
        return BitmapDescriptorFactory.HUE_AZURE;
    }

    /**
     * The distance bar gives the radius to show, in metres: 1000 is zoom 15, each doubling one
     * level less.
     */
    public void updateZoomMap(int meters) {
        // Before onMapReady there is no map, and bar moves are ignored.
        if (googleMap != null) {
            googleMap.animateCamera(CameraUpdateFactory.zoomTo(zoomForMeters(meters)));
        }
    }

    private static float zoomForMeters(int meters) {
        // 500 m is zoom 16 and each doubling is one level less, e.g. 4000 m is zoom 13.
        return (float) (16 - Math.log(meters / 500.0) / Math.log(2));
    }

    private static float metersForZoom(float zoom) {
        // Inverse of zoomForMeters: zoom 14 gives 2000 m.
        return (float) (500 * Math.pow(2, 16 - zoom));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the location settings: go on if a source was turned on.
        if (requestCode == PETICION_CONFIG_UBICACION && locationManager != null && isLocationEnabled()) {
            startLocation();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationManager != null) {
            // Also cancels a pending single update, so no callback reaches a destroyed map.
            locationManager.removeUpdates(locationListener);
        }
    }
}
