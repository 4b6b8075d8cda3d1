// Stands in for the Google Maps class of this name (the Maps renderer is not available here):
// it keeps the markers and the camera in memory and shows them as text rows on the plain panel
// of SupportMapFragment; tapping a marker row calls the marker click listener, and every camera
// move ends at once, calling the camera idle listener.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(null, 2.0f);
    private OnMarkerClickListener onMarkerClickListener;
    private OnCameraIdleListener onCameraIdleListener;
    private LinearLayout panel;

    GoogleMap() {
    }

    void setPanel(LinearLayout panel) {
        this.panel = panel;
        render();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        render();
        return marker;
    }

    public void clear() {
        markers.clear();
        render();
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.apply(cameraPosition);
        render();
        if (onCameraIdleListener != null) {
            onCameraIdleListener.onCameraIdle();
        }
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        this.onCameraIdleListener = listener;
    }

    private void render() {
        if (panel == null) {
            return;
        }
        panel.removeAllViews();

        TextView camera = new TextView(panel.getContext());
        camera.setText(cameraPosition.target == null ? "zoom " + cameraPosition.zoom
                : cameraPosition.target.latitude + ", " + cameraPosition.target.longitude
                + " zoom " + cameraPosition.zoom);
        camera.setPadding(16, 8, 16, 8);
        panel.addView(camera);

        for (final Marker marker : markers) {
            TextView row = new TextView(panel.getContext());
            row.setText(marker.getTitle() + " (" + marker.getPosition().latitude + ", "
                    + marker.getPosition().longitude + ")");
            if (marker.getIcon() != null) {
                row.setTextColor(Color.HSVToColor(new float[]{marker.getIcon().getHue(), 1f, 0.8f}));
            }
            row.setPadding(16, 16, 16, 16);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener a tap does nothing, and the listener's return value is
                    // ignored, unlike Google Maps, where no listener or a false return lets the
                    // default behaviour run: the camera centres on the marker and its info window
                    // opens.
                    if (onMarkerClickListener != null) {
                        onMarkerClickListener.onMarkerClick(marker);
                    }
                }
            });
            panel.addView(row);
        }
    }
}
