/*
 * Base class for fragments that casts the host context to the listener type and keeps three
 * disposable groups, tied to the view, the start-stop period and the resume-pause period. Each
 * group is a new CompositeDisposable when its period opens and is cleared when that period closes,
 * so subscriptions added during a period end with it. The view group exists only after
 * onCreateView, so using it earlier throws.
 */
package com.github.melnorex.archlib

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.reactivex.disposables.CompositeDisposable

abstract class BinderFragment<L : FragmentListener, B : AbstractBinder> : Fragment() {

    /**
     * Null before onAttach and after onDetach. Only this class can set it.
     */
    protected var listener: L? = null
        private set
    protected lateinit var binder: B
    protected lateinit var createDestroyDisposable: CompositeDisposable
    protected lateinit var startStopDisposable: CompositeDisposable
    protected lateinit var resumePauseDisposable: CompositeDisposable

    /**
     * Because L is erased to FragmentListener at runtime, a null context or one that is not a
     * FragmentListener fails here and is rethrown wrapped. A FragmentListener of another subtype
     * passes this cast and fails later, where it is used.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        try {
            listener = context as L
        } catch (ex: Exception) {
            throw RuntimeException("Activity must implement listener!", ex)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A new instance is made for each view, so a recreated view gets a fresh one. The old one
        // gets clear() in onDestroyView.
        createDestroyDisposable = CompositeDisposable()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        createDestroyDisposable.clear()
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the reference stops the detached fragment from holding on to its former host.
        listener = null
    }

    override fun onPause() {
        super.onPause()
        // Clears after super, so resume-pause subscriptions end at each pause and start again only
        // after the next onResume.
        resumePauseDisposable.clear()
    }

    override fun onResume() {
        super.onResume()
        resumePauseDisposable = CompositeDisposable()
    }

    override fun onStart() {
        super.onStart()
        startStopDisposable = CompositeDisposable()
    }

    override fun onStop() {
        super.onStop()
        startStopDisposable.clear()
    }
}
