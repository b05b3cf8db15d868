// Stand-in for Google Play services' location client (play-services-location 16): it works only
// with the Play services app of the device, which this host lacks.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.common.ConnectionResult;
import java.util.ArrayList;
import java.util.List;

/**
 * A client of the device's Play services, which here is always present: connect() succeeds, and its
 * callbacks are called in a main-looper message, as once the Play services app is bound.
 */
public final class GoogleApiClient {

  public interface ConnectionCallbacks {
    void onConnected(Bundle connectionHint);

    void onConnectionSuspended(int cause);
  }

  public interface OnConnectionFailedListener {
    void onConnectionFailed(ConnectionResult result);
  }

  public static final class Builder {

    private final Context context;
    private final List<ConnectionCallbacks> callbacks = new ArrayList<>();

    public Builder(Context context) {
      this.context = context;
    }

    /**
     * The API is ignored here, unlike the real builder, which records it and whose build() throws
     * when no API was added.
     */
    public Builder addApi(Api api) {
      return this;
    }

    public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
      callbacks.add(callback);
      return this;
    }

    /** Connecting never fails here, so the listener is never called. */
    public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
      return this;
    }

    public GoogleApiClient build() {
      return new GoogleApiClient(context, callbacks);
    }
  }

  private final Context context;
  private final List<ConnectionCallbacks> callbacks;
  private final Handler handler = new Handler(Looper.getMainLooper());
  private boolean connecting;
  private boolean connected;

  private GoogleApiClient(Context context, List<ConnectionCallbacks> callbacks) {
    this.context = context;
    this.callbacks = new ArrayList<>(callbacks);
  }

  /** The context the client was built with; its LocationManager serves the fused provider. */
  public Context getContext() {
    return context;
  }

  public void connect() {
    if (connecting || connected) {
      return;
    }
    connecting = true;
    handler.post(() -> {
      if (connecting) {
        connecting = false;
        connected = true;
        for (ConnectionCallbacks callback : callbacks) {
          callback.onConnected(null);
        }
      }
    });
  }

  public void disconnect() {
    connecting = false;
    connected = false;
  }

  public boolean isConnected() {
    return connected;
  }

  public boolean isConnecting() {
    return connecting;
  }
}
