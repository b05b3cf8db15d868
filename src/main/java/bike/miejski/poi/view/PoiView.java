package bike.miejski.poi.view;

import com.github.melnorex.archlib.FragmentListener;

public interface PoiView extends FragmentListener {
    /**
     * The POI id and the location label arrive through separate calls.
     */
    void openPoi(long id);

    void setLocationLabel(String label);
}
