// Stand-in for Google Play services' location client (play-services-location 16): it works only
// with the Play services app of the device, which this host lacks.
package com.google.android.gms.location;

import android.location.Location;

/** Receives the fixes of a request to the fused provider. */
public interface LocationListener {
  void onLocationChanged(Location location);
}
