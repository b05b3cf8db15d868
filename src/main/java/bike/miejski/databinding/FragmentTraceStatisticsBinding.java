/*
 * Binds a layout of two linear layouts and three text views to a TraceStatisticsBinder. It copies
 * the values of three observable TextState objects from the binder into the text views, and sends
 * clicks on the toggle layout to the binder's onHeaderClicked. setBinder and the per-slot change
 * handlers only OR bits into dirtyFlags and request a rebind. executeBindings later takes and
 * clears those bits and writes only the views whose mask overlaps them. With no binder set, every
 * text view is given a null value.
 */
package bike.miejski.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import bike.miejski.trace.view.TraceStatisticsBinder;

import com.e.a.state.TextState;

import pl.melnorex.android.warsawbikepath.R;
import com.viewstate.core.ViewProperties;

/**
 * Implements OnClickListener.Listener so that the one listener built in the constructor calls back
 * into _internalCallbackOnClick.
 */
public class FragmentTraceStatisticsBinding extends ViewDataBinding implements OnClickListener.Listener {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final LinearLayout container;
    @Nullable
    private final View.OnClickListener clickListener;
    @NonNull
    private final LinearLayout toggleLayout;
    /**
     * Null until setBinder or setVariable runs; while null, executeBindings reads no state and
     * clicks are dropped.
     */
    @Nullable
    private TraceStatisticsBinder binder;
    @NonNull
    private final TextView averageSpeedText;
    @NonNull
    private final TextView titleText;
    @NonNull
    private final TextView durationText;
    // Bit mask of the bindings that still have to be evaluated
    private long dirtyFlags = -1L;

