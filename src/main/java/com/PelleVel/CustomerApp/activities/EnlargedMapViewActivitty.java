/*
 * Reads the position from the start intent, then asks the map fragment in the layout for its map
 * asynchronously. onMapReady adds a marker there and centres the camera on it. With either
 * coordinate missing, the map stays at its default view with no marker.
 */
package com.PelleVel.CustomerApp.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.PelleVel.CustomerApp.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Full-screen map of a property, with a marker at the position the details screen passes.
 */
public class EnlargedMapViewActivitty extends BaseActivity implements OnMapReadyCallback {

    private static final String KEY_LATITUDE = "latitude";
    private static final String KEY_LONGITUDE = "longitude";

    private GoogleMap mMap;
    /**
     * Boxed, so a missing extra stays null and can be told apart from a real 0.0 coordinate.
     */
    private Double latitude, longitude;
    private ImageView imgClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enlarged_map);
        // The caller puts boxed Doubles, which travel as Serializable extras.
        latitude = (Double) getIntent().getSerializableExtra(KEY_LATITUDE);
        longitude = (Double) getIntent().getSerializableExtra(KEY_LONGITUDE);
        imgClose = findViewById(R.id.img_close);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The layout must hold a SupportMapFragment with the id map; the map arrives later through
        // onMapReady.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        if (latitude != null && longitude != null) {
            LatLng position = new LatLng(latitude, longitude);
            mMap.addMarker(new MarkerOptions().position(position));
            // newLatLng keeps the current zoom, so the map centres on the marker without zooming
            // in.
            mMap.moveCamera(CameraUpdateFactory.newLatLng(position));
        }
    }
}
