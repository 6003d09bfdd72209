// Stand-in for Google Play services maps' Marker: keeps title, snippet, position and icon so a run can read it.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
	private final MarkerOptions options;
	private final List<Marker> owner;

	/** Made by GoogleMap.addMarker; owner is the map's marker list that remove() takes it out of. */
	public Marker(MarkerOptions options, List<Marker> owner) {
		this.options = options;
		this.owner = owner;
	}

	public String getTitle() { return options.getTitle(); }
	public String getSnippet() { return options.getSnippet(); }
	public LatLng getPosition() { return options.getPosition(); }
	public BitmapDescriptor getIcon() { return options.getIcon(); }

	public void remove() {
		owner.remove(this);
	}
}
