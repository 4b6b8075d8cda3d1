// Stands in for the Google Maps class of this name (the Maps renderer is not available here):
// instead of drawing tiles it shows a flat coloured panel listing the markers of its GoogleMap,
// and hands that in-memory map to getMapAsync callbacks on the main thread.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class SupportMapFragment extends Fragment {

    private final GoogleMap googleMap = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout panel = new LinearLayout(inflater.getContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.rgb(229, 227, 223));
        googleMap.setPanel(panel);
        return panel;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        // Runs on the next main-loop turn, even before onCreateView; Maps waits until the map is
        // ready.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(googleMap);
            }
        });
    }
}
