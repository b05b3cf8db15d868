/*
 * Binds one trace list row to a TraceItemViewModel: a date title, a summary subtitle, a coloured
 * DotView, and click and long-click handlers. When the view model reports a property change, a bit
 * is set in mDirtyFlags and requestRebind leads to executeBindings. That method takes and clears
 * the flags under the lock, then refreshes only the views whose masks overlap them. Clicks pass
 * through generated callback objects into _internalCallbackOnClick and
 * _internalCallbackOnLongClick, which forward to whichever view model is set at that moment.
 */
package bike.miejski.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import bike.miejski.trace.viewmodel.TraceItemViewModel;
import bike.miejski.utils.DotView;
import bike.miejski.utils.dotview.DotViewKt;

/**
 * Implements both generated callback listener interfaces so that the two listener objects made in
 * the constructor route their events back into this binding.
 */
public class TraceItemBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener, android.databinding.generated.callback.OnLongClickListener.Listener {
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @Nullable
    private TraceItemViewModel viewModel;
    /**
     * Dirty bits: 1 is a model change or fieldId 0, 2/4/8/16/32 are fieldIds 9/10/11/35/13, and 64
     * is a full refresh. Each view update in executeBindings() tests its own mask of these bits.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayout itemLayout;
    @NonNull
    private final TextView titleView;
    @NonNull
    private final TextView subtitleView;
    @NonNull
    public final DotView dotView;
    @Nullable
    private final View.OnLongClickListener longClickListener;
    @Nullable
    private final View.OnClickListener clickListener;

    public TraceItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 is the count of observed local fields; slot 0 is the view model, matching
        // updateRegistration(0, ...) and localFieldId 0 in onFieldChange.
        super(bindingComponent, root, 1);
        // mapBindings collects the 4 tagged views into an array indexed by binding tag; the casts
        // below fix that order as 0 layout, 1 dot, 2 title, 3 subtitle.
        Object[] bindings = mapBindings((android.databinding.DataBindingComponent) bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.itemLayout = (LinearLayout)bindings[0];
        this.itemLayout.setTag((Object)null);
        this.titleView = (TextView)bindings[2];
        this.titleView.setTag((Object)null);
        this.subtitleView = (TextView)bindings[3];
        this.subtitleView.setTag((Object)null);
        this.dotView = (DotView)bindings[1];
        this.dotView.setTag((Object)null);
        this.setRootTag(root);
        // The 2 and 1 come back as sourceId, which both callback methods ignore because each
        // handles only the row layout.
        this.longClickListener = new android.databinding.generated.callback.OnLongClickListener(this, 2);
        this.clickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Queues the first full bind; until a view model is set, both texts bind to null and the
        // dot to zero colours and alpha.
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Only bit 64 is set, but every mask in executeBindings() includes it, so one pass refreshes all
            // views and attaches the listeners.
            this.mDirtyFlags = 64L;
        }

        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean retVal = false;
        // Only slot 0 is ever registered; any other localFieldId returns false, so no rebind is
        // requested for it.
        switch(localFieldId) {
            case 0:
                retVal = this.onChangeViewModel((TraceItemViewModel)object, fieldId);
            default:
                return retVal;
        }
    }

    // fieldId values are the generated binding resource ids of the observed properties
    private boolean onChangeViewModel(TraceItemViewModel ViewModel, int fieldId) {
        boolean retVal = true;
        if(fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 1L;
            }
        } else if(fieldId == 9) {
            synchronized(this) {
                this.mDirtyFlags |= 2L;
            }
        } else if(fieldId == 10) {
            synchronized(this) {
                this.mDirtyFlags |= 4L;
            }
        } else if(fieldId == 11) {
            synchronized(this) {
                this.mDirtyFlags |= 8L;
            }
        } else if(fieldId == 35) {
            synchronized(this) {
                this.mDirtyFlags |= 16L;
            }
        } else if(fieldId == 13) {
            synchronized(this) {
                this.mDirtyFlags |= 32L;
            }
        } else {
            // Property ids outside the six handled ones return false and leave the flags
            // unchanged, so they cause no rebind.
            retVal = false;
        }

        return retVal;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // The flags are copied and reset inside the lock, so a change that arrives during
            // binding sets fresh bits for the next pass instead of being cleared unseen.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        String summaryText = null;
        int fillColor = 0;
        int borderColor = 0;
        float distance = 0.0F;
        String dateText = null;
        TraceItemViewModel ViewModel = this.viewModel;
        // 127 covers all seven bits, and the inner masks break down as 81 = 64|16|1 (date, fieldId
        // 35), 97 = 64|32|1 (summary, fieldId 13) and 79 = 64|8|4|2|1 (dot, fieldIds 9, 10, 11).
        if((127L & dirtyFlags) != 0L) {
            if((81L & dirtyFlags) != 0L) {
                // With no view model the locals keep their defaults, so the views are set to null
                // text and to a dot with 0 colours and 0 alpha.
                if(ViewModel != null) {
                    dateText = ViewModel.getDateText();
                }
            }

            if((97L & dirtyFlags) != 0L) {
                if(ViewModel != null) {
                    summaryText = ViewModel.getSummaryText();
                }
            }

            if((79L & dirtyFlags) != 0L) {
                if(ViewModel != null) {
                    fillColor = ViewModel.getFillColor();
                    borderColor = ViewModel.getBorderColor();
                    distance = ViewModel.getDotAlpha();
                }
            }
        }

        // Listeners are attached only on a full refresh, and the constructor's invalidateAll
        // ensures that one happens.
        if((64L & dirtyFlags) != 0L) {
            this.itemLayout.setOnClickListener(this.clickListener);
            this.itemLayout.setOnLongClickListener(this.longClickListener);
        }

        // For example, fieldId 35 sets bit 16: 16 & 81 is nonzero, so the title updates, while 16
        // & 97 and 16 & 79 are zero, so the subtitle and dot are left alone.
        if((81L & dirtyFlags) != 0L) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, dateText);
        }

        if((97L & dirtyFlags) != 0L) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleView, summaryText);
        }

        if((79L & dirtyFlags) != 0L) {
            // All three dot values are applied together, even when only one of fieldIds 9, 10 or
            // 11 changed.
            DotViewKt.applyDotStyle(this.dotView, borderColor, fillColor, distance, true);
        }

    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        boolean viewModelNotNull = false;
        TraceItemViewModel ViewModel = this.viewModel;
        viewModelNotNull = ViewModel != null;
        if(viewModelNotNull) {
            ViewModel.onItemClicked();
        }

    }

    @Override
    public final boolean _internalCallbackOnLongClick(int sourceId, View callbackArg_0) {
        boolean viewModelNotNull = false;
        TraceItemViewModel ViewModel = this.viewModel;
        viewModelNotNull = ViewModel != null;
        // With no view model the method returns false, so the long click is not consumed.
        return (!viewModelNotNull ? false : ViewModel.onItemLongClicked());
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // 37 is the generated id of the viewModel variable; any other id is refused with false.
        if (37 != variableId) {
            return false;
        }
        setViewModel((TraceItemViewModel) variable);
        return true;
    }

    public void setViewModel(@Nullable TraceItemViewModel ViewModel) {
        // Moves the slot-0 property observer onto the new model before the field is replaced, so
        // later changes come from this model.
        this.updateRegistration(0, ViewModel);
        this.viewModel = ViewModel;
        synchronized(this) {
            this.mDirtyFlags |= 1L;
        }

        // Bit 1 is in every mask, so the rebind requested next refreshes both texts and the dot
        // from the new model.
        this.notifyPropertyChanged(37);
        super.requestRebind();
    }

    @Nullable
    public TraceItemViewModel getViewModel() {
        return this.viewModel;
    }

    @NonNull
    public static TraceItemBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Only a root carrying this layout's generated tag is accepted; any other view, including
        // one with a null tag, throws.
        if(!"layout/view_trace_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn\'t correct on view:" + view.getTag());
        } else {
            return new TraceItemBinding(bindingComponent, view);
        }
    }

}
