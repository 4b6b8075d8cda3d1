// Stands in for the Google Maps class of this name (the Maps renderer is not available here):
// a marker icon, kept as the hue of a default pin.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }

    public float getHue() {
        return hue;
    }
}
