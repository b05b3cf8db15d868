// Stand-in for Google Play services' location client (play-services-location 16): it works only
// with the Play services app of the device, which this host lacks.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import com.google.android.gms.common.api.GoogleApiClient;
import java.util.HashMap;
import java.util.Map;

/**
 * The fused provider, served by the device's LocationManager (GPS provider). Like the real one it
 * needs a connected client and the location permission; fixes come on the requesting thread's
 * looper, and a second request with the same listener replaces the first.
 */
public final class FusedLocationProviderApi {

  private final Map<LocationListener, android.location.LocationListener> requests = new HashMap<>();

  FusedLocationProviderApi() {
  }

  /** The last fix of the GPS provider, or null when there is none. */
  public Location getLastLocation(GoogleApiClient client) {
    return locationManager(client).getLastKnownLocation(LocationManager.GPS_PROVIDER);
  }

  /**
   * Returns nothing here, unlike the real method, which returns a PendingResult<Status> for the
   * request.
   */
  public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
    LocationManager manager = locationManager(client);
    android.location.LocationListener forward = requests.get(listener);
    if (forward == null) {
      forward = listener::onLocationChanged;
      requests.put(listener, forward);
    }
    manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), request.getSmallestDisplacement(), forward);
  }

  public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
    android.location.LocationListener forward = requests.remove(listener);
    if (forward != null) {
      locationManager(client).removeUpdates(forward);
    }
  }

  private static LocationManager locationManager(GoogleApiClient client) {
    if (!client.isConnected()) {
      throw new IllegalStateException("GoogleApiClient is not connected yet.");
    }
    return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
  }
}
