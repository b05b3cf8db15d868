package android.arch.lifecycle;

import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

public class u {
	/**
	 * Main thread only; the store comes from HolderFragment for this fragment and is not created here.
	 */
	@MainThread
	public static ViewModelStore a( @NonNull Fragment fragment) {
		return HolderFragment.holderFragmentFor( fragment).getViewModelStore();
	}

}
