// Stands in for the Google Maps class of this name (the Maps renderer is not available here):
// the callback that receives the map once SupportMapFragment has it ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
