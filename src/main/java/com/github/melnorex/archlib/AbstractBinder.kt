package com.github.melnorex.archlib

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.content.Context
import io.reactivex.disposables.a_2

/**
 * Each field is replaced on its opening event and b() is called on it at the matching closing
 * event, so every closing event needs its opening event first.
 */
abstract class AbstractBinder(val context: Context) : LifecycleObserver {

    protected lateinit var createDestroyDisposable: a_2
    protected lateinit var startStopDisposable: a_2
    protected lateinit var resumePauseDisposable: a_2

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    open fun onCreate() {
        createDestroyDisposable = a_2()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    open fun onDestroy() {
        // lateinit: running onDestroy before any onCreate throws
        // UninitializedPropertyAccessException.
        createDestroyDisposable.b()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    open fun onPause() {
        resumePauseDisposable.b()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    open fun onResume() {
        resumePauseDisposable = a_2()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    open fun onStart() {
        startStopDisposable = a_2()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    open fun onStop() {
        startStopDisposable.b()
    }
}
