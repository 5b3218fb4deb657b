// Stand-in for Google Maps' GoogleMap: keeps its markers and camera position and shows them as text.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GoogleMap {

    private final List<Marker> markers = new ArrayList<>();
    private LatLng cameraTarget = new LatLng(0, 0);
    private TextView view;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options.getPosition());
        markers.add(marker);
        refresh();
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.getTarget();
        refresh();
    }

    void setView(TextView view) {
        this.view = view;
        refresh();
    }

    /**
     * Unlike Google Maps, which draws the map and its markers, this stub only writes the camera
     * target and each marker's position as text, to five decimals.
     */
    private void refresh() {
        if (view != null) {
            StringBuilder text = new StringBuilder(String.format(Locale.US, "Map %.5f, %.5f",
                    cameraTarget.latitude, cameraTarget.longitude));
            for (Marker marker : markers) {
                text.append(String.format(Locale.US, "\nMarker %.5f, %.5f",
                        marker.getPosition().latitude, marker.getPosition().longitude));
            }
            view.setText(text);
        }
    }
}
