// Stand-in for Google App Indexing's Action: an indexed screen view, recorded nowhere.
package com.google.android.gms.appindexing;

import android.net.Uri;

public final class Action {
	private Action() {
	}

	public static Action newAction(String type, String name, Uri webUrl, Uri appUri) {
		return new Action();
	}
}
