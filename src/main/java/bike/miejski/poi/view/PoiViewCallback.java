/*
 * Callback with a single no-argument method, typed as a FragmentListener.
 */
package bike.miejski.poi.view;

import com.github.melnorex.archlib.FragmentListener;

public interface PoiViewCallback extends FragmentListener {
  void onPoiTapped();
}
