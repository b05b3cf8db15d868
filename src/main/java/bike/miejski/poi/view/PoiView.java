package bike.miejski.poi.view;

import com.github.melnorex.archlib.FragmentListener;

public interface PoiView extends FragmentListener {
    /**
     * Id and name arrive through separate calls.
     */
    void setPoiId(long id);

    void setPoiName(String name);
}
