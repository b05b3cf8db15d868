// Stand-in for the Mapbox Android SDK 5.5.0 (its native map renderer cannot run under Robolectric).
package com.mapbox.mapboxsdk;

import android.content.Context;

/** Holds the access token given at start-up; nothing is contacted. */
public final class Mapbox {

  private static Mapbox instance;
  private static String accessToken;

  private Mapbox() {
  }

  public static synchronized Mapbox getInstance(Context context, String token) {
    accessToken = token;
    if (instance == null) {
      instance = new Mapbox();
    }
    return instance;
  }

  /** The token of the last getInstance call, or null before any. */
  public static synchronized String getAccessToken() {
    return accessToken;
  }
}
