/*
 * Turns a chosen location into a PoiViewState that holds the nearby points, their distances and an
 * address. requestLocation picks the location: the saved preference location in map mode,
 * otherwise the fused last-known location through a GoogleApiClient, falling back to the saved
 * location. Each location is pushed into a subject. Two streams fed by that subject
 * reverse-geocode the location and query the POI content provider on the IO scheduler.
 * combineLatest merges their results into state, which observers read through getState. The API
 * client is disconnected when the view model is cleared.
 */
package bike.miejski.poi.viewmodel

import android.annotation.SuppressLint
import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import bike.miejski.MiejskiBikeApplication
import bike.miejski.poi.database.PoiContentProvider
import bike.miejski.poi.database.PoiContract
import bike.miejski.poi.database.PoiRepository
import bike.miejski.poi.model.PoiSimple
import bike.miejski.poi.model.PoiViewState
import bike.miejski.utils.LocationRepository
import bike.miejski.utils.TraceUtils
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import pl.melnorex.android.warsawbikepath.R

class PoiViewModel(application: Application) : AndroidViewModel(application), GoogleApiClient.ConnectionCallbacks {

    companion object {

        /**
         * Shared by every instance; requestLocation compares it with the poiPlaceSelection
         * preference.
         */
        val mapMode: Int
            get() = currentMapMode

        private var currentMapMode: Int = 1
    }

    private val state = MutableLiveData<PoiViewState>()
    /**
     * It does not replay values. The subscription is made in init, so no location published later
     * is missed.
     */
    private val locationSubject = PublishSubject.create<LatLng>()

    private var apiClient: GoogleApiClient? = null

    /**
     * combineLatest emits only after both streams have produced a value, so state stays loading
     * until the first address and the first list arrive. Because flatMap does not cancel earlier
     * work, a new address can be paired briefly with the previous list, or results for an older
     * location can arrive after a newer one.
     */
    init {
        state.postValue(PoiViewState(emptyList(), true, ""))
        // The client is built here but connects only when requestLocation needs a device location.
        apiClient = GoogleApiClient.Builder(getApplication<Application>())
                .addConnectionCallbacks(this)
                .addApi(LocationServices.API)
                .build()
        // Every published location yields its address and the nearby points, merged into one state
        Flowable.combineLatest(
                locationSubject.toFlowable(BackpressureStrategy.LATEST).flatMap { geocode(it).subscribeOn(Schedulers.io()) },
                locationSubject.toFlowable(BackpressureStrategy.LATEST).flatMap { loadPoisAsync(it).subscribeOn(Schedulers.io()) },
                BiFunction<String, List<PoiSimple>, PoiViewState> { address, pois ->
                    PoiViewState(pois, false, address)
                }
        ).subscribeOn(Schedulers.io())
                .subscribe(state::postValue)
    }

    /**
     * Any geocoding error becomes the formatted coordinates. The failure stays inside the inner
     * flow, so the combined stream is not ended.
     */
    private fun geocode(location: LatLng): Flowable<String> {
        return Flowable.just(location)
                .flatMap { LocationRepository.getAddressForLocation(location).toFlowable() }
                .onErrorReturnItem(TraceUtils.formatLatLng(location))
    }

    /**
     * The query is deferred until subscription, so it runs on the IO scheduler set by the caller.
     */
    private fun loadPoisAsync(location: LatLng): Flowable<List<PoiSimple>> {
        return Flowable.fromCallable { queryPois(location) }
    }

    private fun queryPois(location: LatLng): List<PoiSimple> {
        // Selection is null; the coordinates travel as selectionArgs together with the provider's
        // near-location sort order, and the distance column is read back from each row.
        val getPinPointsWithDistanceProjection = arrayOf(
                PoiContract.columnId,
                PoiContract.columnType,
                PoiContract.columnPointId,
                PoiContract.columnAddress,
                PoiContract.columnLat,
                PoiContract.columnLng,
                PoiContract.columnName,
                PoiContract.columnDistanceAcos
        )
        val app = getApplication<MiejskiBikeApplication>()
        val db: PoiRepository = PoiRepository(getApplication<Application>())
        val sortOrder = PoiContentProvider.nearLocationSortOrder
        val selectionArgs = arrayOf(location.latitude.toString(), location.longitude.toString())
        val list = mutableListOf<PoiSimple>()
        // An empty cursor leaves the list empty.
        app.contentResolver.query(PoiContentProvider.baseUri, getPinPointsWithDistanceProjection, null, selectionArgs, sortOrder)
                .use { cursor ->
                    if (cursor.moveToFirst()) {
                        do {
                            val point = db.cursorToPoint(cursor, false)
                            val distance = cursor.getDouble(cursor.getColumnIndex(PoiContract.columnDistanceAcos))
                            // A type without a known icon falls back to the placeholder drawable.
                            val icon = db.poiTypes[point.type]?.icon ?: R.drawable.ic_placeholder
                            list.add(PoiSimple(point.id, icon, point.name, point.address, distance))
                        } while (cursor.moveToNext())
                    }
                }
        // Returns a read-only copy, so later changes to the builder list cannot reach observers.
        return list.toList()
    }

    override fun onCleared() {
        super.onCleared()

        disconnectClient()
    }

    private fun disconnectClient() {
        if (apiClient?.isConnected == true) {
            apiClient?.disconnect()
        }
    }

    fun requestLocation() {
        // In map mode the saved location is published at once and the client is not used.
        // Otherwise a connected client publishes now; an unconnected one connects first and
        // publishes from onConnected. If the connection never succeeds, that request publishes
        // nothing.
        if (getApplication<MiejskiBikeApplication>().appPreferences.poiPlaceSelection == PoiViewModel.Companion.mapMode) {
            locationSubject.onNext(getDefaultLocation())
        } else {
            if (apiClient?.isConnected == true) {
                publishLastLocation()
            } else {
                apiClient?.connect()
            }
        }
    }

    override fun onConnected(bundle: Bundle?) {
        publishLastLocation()
    }

    override fun onConnectionSuspended(cause: Int) {
    }

    /**
     * The lint warning is suppressed because permission is checked explicitly just below.
     */
    @SuppressLint("MissingPermission")
    private fun publishLastLocation() {
        // Both fine and coarse permissions are required; if either is missing, the saved location
        // is used.
        if (hasLocationPermission()) {
            val lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient)
            // The last location is null when the device has no fix yet, and then the saved
            // location is used instead.
            if (lastLocation != null) {
                locationSubject.onNext(LatLng(lastLocation.latitude, lastLocation.longitude))
            } else {
                locationSubject.onNext(getDefaultLocation())
            }
        } else {
            locationSubject.onNext(getDefaultLocation())
        }
    }

    private fun hasLocationPermission(): Boolean = ActivityCompat.checkSelfPermission(getApplication<Application>(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(getApplication<Application>(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

    private fun getDefaultLocation(): LatLng {
        // Copies the saved location's coordinates into a new LatLng.
        return with(getApplication<MiejskiBikeApplication>().appPreferences) { LatLng(savedLocation.latitude, savedLocation.longitude) }
    }

    /**
     * Exposed as read-only LiveData, so only this class posts states.
     */
    fun getState(): LiveData<PoiViewState> = state
}
