package bike.miejski.map.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.l;
import android.arch.lifecycle.q;

import bike.miejski.map.model.LegendItem;
import bike.miejski.map.model.LegendViewState;

public final class LegendViewModel extends q {
    private l<LegendViewState> modes = new l<>();

    public LegendViewModel() {
        // Legend state is set once, here, from the five companion items in order from first to
        // fifth.
        modes.a(new LegendViewState(createModes()));
    }

    private final LegendItem[] createModes() {
        return new LegendItem[]{LegendItem.COMPANION.firstItem(), LegendItem.COMPANION.secondItem(), LegendItem.COMPANION.thirdItem(), LegendItem.COMPANION.fourthItem(), LegendItem.COMPANION.fifthItem()};
    }

    public final LiveData<LegendViewState> getModes() {
        // Returned as LiveData so callers get the read-only type.
        return (LiveData) this.modes;
    }
}
