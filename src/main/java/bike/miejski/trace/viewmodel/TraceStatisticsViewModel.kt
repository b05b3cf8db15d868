package bike.miejski.trace.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.l
import bike.miejski.MiejskiBikeApplication
import bike.miejski.trace.model.Session
import bike.miejski.trace.model.TraceStatisticsViewState
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.e.a_2
import io.reactivex.functions.Consumer

class TraceStatisticsViewModel() : ViewModel() {

    private val statistics = l<TraceStatisticsViewState>()
    private var sessionSubscription: Disposable? = null

    init {
        // Seeded with a default state, so observers get a value before any session loads.
        statistics.b(TraceStatisticsViewState())
    }

    val Statistics: LiveData<TraceStatisticsViewState>
        get() {
            return statistics
        }

    fun loadSession(sessionId: Long) {

        val app = MiejskiBikeApplication.getApp()
        val appContext = app.applicationContext

        // The previous load is disposed first, so only the latest requested session can update
        // statistics.
        sessionSubscription?.dispose()
        sessionSubscription = Session.factory(appContext, sessionId)
                .b(a_2.c())
                .a(AndroidSchedulers.mainThread())
                .b(
                        Consumer<Session> {
                            statistics.a(TraceStatisticsViewState(it))
                        }
                )
                .a(LoadErrorHandler)
                .a(NoOpAction)
                .d()
    }

    override fun onCleared() {
        super.onCleared()

        // Keeps a pending load from posting into a cleared view model.
        sessionSubscription?.dispose()
    }
}
