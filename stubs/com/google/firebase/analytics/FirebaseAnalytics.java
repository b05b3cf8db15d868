// Stand-in for Firebase Analytics: firebase-analytics is not served to this build.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/** Writes every logged event to android.util.Log (tag "FirebaseAnalytics") instead of sending it. */
public final class FirebaseAnalytics {

  private static final String TAG = "FirebaseAnalytics";
  private static FirebaseAnalytics instance;

  private FirebaseAnalytics() {
  }

  public static synchronized FirebaseAnalytics getInstance(Context context) {
    if (instance == null) {
      instance = new FirebaseAnalytics();
    }
    return instance;
  }

  public void logEvent(String name, Bundle params) {
    Log.i(TAG, "logEvent: " + name + " " + params);
  }

  public static class Event {
    public static final String APP_OPEN = "app_open";
    public static final String VIEW_ITEM = "view_item";

    protected Event() {
    }
  }

  public static class Param {
    public static final String ITEM_ID = "item_id";

    protected Param() {
    }
  }
}
