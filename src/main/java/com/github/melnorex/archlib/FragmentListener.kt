package com.github.melnorex.archlib

/**
 * Marker for the host callbacks that BinderFragment and ViewModelFragment cast their context to.
 */
interface FragmentListener
