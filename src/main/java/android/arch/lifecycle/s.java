package android.arch.lifecycle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.lang.reflect.InvocationTargetException;

/**
 * Builds a ViewModelProvider for a fragment from the fragment's own ViewModelStore (via u) and one
 * a_2 factory shared by all callers.
 */
public class s {

	/**
	 * Holds only the Application, which lives as long as the process, so this static field keeps
	 * no activity or fragment reachable.
	 */
	@SuppressLint("StaticFieldLeak")
	private static a_2 a;

	@MainThread
	public static ViewModelProvider a( @NonNull Fragment fragment) {
		// Throws IllegalStateException if the fragment is detached or its activity has no
		// Application yet, i.e. before onCreate.
		Application application = a( b( fragment));
		a( application);

		return new ViewModelProvider( u.a( fragment), a);
	}

	/**
	 * Lazy, unsynchronized setup; the factory from the first call is kept, and later Applications
	 * are ignored.
	 */
	private static void a(Application application) {
		if (a == null) {
			a = new a_2( application);
		}
	}

	private static Activity b(Fragment fragment) {
		FragmentActivity activity = fragment.getActivity();
		if (activity == null) {
			throw new IllegalStateException( "Can't create ViewModelProvider for detached fragment");
		}
		return activity;
	}

	private static Application a(Activity activity) {
		Application application = activity.getApplication();
		if (application == null) {
			throw new IllegalStateException( "Your activity/fragment is not yet attached to "
				+ "Application. You can't request ViewModel before onCreate call.");
		}
		return application;
	}


	public static class a_2 extends ViewModelProvider.NewInstanceFactory {
		private Application a;

		public a_2( @NonNull Application application) {
			this.a = application;
		}

		/**
		 * AndroidViewModel subclasses need a public constructor taking only Application, and every
		 * reflection failure is rethrown with the class name; other classes are left to the
		 * superclass.
		 */
		@NonNull
		@Override
		public <T extends ViewModel> T create( @NonNull Class<T> modelClass) {
			//noinspection TryWithIdenticalCatches
			if (AndroidViewModel.class.isAssignableFrom( modelClass)) {
				try {
					return modelClass.getConstructor( Application.class).newInstance( a);
				} catch (NoSuchMethodException e) {
					throw new RuntimeException( "Cannot create an instance of " + modelClass, e);
				} catch (IllegalAccessException e) {
					throw new RuntimeException( "Cannot create an instance of " + modelClass, e);
				} catch (InstantiationException e) {
					throw new RuntimeException( "Cannot create an instance of " + modelClass, e);
				} catch (InvocationTargetException e) {
					throw new RuntimeException( "Cannot create an instance of " + modelClass, e);
				}
			}
			return super.create( modelClass);
		}
	}
}