    @NonNull
    public static FragmentTraceStatisticsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentTraceStatisticsBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and unattached, then bind checks the root's layout tag and wires
        // up the views.
        return bind(inflater.inflate(R.layout.fragment_trace_statistics, null, false), bindingComponent);
    }

    @NonNull
    public static FragmentTraceStatisticsBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root carrying this layout's tag is accepted; any other tag, null included, throws
        // RuntimeException.
        if ("layout/fragment_trace_statistics_0".equals(view.getTag())) {
            return new FragmentTraceStatisticsBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    public FragmentTraceStatisticsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 3 is the number of observable slots, matching local field ids 0 to 2 in
        // onFieldChange and updateRegistration.
        super(bindingComponent, root, 3);
        // Indexes 0 to 4 of the result are the container, the toggle layout and the three text
        // views.
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        this.toggleLayout = (LinearLayout) bindings[1];
        this.toggleLayout.setTag(null);
        this.averageSpeedText = (TextView) bindings[2];
        this.averageSpeedText.setTag(null);
        this.titleText = (TextView) bindings[3];
        this.titleText.setTag(null);
        this.durationText = (TextView) bindings[4];
        this.durationText.setTag(null);
        setRootTag(root);
        // Id 1 comes back to _internalCallbackOnClick; the listener is put on toggleLayout only
        // when bit 128 is taken.
        this.clickListener = new OnClickListener(this, 1);
        // Replaces the initial -1 with 128, so the first pass installs the click listener and,
        // since 128 is in all three text masks, fills every text view.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 128;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only variable id 6 is handled and other ids return false; a value that is not a
        // TraceStatisticsBinder throws ClassCastException at the cast.
        if (6 != variableId) {
            return false;
        }
        setBinder((TraceStatisticsBinder) variable);
        return true;
    }

    public void setBinder(@Nullable TraceStatisticsBinder Binder) {
        this.binder = Binder;
        synchronized (this) {
            // Bit 8 is in masks 153, 170 and 204, so a new binder makes the next pass fetch and
            // re-register all three states.
            this.dirtyFlags |= 8;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    /**
     * localFieldId is the slot given to updateRegistration in executeBindings. Returning false
     * means the change needs no rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeFirstItem((TextState) object, fieldId);
            case 1:
                return onChangeSecondItem((TextState) object, fieldId);
            case 2:
                return onChangeThirdItem((TextState) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeFirstItem(TextState firstItem, int fieldId) {
        // fieldId 0 (the whole object changed) sets bit 1, and ViewProperties.value sets 16; both
        // are only in mask 153, so only titleText is refreshed.
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1;
            }
            return true;
        } else if (fieldId != ViewProperties.value) {
            return false;
        } else {
            synchronized (this) {
                this.dirtyFlags |= 16;
            }
            return true;
        }
    }

    private boolean onChangeSecondItem(TextState secondItem, int fieldId) {
        // Slot 1 uses bits 2 and 32, which only mask 170 (durationText) contains.
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 2;
            }
            return true;
        } else if (fieldId != ViewProperties.value) {
            return false;
        } else {
            synchronized (this) {
                this.dirtyFlags |= 32;
            }
            return true;
        }
    }

    private boolean onChangeThirdItem(TextState thirdItem, int fieldId) {
        // Slot 2 uses bits 4 and 64, which only mask 204 (averageSpeedText) contains.
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 4;
            }
            return true;
        } else if (fieldId != ViewProperties.value) {
            return false;
        } else {
            synchronized (this) {
                this.dirtyFlags |= 64;
            }
            return true;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Taking and clearing under the lock means a change during this pass sets fresh bits for
        // another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        TextState binderTitleView = null;
        CharSequence titleTextValue = null;
        TraceStatisticsBinder Binder = this.binder;
        CharSequence durationTextValue;
        CharSequence averageSpeedTextValue;
        // 153 = 128+16+8+1 feeds titleText, 170 = 128+32+8+2 feeds durationText, and 204 =
        // 128+64+8+4 feeds averageSpeedText. Example: a value change on slot 1 leaves only bit 32,
        // so only durationText is read and set.
        if ((255 & dirtyFlags) != 0) {
            if ((153 & dirtyFlags) != 0) {
                if (Binder != null) {
                    // titleText is filled from getDurationView, durationText from getDistanceView
                    // and averageSpeedText from getDateView.
                    binderTitleView = Binder.getDurationView();
                }
                // Re-registering keeps slot 0 on the binder's current object, so its later changes
                // reach onChangeFirstItem.
                updateRegistration(0, binderTitleView);
                if (binderTitleView != null) {
                    titleTextValue = binderTitleView.getValue();
                }
            }
            if ((170 & dirtyFlags) != 0) {
                TextState binderDistanceView;
                if (Binder != null) {
                    binderDistanceView = Binder.getDistanceView();
                } else {
                    binderDistanceView = null;
                }
                updateRegistration(1, binderDistanceView);
                if (binderDistanceView != null) {
                    durationTextValue = binderDistanceView.getValue();
                } else {
                    durationTextValue = null;
                }
            } else {
                durationTextValue = null;
            }
            if ((204 & dirtyFlags) != 0) {
                TextState binderDateView;
                if (Binder != null) {
                    binderDateView = Binder.getDateView();
                } else {
                    binderDateView = null;
                }
                updateRegistration(2, binderDateView);
                if (binderDateView != null) {
                    averageSpeedTextValue = binderDateView.getValue();
                } else {
                    averageSpeedTextValue = null;
                }
            } else {
                averageSpeedTextValue = null;
            }
        } else {
            durationTextValue = null;
            averageSpeedTextValue = null;
            titleTextValue = null;
        }
        if ((128 & dirtyFlags) != 0) {
            this.toggleLayout.setOnClickListener(this.clickListener);
        }
        if ((204 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.averageSpeedText, averageSpeedTextValue);
        }
        if ((153 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.titleText, titleTextValue);
        }
        if ((170 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.durationText, durationTextValue);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int i, View view) {
        boolean binderJavaLangObjectNull;
        TraceStatisticsBinder traceStatisticsBinder = this.binder;
        if (traceStatisticsBinder != null) {
            binderJavaLangObjectNull = true;
        } else {
            binderJavaLangObjectNull = false;
        }
        if (binderJavaLangObjectNull) {
            traceStatisticsBinder.onHeaderClicked();
        }
    }
}
