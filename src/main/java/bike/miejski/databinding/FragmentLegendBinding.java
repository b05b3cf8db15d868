/*
 * Binds the legend fragment's layout to a LegendBinder. The recycler state it returns drives the
 * list's adapter, fixed size, item animator, item decoration, layout manager and visibility, plus
 * a progress bar that is shown instead of the list while the state reports not visible. setLegend
 * stores the binder and marks it dirty. executeBindings then fetches legend.getRecycler() and
 * registers it in observable slot 0, so later property changes on that state reach onChangeLegend,
 * which sets one dirty bit per property and requests a rebind. Each pass recomputes and reapplies
 * only the view properties whose mask overlaps the dirty bits.
 */
package bike.miejski.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import bike.miejski.map.view.LegendBinder;
import bike.miejski.map.view.PoiLegendAdapter;

import com.e.a.binding.RecyclerViewKt;
import com.e.a.state.RecyclerState;

import pl.melnorex.android.warsawbikepath.R;
import com.viewstate.core.ViewProperties;

public class FragmentLegendBinding extends android.databinding.ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * Only the divider is mapped by id, to slot 3. The root, list and progress bar take slots 0, 1
     * and 2 from the tags the constructor clears after lookup.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    public final View divider;
    /**
     * The binder itself is not registered for change events; only the recycler state it returns
     * is, in slot 0.
     */
    @Nullable
    private LegendBinder legend;
    /**
     * Bits: 0x1 is any change of the recycler state and 0x2 a new legend. 0x4 to 0x80 are the
     * visible, adapter, fixedSize, itemAnimator, itemDecoration and layoutManager properties, and
     * 0x100 is a full invalidate.
     */
    private long mDirtyFlags = -1;
    @NonNull
    private final RelativeLayout root;
    @NonNull
    public final ProgressBar progress;
    @NonNull
    public final RecyclerView legendList;
    static {
        sViewsWithIds.put(R.id.divider, 3);
    }
    public FragmentLegendBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 1 is the number of observable slots; slot 0 holds the recycler state.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.divider = (View) bindings[3];
        this.root = (RelativeLayout) bindings[0];
        this.root.setTag(null);
        this.progress = (ProgressBar) bindings[2];
        this.progress.setTag(null);
        this.legendList = (RecyclerView) bindings[1];
        this.legendList.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Variable id 6 is the legend; any other id returns false and leaves the binding
        // unchanged.
        if (6 != variableId) {
            return false;
        }
        setLegend((LegendBinder) variable);
        return true;
    }

    public void setLegend(@Nullable LegendBinder Legend) {
        this.legend = Legend;
        synchronized(this) {
            // 0x2 is in every mask of executeBindings(), so a new legend, even a null one, re-reads and
            // reapplies all six list properties.
            mDirtyFlags |= 0x2L;
        }
        // Tells observers of this binding that property 6 changed, then schedules a pass.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    public void invalidateAll() {
        synchronized (this) {
                // Assigning drops pending bits, but 0x100 is in every mask of executeBindings(), so the next
                // pass reapplies everything anyway.
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registration: the recycler state.
        switch (localFieldId) {
            case 0 :
                return onChangeLegend((RecyclerState<PoiLegendAdapter>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLegend(RecyclerState<PoiLegendAdapter> LegendRecyclerState, int fieldId) {
        // Field id 0 means the whole object changed. Bit 0x1 is in every property mask, so the
        // next pass reapplies all six properties.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == ViewProperties.visible) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == ViewProperties.adapter) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == ViewProperties.fixedSize) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == ViewProperties.itemAnimator) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == ViewProperties.itemDecoration) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == ViewProperties.layoutManager) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        // Other property ids return false, so no pass is requested for them.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        PoiLegendAdapter legendAdapter = null;
        boolean legendFixedSize = false;
        RecyclerView.ItemDecoration legendItemDecoration = null;
        int legendListVisibility = 0;
        LegendBinder legend = this.legend;
        RecyclerView.LayoutManager legendLayoutManager = null;
        int progressVisibility = 0;
        RecyclerView.ItemAnimator legendItemAnimator = null;

        // each mask selects the dirty bits that affect one bound expression
        if ((dirtyFlags & 0x1ffL) != 0) {
            RecyclerState<PoiLegendAdapter> legendRecycler = null;
            if (legend != null) {
                legendRecycler = legend.getRecycler();
            }
            // Moves the slot 0 change listener to the state just read. A null legend or a null
            // state drops the registration.
            updateRegistration(0, legendRecycler);

            // Each getter below runs only when its mask matches and the state exists. Otherwise
            // the default null, false or 0 stays and is applied as it is.
            if ((dirtyFlags & 0x10bL) != 0 && legendRecycler != null) {
                legendAdapter = legendRecycler.getAdapter();
            }
            if ((dirtyFlags & 0x113L) != 0 && legendRecycler != null) {
                legendFixedSize = legendRecycler.isFixedSize();
            }
            if ((dirtyFlags & 0x143L) != 0 && legendRecycler != null) {
                legendItemDecoration = legendRecycler.getItemDecoration();
            }
            if ((dirtyFlags & 0x107L) != 0) {
                boolean legendLoaded = false;
                if (legendRecycler != null) {
                    legendLoaded = legendRecycler.isVisible();
                }
                if ((dirtyFlags & 0x107L) != 0) {
                    if (legendLoaded) {
                            dirtyFlags |= 0x400L;
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                            dirtyFlags |= 0x800L;
                    }
                }
                // Example: with no legend, legendLoaded stays false, so the list is GONE and the
                // progress bar VISIBLE. When the state later reports isVisible true, bit 0x4
                // matches only mask 0x107 and flips them to VISIBLE and GONE without touching the
                // adapter or layout manager.
                legendListVisibility = legendLoaded ? View.VISIBLE : View.GONE;
                progressVisibility = legendLoaded ? View.GONE : View.VISIBLE;
            }
            if ((dirtyFlags & 0x183L) != 0 && legendRecycler != null) {
                legendLayoutManager = legendRecycler.getLayoutManager();
            }
            if ((dirtyFlags & 0x123L) != 0 && legendRecycler != null) {
                legendItemAnimator = legendRecycler.getItemAnimator();
            }
        }
        // Each setter runs under the same mask that read its value, so no value is applied unless
        // it was recomputed in this pass.
        if ((dirtyFlags & 0x107L) != 0) {
                this.progress.setVisibility(progressVisibility);
                this.legendList.setVisibility(legendListVisibility);
        }
        if ((dirtyFlags & 0x10bL) != 0) {
                RecyclerViewKt.setRecyclerAdapter(this.legendList, legendAdapter);
        }
        if ((dirtyFlags & 0x113L) != 0) {
                RecyclerViewKt.setRecyclerFixedSize(this.legendList, legendFixedSize);
        }
        if ((dirtyFlags & 0x123L) != 0) {
                RecyclerViewKt.setRecyclerItemAnimator(this.legendList, legendItemAnimator);
        }
        if ((dirtyFlags & 0x143L) != 0) {
                // Runs again whenever mask 0x143 matches, for example on a new legend or a full
                // invalidate, not only when the decoration itself changes.
                RecyclerViewKt.addRecyclerItemDecoration(this.legendList, legendItemDecoration);
        }
        if ((dirtyFlags & 0x183L) != 0) {
                RecyclerViewKt.setRecyclerLayoutManager(this.legendList, legendLayoutManager);
        }
    }
    @NonNull
    public static FragmentLegendBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes the default component set on DataBindingUtil.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentLegendBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (FragmentLegendBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_legend, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentLegendBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // A view without the fragment_legend marker tag, null included, throws a RuntimeException
        // that names the tag found.
        if (!"layout/fragment_legend_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentLegendBinding(bindingComponent, view);
    }
}
