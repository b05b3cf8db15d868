/*
 * Runs a location-tracking service that is both started, running in the foreground with an ongoing
 * notification, and bound, handing out itself through LocalBinder. onCreate connects a
 * GoogleApiClient; onConnected first publishes a last known or saved position, then requests
 * high-accuracy fused updates. Every fix passes through onLocationChanged, which stores lastPoint,
 * adds accepted points to the TrackRecorder while the persisted recording flag is set, and
 * forwards the position to a weakly held PositionListener. A permission broadcast re-requests
 * updates, and onDestroy stops recording, shuts the recorder down and releases the location
 * client.
 */
package bike.miejski

import android.Manifest
import android.annotation.TargetApi
import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.location.Location
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.support.annotation.RequiresApi
import android.support.v4.app.NotificationCompat
import android.support.v4.content.ContextCompat

import bike.miejski.map.view.MapActivity
import bike.miejski.utils.AppPreferences
import bike.miejski.utils.GeoPoint
import bike.miejski.utils.HistoryListener
import bike.miejski.utils.TrackRecorder
import bike.miejski.utils.UpdateHistoryType

import com.cantrowitz.rxbroadcast.RxBroadcast
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.FusedLocationProviderApi
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices

import io.reactivex.disposables.Disposable

import java.lang.ref.WeakReference

import pl.melnorex.android.warsawbikepath.R

