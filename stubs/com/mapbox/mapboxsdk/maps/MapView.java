// Stand-in for the Mapbox Android SDK 5.5.0 (its native map renderer cannot run under Robolectric).
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import java.util.ArrayList;
import java.util.List;

/**
 * An empty FrameLayout that owns one MapboxMap. getMapAsync callbacks are called, in order, in a
 * main-looper message posted once the view is ready: started (onStart) and, when it sits in a
 * layout, attached to a window, as a real map is only ready once its view is on screen (so a host
 * fragment is visible by then). A MapView without a parent is ready once started. The message is
 * posted by onStart, getMapAsync or the attach, whichever makes it ready; callbacks still waiting
 * at onStop wait for the next onStart, and onDestroy drops them. onSaveInstanceState / onCreate
 * keep the camera.
 */
public class MapView extends FrameLayout {

  private static final String STATE_CAMERA = "mapview_camera";

  private final MapboxMap mapboxMap = new MapboxMap(this);
  private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();
  private final Handler handler = new Handler(Looper.getMainLooper());
  private final Runnable deliverCallbacks = new Runnable() {
    @Override
    public void run() {
      deliveryPosted = false;
      if (!isReady()) {
        return;
      }
      List<OnMapReadyCallback> callbacks = new ArrayList<>(pendingCallbacks);
      pendingCallbacks.clear();
      for (OnMapReadyCallback callback : callbacks) {
        callback.onMapReady(mapboxMap);
      }
    }
  };
  private boolean started;
  private boolean destroyed;
  private boolean deliveryPosted;

  public MapView(Context context) {
    super(context);
  }

  public MapView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /** Restores the camera saved by onSaveInstanceState, if the bundle has one. */
  public void onCreate(Bundle savedInstanceState) {
    double[] camera = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(STATE_CAMERA);
    if (camera != null) {
      mapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
          .target(new LatLng(camera[0], camera[1])).zoom(camera[2]).bearing(camera[3]).build()));
    }
  }

  public void onSaveInstanceState(Bundle outState) {
    CameraPosition camera = mapboxMap.getCameraPosition();
    outState.putDoubleArray(STATE_CAMERA, new double[] {
        camera.target.getLatitude(), camera.target.getLongitude(), camera.zoom, camera.bearing});
  }

  public void onStart() {
    started = true;
    postCallbacks();
  }

  /**
   * This, onPause and onLowMemory do nothing here; in the real SDK they pass the lifecycle on to
   * the map's renderer and native map.
   */
  public void onResume() {
  }

  public void onPause() {
  }

  public void onStop() {
    started = false;
  }

  public void onLowMemory() {
  }

  public void onDestroy() {
    destroyed = true;
    started = false;
    pendingCallbacks.clear();
    handler.removeCallbacks(deliverCallbacks);
    deliveryPosted = false;
  }

  public void getMapAsync(OnMapReadyCallback callback) {
    pendingCallbacks.add(callback);
    postCallbacks();
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    postCallbacks();
  }

  private boolean isReady() {
    return started && !destroyed && (isAttachedToWindow() || getParent() == null);
  }

  private void postCallbacks() {
    if (isReady() && !deliveryPosted && !pendingCallbacks.isEmpty()) {
      deliveryPosted = true;
      handler.post(deliverCallbacks);
    }
  }
}
