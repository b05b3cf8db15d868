/*
 * Holds the map legend as LiveData; the constructor builds the five LegendItem entries once and
 * sets them, and nothing else in this class sets it again.
 */
package bike.miejski.map.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import bike.miejski.map.model.LegendItem;
import bike.miejski.map.model.LegendViewState;

public final class LegendViewModel extends ViewModel {
    private MutableLiveData<LegendViewState> legend = new MutableLiveData<>();

    public LegendViewModel() {
        legend.setValue(new LegendViewState(createItems()));
    }

    private final LegendItem[] createItems() {
        return new LegendItem[]{LegendItem.Companion.stationItem(), LegendItem.Companion.rackItem(), LegendItem.Companion.repairItem(), LegendItem.Companion.traceItem(), LegendItem.Companion.positionItem()};
    }

    /**
     * Returned as LiveData, not MutableLiveData, so callers can observe it but cannot set it.
     */
    public final LiveData<LegendViewState> getLegend() {
        return this.legend;
    }
}
