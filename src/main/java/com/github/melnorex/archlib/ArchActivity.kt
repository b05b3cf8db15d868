/*
 * Gives subclass activities three CompositeDisposable holders, one for each pair of lifecycle
 * callbacks. Subscriptions added in onCreate, onStart or onResume are disposed at onDestroy,
 * onStop or onPause. Each holder is lateinit, so using it before its opening callback throws
 * UninitializedPropertyAccessException.
 */
package com.github.melnorex.archlib

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import io.reactivex.disposables.CompositeDisposable

/**
 * Each field is replaced on its opening callback and cleared at the matching closing one, as in
 * AbstractBinder and BinderFragment.
 */
abstract class ArchActivity : AppCompatActivity() {

    protected lateinit var createDestroyDisposable: CompositeDisposable
    protected lateinit var startStopDisposable: CompositeDisposable
    protected lateinit var resumePauseDisposable: CompositeDisposable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A subclass that adds to this in its own onCreate must do so after calling super, because
        // this is where it is assigned.
        createDestroyDisposable = CompositeDisposable()
    }

    override fun onDestroy() {
        super.onDestroy()
        createDestroyDisposable.clear()
    }

    override fun onStart() {
        super.onStart()
        startStopDisposable = CompositeDisposable()
    }

    override fun onStop() {
        super.onStop()
        startStopDisposable.clear()
    }

    override fun onResume() {
        super.onResume()
        resumePauseDisposable = CompositeDisposable()
    }

    override fun onPause() {
        super.onPause()
        resumePauseDisposable.clear()
    }
}
