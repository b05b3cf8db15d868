// Stand-in for Google Play services' location client (play-services-location 16): it works only
// with the Play services app of the device, which this host lacks.
package com.google.android.gms.common;

import android.content.Context;
import android.util.Log;

/** Writes a connection error to android.util.Log (tag "GoogleApiAvailability") instead of a notification. */
public final class GoogleApiAvailability {

  private static final String TAG = "GoogleApiAvailability";
  private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

  private GoogleApiAvailability() {
  }

  public static GoogleApiAvailability getInstance() {
    return INSTANCE;
  }

  public void showErrorNotification(Context context, int errorCode) {
    Log.e(TAG, "Google Play services error " + errorCode);
  }
}
