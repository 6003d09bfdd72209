// Stand-in for Google Play services' GoogleApiClient: connects at once (onConnected(null) on its callbacks) and holds the context that the location stand-in reads the device's position through.
package com.google.android.gms.common.api;

import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
	private final Context context;
	private final List<ConnectionCallbacks> callbacks;
	private final List<android.location.LocationListener> locationListeners = new ArrayList<android.location.LocationListener>();
	private boolean connected;

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);
		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	private GoogleApiClient(Context context, List<ConnectionCallbacks> callbacks) {
		this.context = context;
		this.callbacks = callbacks;
	}

	/** Connecting a connected client does nothing, as with the real one. */
	public void connect() {
		if (connected) return;
		connected = true;
		for (ConnectionCallbacks callback : callbacks) callback.onConnected(null);
	}

	/** Disconnecting also ends the location updates requested through this client. */
	public void disconnect() {
		connected = false;
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		for (android.location.LocationListener listener : locationListeners) manager.removeUpdates(listener);
		locationListeners.clear();
	}

	public Context getContext() {
		return context;
	}

	/** Location listeners registered through this client, dropped on disconnect. */
	public List<android.location.LocationListener> getLocationListeners() {
		return locationListeners;
	}

	public static final class Builder {
		private final Context context;
		private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();

		public Builder(Context context) {
			this.context = context;
		}

		public Builder addApi(Api api) {
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
			callbacks.add(callback);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(context, callbacks);
		}
	}
}
