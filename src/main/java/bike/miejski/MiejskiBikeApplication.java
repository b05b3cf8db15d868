/*
 * Application entry point that sets up process-wide services once in onCreate and exposes them
 * through a static instance and getters. onCreate first initializes Mapbox and logging. It then
 * builds the preferences, bike map loader and POI repository, and logs an app-open analytics event
 * tagged with the version name. Last, it registers a process lifecycle observer. That observer
 * ties the tracking service to app visibility: it starts the service when the app comes to the
 * foreground and stops it in the background unless a recording is in progress.
 */
package bike.miejski;

import android.Manifest;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import bike.miejski.poi.database.PoiRepository;
import bike.miejski.utils.AppPreferences;
import bike.miejski.utils.MapboxConfig;
import bike.miejski.utils.NextbikeMapLoader;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mapbox.mapboxsdk.Mapbox;

@RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class MiejskiBikeApplication extends MultiDexApplication {

	/**
	 * Set in onCreate and null before it, so getInstance and hasLocationPermission need onCreate
	 * to have run.
	 */
	private static MiejskiBikeApplication instance;
	public FirebaseAnalytics analytics;
	private AppPreferences appPreferences;
	private NextbikeMapLoader nextbikeMapLoader;
	private PoiRepository poiDatabase;
	/**
	 * Created with the application, but registered with the process lifecycle only at the end of
	 * onCreate.
	 */
	private ForegroundBackgroundListener foregroundListener = new ForegroundBackgroundListener();

	public static MiejskiBikeApplication getInstance() {
		return MiejskiBikeApplication.instance;
	}

	public static boolean hasLocationPermission() {
		return ContextCompat.checkSelfPermission( MiejskiBikeApplication.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext( base);
		MultiDex.install( this);
	}

	public String getVersionName() {
		String version = "none";

		try {
			// Flags 0 requests no extra package data; if the lookup throws, the method returns
			// "none".
			PackageInfo pInfo = getPackageManager().getPackageInfo( getPackageName(), 0);
			version = pInfo.versionName;
		} catch (Exception e) {}

		return version;
	}

	public PoiRepository getPoiDatabase() {
		return poiDatabase;
	}

	public AppPreferences getAppPreferences() {
		return appPreferences;
	}

	public NextbikeMapLoader getNextbikeMapLoader() {
		return nextbikeMapLoader;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first so that anything built below can reach the application through
		// getInstance.
		MiejskiBikeApplication.instance = this;

		Mapbox.getInstance( getApplicationContext(), MapboxConfig.Companion.getAccessToken());
		initLogger();

		appPreferences = new AppPreferences( this);
		nextbikeMapLoader = new NextbikeMapLoader();
		poiDatabase = new PoiRepository( this);
		analytics = FirebaseAnalytics.getInstance( this);

		Bundle bundle = new Bundle();
		// The version name is sent as the event's "value" parameter, for example "none" if the
		// lookup failed.
		bundle.putString( "value", getVersionName());
		analytics.logEvent( FirebaseAnalytics.Event.APP_OPEN, bundle);

		// Registered last because the ON_STOP handler reads appPreferences, which must exist by
		// then.
		ProcessLifecycleOwner.get().getLifecycle().addObserver( foregroundListener);
	}

	private void initLogger() {
		PrettyFormatStrategy prettyLog = PrettyFormatStrategy
			.newBuilder()
			.showThreadInfo( true)
			.methodCount( 6)
			.methodOffset( 7)
			.tag( "miejskibike")
			.build();

		Logger.addLogAdapter( new AndroidLogAdapter( prettyLog) {
			@Override
			public boolean isLoggable(int priority, String tag) {
				return false;
			}
		});

		// Routes logging.Logger output to Logcat; a null tag falls back to "miejskibike".
		logging.Logger.plant( new logging.Logger.LogTree() {
			@Override
			protected void log(int priority, String tag, String message, Throwable t) {
				Log.println( priority, tag != null ? tag : "miejskibike", message);
			}
		});
	}

	private class ForegroundBackgroundListener implements LifecycleObserver {

		@OnLifecycleEvent(Lifecycle.Event.ON_START)
		public void onAppForeground() throws Throwable {
			// Skips the start request when the tracking service reports that it is already
			// running.
			if (!TrackingService.Companion.isTrackingServiceRunning()) {
				MiejskiBikeApplication.this.startService( new Intent( MiejskiBikeApplication.this, TrackingService.class));
			}
		}

		@OnLifecycleEvent(Lifecycle.Event.ON_STOP)
		public void onAppBackground() {
			// Leaves the service running in the background while a recording is on, so tracking
			// continues after the app is hidden.
			if (!MiejskiBikeApplication.this.appPreferences.isRecording()) {
				MiejskiBikeApplication.this.stopService( new Intent( MiejskiBikeApplication.this, TrackingService.class));
			}
		}
	}
}
