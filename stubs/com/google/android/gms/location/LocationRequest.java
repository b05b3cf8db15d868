// Stand-in for Google Play services' location client (play-services-location 16): it works only
// with the Play services app of the device, which this host lacks.
package com.google.android.gms.location;

/**
 * How often and after how much movement fixes are wanted. Every request goes to the GPS provider,
 * the high accuracy that the app asks for; LocationManager has no fastest interval, and the app
 * sets it equal to the interval.
 */
public final class LocationRequest {

  public static final int PRIORITY_HIGH_ACCURACY = 100;

  /**
   * Starts at 0 here, so a request that never sets its interval asks the LocationManager for fixes
   * as often as it can give them; the real LocationRequest.create() starts at one hour.
   */
  private long interval;
  private float smallestDisplacement;

  private LocationRequest() {
  }

  public static LocationRequest create() {
    return new LocationRequest();
  }

  public LocationRequest setPriority(int priority) {
    return this;
  }

  public LocationRequest setInterval(long millis) {
    interval = millis;
    return this;
  }

  public LocationRequest setFastestInterval(long millis) {
    return this;
  }

  public LocationRequest setSmallestDisplacement(float metres) {
    smallestDisplacement = metres;
    return this;
  }

  public long getInterval() {
    return interval;
  }

  public float getSmallestDisplacement() {
    return smallestDisplacement;
  }
}
