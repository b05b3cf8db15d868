/*
 * Base class for fragments that casts the host context to the listener type and passes lifecycle
 * callbacks on to its view model: view destruction, pause, resume, start, stop and state saving.
 * The view model is lateinit, so it must be assigned before the first of these callbacks. The
 * fragment also keeps its own start-stop disposable group, made new at each start.
 */
package com.github.melnorex.archlib

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import io.reactivex.disposables.CompositeDisposable

abstract class ViewModelFragment<L : FragmentListener, VM : BaseViewModel> : Fragment() {

    protected var listener: L? = null
        private set
    protected lateinit var viewModel: VM
    protected lateinit var startStopDisposable: CompositeDisposable

    /**
     * Uses the same erased cast as BinderFragment: a null context, or one that is not a
     * FragmentListener, is rethrown wrapped in a RuntimeException.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        try {
            listener = context as L
        } catch (ex: Exception) {
            throw RuntimeException("Activity must implement listener!", ex)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.onDestroy()
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onPause() {
        super.onPause()
        viewModel.onPause()
    }

    override fun onResume() {
        super.onResume()
        viewModel.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Workaround entry for bug 19917
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE")
        super.onSaveInstanceState(outState)
        // The view model gets outState only after super has saved the fragment's state.
        viewModel.saveState(outState)
    }

    override fun onStart() {
        super.onStart()
        // A new instance is made before the view model starts, and clear() runs only after it has
        // stopped.
        startStopDisposable = CompositeDisposable()
        viewModel.onStart()
    }

    override fun onStop() {
        super.onStop()
        viewModel.onStop()
        startStopDisposable.clear()
    }
}