class TrackingService : Service(),
        HistoryListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    private val binder = LocalBinder()

    private var apiClient: GoogleApiClient? = null
    private var locationApi: FusedLocationProviderApi? = null
    private lateinit var settingsHelper: AppPreferences

    private var receiverDisposable: Disposable? = null

    private var routeTracker: TrackRecorder? = null

    var lastPoint: GeoPoint? = null
        private set

    companion object {
        /**
         * Checks only services started through startService, not ones that are merely bound. When
         * nothing matches, first throws NoSuchElementException, which is caught and leaves the
         * result false; any other exception also yields false.
         */
        fun isTrackingServiceRunning(): Boolean {
            var isRunning = false
            try {
                val manager = MiejskiBikeApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                manager.getRunningServices(Integer.MAX_VALUE)
                        .first { it.service.className == TrackingService::class.java.name && it.started }
                isRunning = true

            } catch (e: Exception) {
            }

            return isRunning
        }


        private val notificationId = 1
        /**
         * Together with minDisplacement, this lets a fix be delivered at most every 2000 ms and
         * only after moving at least 2 metres.
         */
        private val locationIntervalMs = 2000L // 2s
        private val minDisplacement = 2L // metres

        private val notificationGroupId = "tracking_group_id"
        private val notificationGroupName = "Tracking"

        private val notificationChannelId = "tracking_channel_id"
        private val notificationChannelName = "Tracking"

        /**
         * Provider name stamped on positions rebuilt from the saved preference, so they can be
         * told apart from real fixes.
         */
        val savedPositionProvider = "MY_DEFAULT_POSITION"
    }

    /**
     * Null until onCreate has built the recorder.
     */
    val routePoints: List<GeoPoint>?
        get() = routeTracker?.points

    /**
     * Held weakly so the service does not keep the listener alive; once it is collected, callbacks
     * are skipped silently.
     */
    private var listener: WeakReference<PositionListener>? = null


    inner class LocalBinder : Binder() {
        val service: TrackingService
            get() = this@TrackingService
    }

    /**
     * The channel is created before the builder uses its id, because on Android O and later a
     * notification posted to a missing channel is not shown. Ongoing keeps the user from swiping
     * it away, and tapping it fires the given intent.
     */
    private fun buildNotification(intent: PendingIntent): Notification {

        createNotificationChannel()
        val notificationBuilder = NotificationCompat.Builder(this, notificationChannelId)

        notificationBuilder.setSmallIcon(R.drawable.ic_notification_icon)
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))

        notificationBuilder.setContentTitle(getText(R.string.miejski_bike_app_name))
        notificationBuilder.setContentText(getText(R.string.common_service_notification))

        notificationBuilder.setOngoing(true)
        notificationBuilder.setContentIntent(intent)
        notificationBuilder.setChannelId(notificationChannelId)

        return notificationBuilder.build()
    }

    /**
     * Accuracy is a radius in metres. Fixes that report no accuracy are rejected, as are ones
     * above 100; for example, 100 passes and 150 fails.
     */
    private fun isAccurate(location: Location): Boolean {
        return location.hasAccuracy() && location.accuracy <= 100
    }

    /**
     * A position built from the saved preference carries savedPositionProvider as its provider, so
     * this returns false for it and it is never added to the recorded route.
     */
    private fun isFromOtherProvider(location: Location): Boolean = savedPositionProvider != location.provider

    /**
     * Any earlier registration is removed before a new one is made, so repeated calls from
     * onConnected and from the permission broadcast do not stack listeners; on the first call
     * locationApi is still null and the removal is skipped. Without fine-location permission this
     * does nothing and waits for the broadcast.
     */
    private fun startLocationUpdates() {
        if (hasLocationPermission()) {
            // stop old


            locationApi?.removeLocationUpdates(apiClient, this)

            // set new location provider and listener
            locationApi = LocationServices.FusedLocationApi
            val locationRequest = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setInterval(locationIntervalMs)
                    .setFastestInterval(locationIntervalMs)
                    .setSmallestDisplacement(minDisplacement.toFloat())

            locationApi!!.requestLocationUpdates(apiClient, locationRequest, this)
        }
    }


    private fun hasLocationPermission() = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED

    @TargetApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel() {
        // Re-creating a channel or group with an existing id leaves it in place, so this can run
        // on every notification build. IMPORTANCE_LOW shows the notification without sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            val notificationGroup = NotificationChannelGroup(notificationGroupId, notificationGroupName)
            notificationManager.createNotificationChannelGroup(notificationGroup)

            val notificationChannel = NotificationChannel(notificationChannelId, notificationChannelName, NotificationManager.IMPORTANCE_LOW)
            notificationManager.createNotificationChannel(notificationChannel)
        }
    }


    // activity methods

    fun setListener(listener: WeakReference<PositionListener>?) {
        this.listener = listener
    }

    /**
     * Called on connect so the listener gets a position before the first live update. The fallback
     * Location carries savedPositionProvider and has no accuracy, so onLocationChanged passes it
     * to the listener but never records it.
     */
    fun publishLastKnownLocation() {
        val locationApi = locationApi
        var lastLocation: Location? = null
        if (hasLocationPermission() && locationApi != null) {
            lastLocation = locationApi.getLastLocation(apiClient)
        }
        // fall back to the saved position when no fix is available
        if (lastLocation == null) {
            lastLocation = Location(savedPositionProvider)
            val newPositionPoint = settingsHelper.savedLocation
            lastLocation.latitude = newPositionPoint.latitude
            lastLocation.longitude = newPositionPoint.longitude
        }
        this.onLocationChanged(lastLocation)
    }

    // tracker methods
    fun startTracking() {
        // The persisted flag guards against duplicate calls, so the recorder is only started or
        // stopped on a real change; onLocationChanged reads the same flag to decide whether to
        // record.
        if (!settingsHelper.isRecording) {
            settingsHelper.setRecording(true)
            routeTracker?.startRecording()
        }
    }

    fun stopTracking() {
        if (settingsHelper.isRecording) {
            settingsHelper.setRecording(false)
            routeTracker?.stopRecording()
        }
    }

    // history update listener methods
    override fun onPointUpdated(newPoint: GeoPoint, type: UpdateHistoryType) {
        // TrackRecorder reports history changes back through this service, which relays them to
        // the weakly held listener.
        listener?.get()?.onHistoryUpdated(newPoint, type)
    }

    // service methods

    override fun onBind(intent: Intent): IBinder? {
        return binder
    }

    override fun onConnected(connectionHint: Bundle?) {
        // Publishing first gives the UI an immediate position; live updates follow from
        // startLocationUpdates.
        if (apiClient!!.isConnected) {
            publishLastKnownLocation()
            startLocationUpdates()
        }
    }

    override fun onConnectionFailed(result: ConnectionResult) {
        listener?.get()?.onConnectionFailed(result)
    }

    override fun onConnectionSuspended(cause: Int) {

    }

    override fun onCreate() {
        val application = MiejskiBikeApplication.getInstance()
        // Preferences and the recorder are set up before connect, because the connection callbacks
        // and location updates use both.
        settingsHelper = application.appPreferences
        this.routeTracker = TrackRecorder(this)

        this.apiClient = GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build()

        this.apiClient!!.connect()

        // Any earlier subscription is disposed before subscribing again, so only one receiver
        // stays active.
        this.receiverDisposable?.dispose()
        this.receiverDisposable = RxBroadcast.fromBroadcast(this, IntentFilter("bike.miejski.GPS_PERMISSION_UPDATE_MESSAGE"))
                .subscribe { startLocationUpdates() }

        super.onCreate()
    }

    @RequiresApi(Build.VERSION_CODES.ECLAIR)
    override fun onDestroy() {
        this.stopForeground(true)
        this.receiverDisposable?.dispose()

        // stopTracking clears the persisted recording flag and stops the recorder before it is
        // shut down.
        this.stopTracking()
        this.routeTracker?.shutdown()

        val isConnecting = this.apiClient!!.isConnecting
        val isConnected = this.apiClient!!.isConnected
        // Updates are removed and the client disconnected only while it is connecting or
        // connected; locationApi is nulled so no later removal is attempted.
        if (isConnecting || isConnected) {
            if (this.locationApi != null) {
                this.locationApi!!.removeLocationUpdates(this.apiClient, this)
                this.locationApi = null
            }

            this.apiClient!!.disconnect()
        }

        super.onDestroy()
    }

    override fun onLocationChanged(location: Location?) {
        location?.let {
            val newPoint = GeoPoint(location.latitude, location.longitude)
            // lastPoint keeps its own copy, separate from the instance handed to the recorder and
            // the listener.
            this.lastPoint = newPoint.copy()

            // A point is recorded only when all three hold: recording is on, the fix is not the
            // saved fallback, and its accuracy is 100 m or better.
            if (settingsHelper.isRecording &&
                    isFromOtherProvider(location) &&
                    isAccurate(location)) {

                routeTracker?.addPoint(newPoint, this)
            }

            // Location.getBearing returns 0 when the fix has no bearing, so the listener then
            // receives 0.0.
            listener?.get()?.onPositionUpdated(newPoint, it.bearing.toDouble())
        }
    }

    @RequiresApi(Build.VERSION_CODES.ECLAIR)
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)

        val notificationIntent = Intent(this, MapActivity::class.java)
        val pendingIntent = PendingIntent.getActivity(this,
                0,
                notificationIntent,
                0)

        // Runs on every start command; the same notification id means the existing notification is
        // updated, not duplicated.
        startForeground(notificationId, buildNotification(pendingIntent))
        // START_STICKY asks the system to recreate the service after it is killed; intent may then
        // be null, which this method does not use.
        return Service.START_STICKY
    }
}
