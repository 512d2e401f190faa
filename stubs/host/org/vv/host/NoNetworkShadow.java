package org.vv.host;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;

/**
 * Host side, named in robolectric.properties: this machine reports no network, so the map asks
 * for no tiles from the network. The app's own HTTP goes through the proxy setting to the
 * shop-site stand-in and asks nothing of this.
 */
@Implements(ConnectivityManager.class)
public class NoNetworkShadow extends ShadowConnectivityManager {

	@Implementation
	@Override
	protected NetworkInfo getActiveNetworkInfo() {
		// Always null, unlike ShadowConnectivityManager, whose default reports a connected
		// network.
		return null;
	}
}
