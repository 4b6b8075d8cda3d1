// Stands in for the Google Maps class of this name (the Maps renderer is not available here):
// the in-memory camera, a target and a zoom level.
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
