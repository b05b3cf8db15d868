/*
 * Declares a view that opens a recorded session by id and refreshes its selection toolbar.
 */
package bike.miejski.trace.view;

import com.github.melnorex.archlib.FragmentListener;

public interface TraceView extends FragmentListener {

    void openSession(long sessionId);

    void updateSelectionToolbar();


}
