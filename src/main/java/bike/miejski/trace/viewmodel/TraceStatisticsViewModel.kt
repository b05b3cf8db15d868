/*
 * Exposes the statistics of one session as LiveData. It starts with an empty
 * TraceStatisticsViewState, so observers get a value before any load finishes. loadSession reads
 * the session on the io scheduler and publishes the result on the main thread. Only the newest
 * request can publish, and onCleared drops any load still pending. A failed load is only logged,
 * so the last published state stays.
 */
package bike.miejski.trace.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.MutableLiveData
import bike.miejski.MiejskiBikeApplication
import bike.miejski.trace.model.Session
import bike.miejski.trace.model.TraceStatisticsViewState
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.functions.Consumer

class TraceStatisticsViewModel() : ViewModel() {

    private val mutableStatistics = MutableLiveData<TraceStatisticsViewState>()
    private var sessionSubscription: Disposable? = null

    init {
        mutableStatistics.value = TraceStatisticsViewState()
    }

    val statistics: LiveData<TraceStatisticsViewState>
        get() {
            return mutableStatistics
        }

    fun loadSession(sessionId: Long) {

        val app = MiejskiBikeApplication.getInstance()
        val appContext = app.applicationContext

        // Disposing the previous load first stops a slower earlier request from overwriting the
        // newer session's statistics.
        sessionSubscription?.dispose()
        sessionSubscription = Session.loadSession(appContext, sessionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        Consumer<Session> {
                            // Runs on the main thread because of observeOn, which assigning
                            // LiveData.value requires.
                            mutableStatistics.value = TraceStatisticsViewState(it)
                        },
                        LoadErrorHandler,
                        NoOpAction
                )
    }

    override fun onCleared() {
        super.onCleared()

        // Stops a pending load from publishing after the view model is cleared.
        sessionSubscription?.dispose()
    }
}
