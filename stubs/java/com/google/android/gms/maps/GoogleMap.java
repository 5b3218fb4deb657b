// Stand-in for Google Maps' GoogleMap: keeps its markers and camera position and shows them as text.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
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

    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    public LatLng getCameraTarget() {
        return cameraTarget;
    }

    void setView(TextView view) {
        this.view = view;
        refresh();
    }

    private void refresh() {
        if (view != null) {
            view.setText(String.format(Locale.US, "Map %.5f, %.5f\n%d marker(s)",
                    cameraTarget.latitude, cameraTarget.longitude, markers.size()));
        }
    }
}
