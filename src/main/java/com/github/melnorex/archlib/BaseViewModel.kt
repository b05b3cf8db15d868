package com.github.melnorex.archlib

import android.content.Context
import android.os.Bundle
import io.reactivex.disposables.a_2

/**
 * ViewModelFragment forwards start, stop, resume, pause and onDestroy to this class but never
 * calls onCreate, so onDestroy throws unless onCreate ran earlier.
 */
abstract class BaseViewModel(val context: Context) : android.a.a_2() {

    protected lateinit var createDestroyDisposable: a_2
    protected lateinit var startStopDisposable: a_2
    protected lateinit var resumePauseDisposable: a_2

    open fun saveState(bundle: Bundle?) {
    }

    open fun onCreate() {
        createDestroyDisposable = a_2()
    }

    open fun onDestroy() {
        createDestroyDisposable.b()
    }

    open fun onStart() {
        startStopDisposable = a_2()
    }

    open fun onStop() {
        startStopDisposable.b()
    }

    open fun onResume() {
        resumePauseDisposable = a_2()
    }

    open fun onPause() {
        resumePauseDisposable.b()
    }
}
