// Stands in for the Google Maps class of this name (the Maps renderer is not available here):
// makes default pin icons of a given hue; the stand-in map shows that hue as the marker's text colour.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    public static final float HUE_ORANGE = 30.0f;
    public static final float HUE_GREEN = 120.0f;
    public static final float HUE_AZURE = 210.0f;
    public static final float HUE_VIOLET = 270.0f;

    private BitmapDescriptorFactory() {
    }

    /**
     * Unlike Maps, hues outside 0–360 are not rejected.
     */
    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}
