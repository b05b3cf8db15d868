/*
 * Callback with a single no-argument method, typed as a FragmentListener.
 */
package bike.miejski.poi;

import com.github.melnorex.archlib.FragmentListener;

/**
 * Poi Action listener
 */
public interface PoiActionListener extends FragmentListener {
  void onPoiAction();
}
