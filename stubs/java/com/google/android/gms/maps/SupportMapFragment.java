// Stand-in for Google Maps' SupportMapFragment (needs Google Play services): a plain view over a GoogleMap that keeps its state.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Shows a plain panel with the camera's position and the markers' positions; getMapAsync answers
 * on the main looper with this fragment's one GoogleMap.
 */
public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setBackgroundColor(Color.rgb(0xCF, 0xE8, 0xCF));
        view.setTextColor(Color.BLACK);
        view.setGravity(Gravity.CENTER);
        map.setView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        map.setView(null);
        super.onDestroyView();
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
