// Stand-in for Firebase Crash Reporting: firebase-crash is not served to this build.
package com.google.firebase.crash;

import android.util.Log;

/** Writes reported errors to android.util.Log (tag "FirebaseCrash") instead of sending them. */
public final class FirebaseCrash {

  private static final String TAG = "FirebaseCrash";

  private FirebaseCrash() {
  }

  public static void report(Throwable throwable) {
    Log.e(TAG, "report", throwable);
  }
}
