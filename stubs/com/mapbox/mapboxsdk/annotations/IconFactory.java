// Stand-in for the Mapbox Android SDK 5.5.0 (its native map renderer cannot run under Robolectric).
package com.mapbox.mapboxsdk.annotations;

import android.content.Context;
import android.graphics.Bitmap;

/** Makes Icons; each one gets a new id ("icon_1", "icon_2", ...). */
public final class IconFactory {

  private static IconFactory instance;
  private int nextId = 1;

  private IconFactory() {
  }

  public static synchronized IconFactory getInstance(Context context) {
    if (instance == null) {
      instance = new IconFactory();
    }
    return instance;
  }

  public synchronized Icon fromBitmap(Bitmap bitmap) {
    if (bitmap == null) {
      throw new IllegalArgumentException("bitmap is null");
    }
    return new Icon("icon_" + nextId++, bitmap);
  }
}
