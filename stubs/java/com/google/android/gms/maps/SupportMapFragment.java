// Stand-in for Google Play services maps' SupportMapFragment: a plain view holding one GoogleMap, handed over once the fragment's view exists.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();
	private final List<OnMapReadyCallback> waiting = new ArrayList<OnMapReadyCallback>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(inflater.getContext());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		for (OnMapReadyCallback callback : waiting) callback.onMapReady(map);
		waiting.clear();
	}

	/** Hands the map over now if the view exists, otherwise as soon as it is created. */
	public void getMapAsync(OnMapReadyCallback callback) {
		if (getView() != null) callback.onMapReady(map);
		else waiting.add(callback);
	}
}
