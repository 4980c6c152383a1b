/*
 * Stand-in for com.google.android.gms.maps.SupportMapFragment (play-services-maps).
 * Why: the real map is drawn by the Google Play services app from Google's map tiles, and neither
 * is here. This fragment (an androidx Fragment, usable from a layout's <fragment> tag) shows a
 * plain map view: a flat background with a grid, the markers, lines and my-location dot placed
 * relative to the camera (Web Mercator), which keeps everything the app sets on its GoogleMap.
 * getMapAsync hands the GoogleMap over on the main thread once the view exists.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> mWaiting = new ArrayList<>();
    private GoogleMap mMap;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mMap == null) {
            mMap = new GoogleMap(inflater.getContext());
        }
        PlainMapView view = new PlainMapView(inflater.getContext(), mMap);
        mMap.attach(view);
        for (OnMapReadyCallback callback : mWaiting) {
            deliver(callback);
        }
        mWaiting.clear();
        return view;
    }

    @Override
    public void onDestroyView() {
        mMap.attach(null);
        super.onDestroyView();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (mMap != null && getView() != null) {
            deliver(callback);
        } else {
            mWaiting.add(callback);
        }
    }

    private void deliver(final OnMapReadyCallback callback) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(mMap);
            }
        });
    }
}
