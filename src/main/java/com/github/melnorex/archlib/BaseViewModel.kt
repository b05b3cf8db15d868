/*
 * Base class for observable view models that holds three disposable groups, for create-destroy,
 * start-stop and resume-pause. Each group gets a new CompositeDisposable on its opening call and
 * is cleared on its closing call. Each closing call therefore needs its opening call first, or the
 * lateinit field throws.
 */
package com.github.melnorex.archlib

import android.content.Context
import android.os.Bundle
import io.reactivex.disposables.CompositeDisposable

abstract class BaseViewModel(val context: Context) : android.databinding.BaseObservable() {

    protected lateinit var createDestroyDisposable: CompositeDisposable
    protected lateinit var startStopDisposable: CompositeDisposable
    protected lateinit var resumePauseDisposable: CompositeDisposable

    /**
     * Does nothing here. ViewModelFragment passes it the outState bundle after the fragment has
     * saved its own state.
     */
    open fun saveState(bundle: Bundle?) {
    }

    open fun onCreate() {
        createDestroyDisposable = CompositeDisposable()
    }

    open fun onDestroy() {
        createDestroyDisposable.clear()
    }

    open fun onStart() {
        startStopDisposable = CompositeDisposable()
    }

    open fun onStop() {
        startStopDisposable.clear()
    }

    open fun onResume() {
        resumePauseDisposable = CompositeDisposable()
    }

    open fun onPause() {
        resumePauseDisposable.clear()
    }
}
