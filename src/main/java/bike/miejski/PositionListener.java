/*
 * Callback contract for position tracking: each new point with its bearing, history updates tagged
 * by type, and failed Google Play services connections.
 */
package bike.miejski;

import bike.miejski.utils.GeoPoint;
import bike.miejski.utils.UpdateHistoryType;

import com.google.android.gms.common.ConnectionResult;

public interface PositionListener {
	void onPositionUpdated( GeoPoint point, double bearing);
	void onHistoryUpdated( GeoPoint point, UpdateHistoryType type);
	void onConnectionFailed(ConnectionResult connectionResult);

}
