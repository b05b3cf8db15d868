package com.github.melnorex.archlib

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.content.Context
import io.reactivex.disposables.CompositeDisposable

/**
 * Each field is replaced on its opening event and clear() is called on it at the matching closing
 * event, so every closing event needs its opening event first.
 */
abstract class AbstractBinder(val context: Context) : LifecycleObserver {

    protected lateinit var createDestroyDisposable: CompositeDisposable
    protected lateinit var startStopDisposable: CompositeDisposable
    protected lateinit var resumePauseDisposable: CompositeDisposable

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    open fun onCreate() {
        createDestroyDisposable = CompositeDisposable()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    open fun onDestroy() {
        // lateinit: running onDestroy before any onCreate throws
        // UninitializedPropertyAccessException.
        createDestroyDisposable.clear()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    open fun onPause() {
        resumePauseDisposable.clear()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    open fun onResume() {
        resumePauseDisposable = CompositeDisposable()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    open fun onStart() {
        startStopDisposable = CompositeDisposable()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    open fun onStop() {
        startStopDisposable.clear()
    }
}
