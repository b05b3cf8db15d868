/*
 * Keeps the map fragment's views in step with a MapViewModel. setViewModel registers the model in
 * observable slot 3. Each executeBindings pass then fetches the model's legend button and its
 * legend and POI sheet models and registers them in slots 0 to 2, so their property changes come
 * back through onFieldChange, set dirty bits and request another pass. A pass recomputes and
 * applies only the view properties whose bit masks meet the dirty bits: the fab's visibility and,
 * for each sheet's scroll view, its bottom-sheet callback, peek height, state and scroll position.
 * The map view and bottom sheet view are only looked up.
 */
package bike.miejski.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.NestedScrollView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;

import com.e.a.binding.NestedScrollViewKt;
import com.e.a.state.BottomSheetModel;
import com.e.a.state.DefaultTextState;
import com.mapbox.mapboxsdk.maps.MapView;

import bike.miejski.map.viewmodel.MapViewModel;

import pl.melnorex.android.warsawbikepath.R;
import com.viewstate.core.ViewProperties;

/**
 * Binds a MapViewModel's legend button to the fab, and its legend and POI sheets to the two nested
 * scroll views as bottom sheets.
 */
public class FragmentMapBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * Only the map view and tmp_bottom_sheet are found by id, in slots 4 and 5. The root, both
     * scroll views and the fab take slots 0 to 3 from the tags the constructor clears.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    public final CoordinatorLayout coordinator;
    @Nullable
    private MapViewModel viewModel;
    /**
     * Bits: 0x1, 0x2 and 0x4 are any change of the legend button, legend sheet and POI sheet objects, and 0x8 is
     * the view model. 0x10 is field 38 of the legend button, 0x20 to 0x100 are fields 25, 27, 28 and
     * 31 of the legend sheet, and 0x200 to 0x1000 are the same fields of the POI sheet. 0x2000 is
     * a full invalidate.
     */
    private long mDirtyFlags = -1;
    @NonNull
    public final NestedScrollView bottomSheet;
    @NonNull
    public final MapView mapView;
    @NonNull
    private final NestedScrollView legendScroll;
    @NonNull
    private final NestedScrollView poiScroll;
    @NonNull
    private final FloatingActionButton fab;
    /**
     * Created once in the constructor with callback id 1 and kept for the life of the binding.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback;
    static {
        sViewsWithIds.put(R.id.map_view, 4);
        sViewsWithIds.put(R.id.tmp_bottom_sheet, 5);
    }
    public FragmentMapBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 observable slots: legend button 0, legend sheet 1, POI sheet 2 and view model 3.
        super(bindingComponent, root, 4);
        // 6 is the array length: the root plus five child views.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.mapView = (MapView) bindings[4];
        this.legendScroll = (NestedScrollView) bindings[1];
        this.legendScroll.setTag(null);
        this.poiScroll = (NestedScrollView) bindings[2];
        this.poiScroll.setTag(null);
        this.fab = (FloatingActionButton) bindings[3];
        this.fab.setTag(null);
        this.coordinator = (CoordinatorLayout) bindings[0];
        this.coordinator.setTag(null);
        this.bottomSheet = (NestedScrollView) bindings[5];
        setRootTag(root);
        // The callback must exist before invalidateAll, because the pass that invalidateAll
        // schedules attaches it to the fab.
        mCallback = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // The initial -1 makes a fresh binding report pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // 37 is the view model's variable id; any other id returns false with no effect.
        if (37 != variableId) {
            return false;
        }
        setViewModel((MapViewModel) variable);
        return true;
    }

    public void setViewModel(@Nullable MapViewModel ViewModel) {
        // Moves the slot 3 listener from the previous model to this one. A null model drops it,
        // and the next pass then reads no children, so their registrations are dropped too and
        // every view value falls back to its default.
        updateRegistration(3, ViewModel);
        this.viewModel = ViewModel;
        synchronized(this) {
            // 0x8 is in the mask of all three models, so swapping the view model re-reads the
            // legend button and both sheets.
            mDirtyFlags |= 0x8L;
        }
        // Tells observers of this binding that property 37 changed before scheduling the pass.
        notifyPropertyChanged(37);
        super.requestRebind();
    }

    public void invalidateAll() {
        synchronized (this) {
                // Assigning drops pending bits, but 0x2000 is in every mask of executeBindings(), so everything
                // is reapplied.
                mDirtyFlags = 0x2000L;
        }
        requestRebind();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each handler turns a field id into a dirty bit and returns true. A false result means
        // the change is ignored and no pass is requested.
        switch (localFieldId) {
            case 0 :
                return onChangeLegendButton((DefaultTextState) object, fieldId);
            case 1 :
                return onChangeLegendSheet((BottomSheetModel) object, fieldId);
            case 2 :
                return onChangePoiSheet((BottomSheetModel) object, fieldId);
            case 3 :
                return onChangeViewModel((MapViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(MapViewModel ViewModel, int fieldId) {
        // Only a whole-object change of the view model (field id 0) counts. A change reported for
        // a single view-model property returns false and does not start a pass by itself.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLegendSheet(BottomSheetModel LegendSheet, int fieldId) {
        // Field id 0 is a whole-object change of the legend sheet. It sets 0x2, which is in all
        // four legend property masks, so everything on the legend scroll view is reapplied.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == ViewProperties.peekHeight) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == ViewProperties.scrollY) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == ViewProperties.scrollX) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == ViewProperties.currentState) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLegendButton(DefaultTextState LegendButton, int fieldId) {
        // 0x1 for the button object and 0x10 for its visible property are both found only in the
        // fab visibility mask 0x2019.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == ViewProperties.visible) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Uses the same field ids as the legend sheet, shifted up four bits: 25 to 0x200, 27 to 0x400, 28
     * to 0x800 and 31 to 0x1000.
     */
    private boolean onChangePoiSheet(BottomSheetModel PoiSheet, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == ViewProperties.peekHeight) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == ViewProperties.scrollY) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == ViewProperties.scrollX) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        else if (fieldId == ViewProperties.currentState) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults are applied when a model is null: a null callback, peek height 0, state
        // 0, scroll 0,0 and a hidden fab.
        int legendSheetCurrentState = 0;
        int legendSheetScrollY = 0;
        int poiSheetPeekHeight = 0;
        BottomSheetBehavior.BottomSheetCallback poiSheetBottomSheetCallback = null;
        int legendSheetScrollX = 0;
        DefaultTextState legendButton = null;
        int fabVisibility = 0;
        BottomSheetBehavior.BottomSheetCallback legendSheetBottomSheetCallback = null;
        MapViewModel viewModel = this.viewModel;
        int legendSheetPeekHeight = 0;
        int poiSheetCurrentState = 0;
        int poiSheetScrollX = 0;
        int poiSheetScrollY = 0;

        // each mask selects the dirty bits that affect one bound expression
        if ((dirtyFlags & 0x3fffL) != 0) {
            // A null view model or legend button counts as not visible, so the fab is hidden.
            if ((dirtyFlags & 0x2019L) != 0) {
                // Example: a scrollY change on the legend sheet sets 0x40. That bit misses 0x2019
                // and 0x3e0c, so the fab and the POI sheet are skipped, and among the legend masks
                // only 0x20ca contains it, so only scrollNestedTo runs on the legend scroll view.
                if (viewModel != null) {
                    legendButton = viewModel.getLegendButton();
                }
                // Registering on every pass moves the slot 0 listener to whatever button the view
                // model now returns; a null button unregisters.
                updateRegistration(0, legendButton);
                boolean legendButtonIsVisible = false;
                if (legendButton != null) {
                    legendButtonIsVisible = legendButton.isVisible();
                }
                if ((dirtyFlags & 0x2019L) != 0) {
                    if (legendButtonIsVisible) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }
                fabVisibility = legendButtonIsVisible ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x21eaL) != 0) {
                BottomSheetModel legendSheet = null;
                if (viewModel != null) {
                    legendSheet = viewModel.getLegendSheet();
                }
                // Slot 1 follows whichever legend sheet object the view model currently returns; a
                // null sheet unregisters.
                updateRegistration(1, legendSheet);
                if ((dirtyFlags & 0x210aL) != 0 && legendSheet != null) {
                    legendSheetCurrentState = legendSheet.getCurrentState();
                }
                if ((dirtyFlags & 0x20caL) != 0 && legendSheet != null) {
                    legendSheetScrollY = legendSheet.getScrollY();
                    // Both axes are read together because scrollNestedTo takes both, so a change
                    // of either one reapplies the pair.
                    legendSheetScrollX = legendSheet.getScrollX();
                }
                if ((dirtyFlags & 0x200aL) != 0 && legendSheet != null) {
                    // Mask 0x200a has no property bit, so a changed callback is seen only when the
                    // sheet object, the view model or the whole binding is marked dirty.
                    legendSheetBottomSheetCallback = legendSheet.getBottomSheetCallback();
                }
                if ((dirtyFlags & 0x202aL) != 0 && legendSheet != null) {
                    legendSheetPeekHeight = legendSheet.getPeekHeight();
                }
            }
            if ((dirtyFlags & 0x3e0cL) != 0) {
                BottomSheetModel poiSheet = null;
                if (viewModel != null) {
                    poiSheet = viewModel.getPoiSheet();
                }
                // Slot 2 follows the POI sheet. Its masks mirror the legend sheet's, with object
                // bit 0x4 and property bits 0x200 to 0x1000.
                updateRegistration(2, poiSheet);
                if ((dirtyFlags & 0x220cL) != 0 && poiSheet != null) {
                    poiSheetPeekHeight = poiSheet.getPeekHeight();
                }
                if ((dirtyFlags & 0x200cL) != 0 && poiSheet != null) {
                    poiSheetBottomSheetCallback = poiSheet.getBottomSheetCallback();
                }
                if ((dirtyFlags & 0x300cL) != 0 && poiSheet != null) {
                    poiSheetCurrentState = poiSheet.getCurrentState();
                }
                if ((dirtyFlags & 0x2c0cL) != 0 && poiSheet != null) {
                    poiSheetScrollY = poiSheet.getScrollY();
                    poiSheetScrollX = poiSheet.getScrollX();
                }
            }
        }
        if ((dirtyFlags & 0x200aL) != 0) {
                NestedScrollViewKt.setBottomSheetCallback(this.legendScroll, legendSheetBottomSheetCallback);
        }
        if ((dirtyFlags & 0x202aL) != 0) {
                NestedScrollViewKt.setBottomSheetPeekHeight(this.legendScroll, legendSheetPeekHeight);
        }
        if ((dirtyFlags & 0x210aL) != 0) {
                NestedScrollViewKt.setBottomSheetState(this.legendScroll, legendSheetCurrentState);
        }
        if ((dirtyFlags & 0x20caL) != 0) {
                NestedScrollViewKt.scrollNestedTo(this.legendScroll, legendSheetScrollX, legendSheetScrollY);
        }
        if ((dirtyFlags & 0x200cL) != 0) {
                NestedScrollViewKt.setBottomSheetCallback(this.poiScroll, poiSheetBottomSheetCallback);
        }
        if ((dirtyFlags & 0x220cL) != 0) {
                NestedScrollViewKt.setBottomSheetPeekHeight(this.poiScroll, poiSheetPeekHeight);
        }
        if ((dirtyFlags & 0x300cL) != 0) {
                NestedScrollViewKt.setBottomSheetState(this.poiScroll, poiSheetCurrentState);
        }
        if ((dirtyFlags & 0x2c0cL) != 0) {
                NestedScrollViewKt.scrollNestedTo(this.poiScroll, poiSheetScrollX, poiSheetScrollY);
        }
        // Only the full-invalidate bit attaches the listener, so it is set on the first pass and
        // after later invalidateAll calls, not when the view model is swapped.
        if ((dirtyFlags & 0x2000L) != 0) {
                this.fab.setOnClickListener(mCallback);
        }
        if ((dirtyFlags & 0x2019L) != 0) {
                this.fab.setVisibility(fabVisibility);
        }
    }
    /**
     * Click handler for the fab. It reads the view model at click time, so it follows later
     * setViewModel calls. With a null view model or legend button the click is ignored. callbackId is
     * not checked, because the constructor creates only the callback with id 1.
     */
    @Override
    public final void _internalCallbackOnClick(int callbackId, android.view.View callbackArg_0) {
        MapViewModel viewModel = this.viewModel;
        boolean viewModelJavaLangObjectNull = false;
        DefaultTextState legendButton = null;
        boolean legendButtonJavaLangObjectNull = false;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {

            legendButton = viewModel.getLegendButton();

            legendButtonJavaLangObjectNull = (legendButton) != (null);
            if (legendButtonJavaLangObjectNull) {

                legendButton.emitClick();
            }
        }
    }
    @NonNull
    public static FragmentMapBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes the default component set on DataBindingUtil.
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentMapBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and attachToRoot false, so the root's layout_ attributes are not
        // resolved against a parent; bind then checks the marker tag.
        return bind(inflater.inflate(R.layout.fragment_map, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentMapBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // A view without the fragment_map marker tag, null included, throws a RuntimeException
        // that names the tag found.
        if (!"layout/fragment_map_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentMapBinding(bindingComponent, view);
    }
}
