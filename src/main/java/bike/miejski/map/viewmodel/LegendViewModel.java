package bike.miejski.map.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import bike.miejski.map.model.LegendItem;
import bike.miejski.map.model.LegendViewState;

public final class LegendViewModel extends ViewModel {
    private MutableLiveData<LegendViewState> modes = new MutableLiveData<>();

    public LegendViewModel() {
        // Legend state is set once, here, from the five companion items in order from first to
        // fifth.
        modes.setValue(new LegendViewState(createModes()));
    }

    private final LegendItem[] createModes() {
        return new LegendItem[]{LegendItem.Companion.firstItem(), LegendItem.Companion.secondItem(), LegendItem.Companion.thirdItem(), LegendItem.Companion.fourthItem(), LegendItem.Companion.fifthItem()};
    }

    public final LiveData<LegendViewState> getModes() {
        // Returned as LiveData so callers get the read-only type.
        return (LiveData) this.modes;
    }
}
