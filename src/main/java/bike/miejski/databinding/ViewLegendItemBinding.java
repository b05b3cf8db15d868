/*
 * Binds a legend row to a LegendItemBinder. The row is a DotView followed by title and value text
 * views. The binder's BottomSheetSettings object drives the dot's visibility and style, and its
 * two TextState objects supply the texts. setBinder and the three per-slot handlers only OR bits
 * into dirtyFlags and request a rebind; executeBindings takes and clears the bits and writes only
 * the views whose masks overlap them. Bit 2048 from invalidateAll is part of every mask, so the
 * constructor's first pass sets every view.
 */
package bike.miejski.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import bike.miejski.map.view.LegendItemBinder;
import bike.miejski.utils.DotView;
import bike.miejski.utils.dotview.DotViewKt;
import bike.miejski.utils.bottomsheet.BottomSheetSettings;

import com.e.a.state.TextState;

import pl.melnorex.android.warsawbikepath.R;
import com.viewstate.core.ViewProperties;

public class ViewLegendItemBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final LinearLayout container;
    @NonNull
    private final DotView dot;
    @NonNull
    private final TextView titleText;
    @NonNull
    private final TextView valueText;
    /**
     * While null, a pass makes the dot GONE, styles it with zeros, and gives both texts null
     * values.
     */
    @Nullable
    private LegendItemBinder binder;
    // Bit mask of the bindings that still have to be evaluated
    private long dirtyFlags = -1L;

    @NonNull
    public static ViewLegendItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ViewLegendItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Goes through DataBindingUtil, which also attaches the inflated view to root when
        // attachToRoot is true.
        return (ViewLegendItemBinding) DataBindingUtil.inflate(inflater, R.layout.view_legend_item, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ViewLegendItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Any root without this layout's tag, a null tag included, throws RuntimeException.
        if ("layout/view_legend_item_0".equals(view.getTag())) {
            return new ViewLegendItemBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    public ViewLegendItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 observable slots: the settings object, the title state and the description state.
        super(bindingComponent, root, 3);
        // Indexes 0 to 3 are the container, the dot, the title text and the value text.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        this.dot = (DotView) bindings[1];
        this.dot.setTag(null);
        this.titleText = (TextView) bindings[2];
        this.titleText.setTag(null);
        this.valueText = (TextView) bindings[3];
        this.valueText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 2048 lies in masks 2553, 2073, 2537, 2570 and 3084, so every view is rewritten on
            // the next pass.
            this.dirtyFlags = 2048;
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
        // Only variable id 6 is handled; a value that is not a LegendItemBinder throws
        // ClassCastException at the cast.
        if (6 != variableId) {
            return false;
        }
        setBinder((LegendItemBinder) variable);
        return true;
    }

    public void setBinder(@Nullable LegendItemBinder Binder) {
        this.binder = Binder;
        synchronized (this) {
            // Bit 8 is in every mask, so a new binder re-fetches and re-registers the icon, title
            // and description.
            this.dirtyFlags |= 8;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Nullable
    public LegendItemBinder getBinder() {
        return this.binder;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeDotState((BottomSheetSettings) object, fieldId);
            case 1:
                return onChangeTitle((TextState) object, fieldId);
            case 2:
                return onChangeValue((TextState) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeDotState(BottomSheetSettings dotState, int fieldId) {
        // The whole object (fieldId 0) sets bit 1 and ViewProperties.visible sets 16; fields 2, 7,
        // 17 and 18 set 32, 64, 128 and 256, and other ids are ignored. Bit 16 is in mask 2073
        // only, so a visibility change leaves the style alone, while bit 64 is in 2537 but not
        // 2073, so it restyles without touching visibility.
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1;
            }
            return true;
        } else if (fieldId == ViewProperties.visible) {
            synchronized (this) {
                this.dirtyFlags |= 16;
            }
            return true;
        } else if (fieldId == 2) {
            synchronized (this) {
                this.dirtyFlags |= 32;
            }
            return true;
        } else if (fieldId == 7) {
            synchronized (this) {
                this.dirtyFlags |= 64;
            }
            return true;
        } else if (fieldId == 17) {
            synchronized (this) {
                this.dirtyFlags |= 128;
            }
            return true;
        } else if (fieldId != 18) {
            return false;
        } else {
            synchronized (this) {
                this.dirtyFlags |= 256;
            }
            return true;
        }
    }

    private boolean onChangeTitle(TextState title, int fieldId) {
        // Title slot bits 2 and 512 are found only in mask 2570, so only titleText is refreshed.
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 2;
            }
            return true;
        } else if (fieldId != ViewProperties.value) {
            return false;
        } else {
            synchronized (this) {
                this.dirtyFlags |= 512;
            }
            return true;
        }
    }

    private boolean onChangeValue(TextState value, int fieldId) {
        // Description slot bits 4 and 1024 are found only in mask 3084, which feeds valueText.
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 4;
            }
            return true;
        } else if (fieldId != ViewProperties.value) {
            return false;
        } else {
            synchronized (this) {
                this.dirtyFlags |= 1024;
            }
            return true;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Taking and clearing under the lock lets changes made during this pass set bits for a
        // later one.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        int dotVisibility = 0;
        int dotFillColor = 0;
        BottomSheetSettings dotState = null;
        int dotBorderColor = 0;
        LegendItemBinder Binder = this.binder;
        float dotAlpha = 0.0F;
        boolean dotIsExpanded = false;
        CharSequence valueTextValue;
        CharSequence titleTextValue;
        // 2553 reads the settings; 2073 = 2048+16+8+1 sets visibility, 2570 = 2048+512+8+2 the
        // title and 3084 = 2048+1024+8+4 the value.
        if ((dirtyFlags & 4095) != 0) {
            if ((dirtyFlags & 2553) != 0) {
                if (Binder != null) {
                    dotState = Binder.getIcon();
                }
                // Keeps slot 0 registered on the binder's current settings object so its later
                // changes reach onChangeDotState.
                updateRegistration(0, dotState);
                // 2537 = 2048 + 256 + 128 + 64 + 32 + 8 + 1, so fields 2, 7, 17 and 18 restyle the
                // dot and field 38 does not. A null settings object leaves alpha 0, border color
                // 0, fill color 0 and not expanded.
                if ((dirtyFlags & 2537) != 0 && dotState != null) {
                    dotFillColor = dotState.getFillColor();
                    dotBorderColor = dotState.getBorderColor();
                    dotAlpha = dotState.getAlpha();
                    dotIsExpanded = dotState.isExpanded();
                }
                if ((dirtyFlags & 2073) != 0) {
                    boolean dotIsVisible;
                    if (dotState != null) {
                        dotIsVisible = dotState.isVisible();
                    } else {
                        dotIsVisible = false;
                    }
                    if ((dirtyFlags & 2073) != 0) {
                        if (dotIsVisible) {
                            dirtyFlags |= 8192;
                        } else {
                            dirtyFlags |= 4096;
                        }
                    }
                    // A missing settings object or isVisible false removes the
                    // dot from layout with GONE.
                    if (dotIsVisible) {
                        dotVisibility = View.VISIBLE;
                    } else {
                        dotVisibility = View.GONE;
                    }
                }
            }
            if ((dirtyFlags & 2570) != 0) {
                TextState binderTitle;
                if (Binder != null) {
                    binderTitle = Binder.getTitle();
                } else {
                    binderTitle = null;
                }
                updateRegistration(1, binderTitle);
                if (binderTitle != null) {
                    titleTextValue = binderTitle.getValue();
                } else {
                    titleTextValue = null;
                }
            } else {
                titleTextValue = null;
            }
            if ((dirtyFlags & 3084) != 0) {
                TextState binderDescription;
                if (Binder != null) {
                    // valueText is filled from the binder's getDescription state.
                    binderDescription = Binder.getDescription();
                } else {
                    binderDescription = null;
                }
                updateRegistration(2, binderDescription);
                if (binderDescription != null) {
                    valueTextValue = binderDescription.getValue();
                } else {
                    valueTextValue = null;
                }
            } else {
                valueTextValue = null;
            }
        } else {
            // With no bit taken, none of the view writes below run.
            dotIsExpanded = false;
            dotAlpha = 0.0F;
            valueTextValue = null;
            dotBorderColor = 0;
            dotFillColor = 0;
            dotVisibility = View.VISIBLE;
            titleTextValue = null;
        }
        // Written only on 2073 bits, so a pass for a title or value change keeps the dot's current
        // visibility.
        if ((dirtyFlags & 2073) != 0) {
            this.dot.setVisibility(dotVisibility);
        }
        if ((dirtyFlags & 2537) != 0) {
            // If only bit 16 was taken, the style values above were not read, and this call is
            // skipped as well because 2537 lacks 16.
            DotViewKt.applyDotStyle(this.dot, dotBorderColor, dotFillColor, dotAlpha, dotIsExpanded);
        }
        if ((dirtyFlags & 2570) != 0) {
            TextViewBindingAdapter.setText(this.titleText, titleTextValue);
        }
        if ((dirtyFlags & 3084) != 0) {
            TextViewBindingAdapter.setText(this.valueText, valueTextValue);
        }
    }
}
