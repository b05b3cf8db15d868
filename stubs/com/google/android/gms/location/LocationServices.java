// Stand-in for Google Play services' location client (play-services-location 16): it works only
// with the Play services app of the device, which this host lacks.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

/** The location API to build a client with, and its fused provider. */
public final class LocationServices {

  public static final Api API = new Api();
  public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

  private LocationServices() {
  }
}
