// Stand-in for the Mapbox Android SDK 5.5.0 (its native map renderer cannot run under Robolectric).
package com.mapbox.mapboxsdk.annotations;

import android.graphics.Bitmap;

/** A marker image: an id and the bitmap it was made from. */
public class Icon {

  private final String id;
  private final Bitmap bitmap;

  Icon(String id, Bitmap bitmap) {
    this.id = id;
    this.bitmap = bitmap;
  }

  public String getId() {
    return id;
  }

  public Bitmap getBitmap() {
    return bitmap;
  }
}
