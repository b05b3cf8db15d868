/*
 * Lets hosted fragments ask their host to request location permission.
 */
package bike.miejski.utils.base

import com.github.melnorex.archlib.FragmentListener

/**
 * Implemented by BaseActivity for the fragments it hosts.
 */
interface BaseBinding : FragmentListener {
    fun requestLocationPermission()
}
