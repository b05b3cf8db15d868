/*
 * Binds a list row to a PoiItemBinder. The row is a clickable container holding an icon and three
 * text views. Three TextState fields from the binder fill the texts, and one DrawableState sets
 * the icon's image and visibility. setBinder and the four per-slot handlers only OR bits into
 * dirtyFlags and request a rebind; executeBindings takes and clears the bits and writes only the
 * views whose masks overlap them. Bit 1024 from invalidateAll is in every mask and is the only bit
 * that installs the click listener, which forwards clicks to the binder's onItemClicked.
 */
package bike.miejski.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bike.miejski.poi.view.PoiItemBinder;

import com.e.a.state.DrawableState;
import com.e.a.state.TextState;

import pl.melnorex.android.warsawbikepath.R;
import com.viewstate.core.ViewProperties;

public class ViewPoiItemBinding extends ViewDataBinding implements OnClickListener.Listener {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @Nullable
    private final View.OnClickListener clickListener;
    @NonNull
    private final LinearLayout container;
    @NonNull
    private final ImageView icon;
    @NonNull
    private final TextView nameText;
    @NonNull
    private final TextView addressText;
    @NonNull
    private final TextView detailText;
    /**
     * While null, a pass gives all texts null values, clears the image and hides the icon with
     * GONE; clicks are dropped.
     */
    @Nullable
    private PoiItemBinder binder;
    // Bit mask of the bindings that still have to be evaluated
    private long dirtyFlags = -1L;

    @NonNull
    public static ViewPoiItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ViewPoiItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Goes through DataBindingUtil, which also attaches the inflated view to root when
        // attachToRoot is true.
        return (ViewPoiItemBinding) DataBindingUtil.inflate(inflater, R.layout.view_poi_item, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ViewPoiItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Any root without this layout's tag, a null tag included, throws RuntimeException.
        if ("layout/view_poi_item_0".equals(view.getTag())) {
            return new ViewPoiItemBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    public ViewPoiItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 observable slots: distance, title, description and icon field, in registration order.
        super(bindingComponent, root, 4);
        // Indexes 0 to 4 are the container, the icon, and the name, address and detail texts.
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        this.icon = (ImageView) bindings[1];
        this.icon.setTag(null);
        this.nameText = (TextView) bindings[2];
        this.nameText.setTag(null);
        this.addressText = (TextView) bindings[3];
        this.addressText.setTag(null);
        this.detailText = (TextView) bindings[4];
        this.detailText.setTag(null);
        setRootTag(root);
        // Id 1 returns to _internalCallbackOnClick; the listener is set on the container only on a
        // pass carrying bit 1024.
        this.clickListener = new OnClickListener(this, 1);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 1024 is in masks 1073, 1106, 1172, 1816, 1560 and 1304, so the next pass rewrites
            // every view and sets the click listener.
            this.dirtyFlags = 1024;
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
        // Only variable id 6 is handled; a value that is not a PoiItemBinder throws
        // ClassCastException at the cast.
        if (6 != variableId) {
            return false;
        }
        setBinder((PoiItemBinder) variable);
        return true;
    }

    public void setBinder(@Nullable PoiItemBinder Binder) {
        this.binder = Binder;
        synchronized (this) {
            // Uses bit 16 because bits 1, 2, 4 and 8 belong to the four slots; 16 is in every text
            // and icon mask, so all four states are re-fetched.
            this.dirtyFlags |= 16;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Nullable
    public PoiItemBinder getBinder() {
        return this.binder;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeName((TextState) object, fieldId);
            case 1:
                return onChangeAddress((TextState) object, fieldId);
            case 2:
                return onChangeDetail((TextState) object, fieldId);
            case 3:
                return onChangeStatus((DrawableState) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeName(TextState name, int fieldId) {
        // Slot 0 bits 1 and 32 are only in mask 1073, which writes detailText.
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1;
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

    private boolean onChangeAddress(TextState address, int fieldId) {
        // Slot 1 bits 2 and 64 are only in mask 1106, which writes nameText.
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 2;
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

    private boolean onChangeDetail(TextState detail, int fieldId) {
        // Slot 2 bits 4 and 128 are only in mask 1172, which writes addressText.
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 4;
            }
            return true;
        } else if (fieldId != ViewProperties.value) {
            return false;
        } else {
            synchronized (this) {
                this.dirtyFlags |= 128;
            }
            return true;
        }
    }

    private boolean onChangeStatus(DrawableState status, int fieldId) {
        // Whole object sets 8, visible sets 256 and drawable sets 512. 256 is in 1304 but not
        // 1560, and 512 is in 1560 but not 1304, so each change keeps the other property as it is.
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 8;
            }
            return true;
        } else if (fieldId == ViewProperties.visible) {
            synchronized (this) {
                this.dirtyFlags |= 256;
            }
            return true;
        } else if (fieldId != ViewProperties.drawable) {
            return false;
        } else {
            synchronized (this) {
                this.dirtyFlags |= 512;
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
        CharSequence nameTextValue = null;
        TextState binderDetailField = null;
        PoiItemBinder Binder = this.binder;
        CharSequence detailTextValue = null;
        CharSequence addressTextValue;
        Drawable iconFieldGetDrawable;
        int binderIconVisibility;
        // 1816 = 1024+512+256+16+8 fetches the icon state, 1560 = 1024+512+16+8 reads its
        // drawable, and 1304 = 1024+256+16+8 reads its visibility.
        if ((2047 & dirtyFlags) != 0) {
            if ((1073 & dirtyFlags) != 0) {
                if (Binder != null) {
                    // detailText shows the distance field, nameText the title field and
                    // addressText the description field.
                    binderDetailField = Binder.getDistanceField();
                }
                // Keeps slot 0 on the binder's current state so its later changes reach
                // onChangeName.
                updateRegistration(0, binderDetailField);
                if (binderDetailField != null) {
                    detailTextValue = binderDetailField.getValue();
                }
            }
            if ((1106 & dirtyFlags) != 0) {
                TextState binderNameField;
                if (Binder != null) {
                    binderNameField = Binder.getTitleField();
                } else {
                    binderNameField = null;
                }
                updateRegistration(1, binderNameField);
                if (binderNameField != null) {
                    nameTextValue = binderNameField.getValue();
                }
            }
            if ((1172 & dirtyFlags) != 0) {
                TextState binderAddressField;
                if (Binder != null) {
                    binderAddressField = Binder.getDescriptionField();
                } else {
                    binderAddressField = null;
                }
                updateRegistration(2, binderAddressField);
                if (binderAddressField != null) {
                    addressTextValue = binderAddressField.getValue();
                } else {
                    addressTextValue = null;
                }
            } else {
                addressTextValue = null;
            }
            if ((1816 & dirtyFlags) != 0) {
                DrawableState iconField;
                if (Binder != null) {
                    iconField = Binder.getIconField();
                } else {
                    iconField = null;
                }
                updateRegistration(3, iconField);
                // With no icon state, or a pass that carries only bit 256, the drawable stays
                // null.
                iconFieldGetDrawable = (1560 & dirtyFlags) != 0 && iconField != null ? iconField.getDrawable() : null;
                if ((1304 & dirtyFlags) != 0) {
                    boolean iconFieldIsVisible;
                    if (iconField != null) {
                        iconFieldIsVisible = iconField.isVisible();
                    } else {
                        iconFieldIsVisible = false;
                    }
                    if ((1304 & dirtyFlags) != 0) {
                        if (iconFieldIsVisible) {
                            dirtyFlags |= 4096;
                        } else {
                            dirtyFlags |= 2048;
                        }
                    }
                    // No icon state or isVisible false gives GONE.
                    if (iconFieldIsVisible) {
                        binderIconVisibility = View.VISIBLE;
                    } else {
                        binderIconVisibility = View.GONE;
                    }
                } else {
                    binderIconVisibility = View.VISIBLE;
                }
            } else {
                iconFieldGetDrawable = null;
                binderIconVisibility = View.VISIBLE;
            }
        } else {
            detailTextValue = null;
            addressTextValue = null;
            iconFieldGetDrawable = null;
            binderIconVisibility = View.VISIBLE;
            nameTextValue = null;
        }
        if ((1024 & dirtyFlags) != 0) {
            this.container.setOnClickListener(this.clickListener);
        }
        // Example: a drawable change takes only bit 512; 1304 & 512 is 0 and 1560 & 512 is 512, so
        // only setImageDrawable runs.
        if ((1304 & dirtyFlags) != 0) {
            this.icon.setVisibility(binderIconVisibility);
        }
        if ((1560 & dirtyFlags) != 0) {
            // A null drawable from a missing icon state is passed to the adapter and so clears the
            // image.
            ImageViewBindingAdapter.setImageDrawable(this.icon, iconFieldGetDrawable);
        }
        if ((1106 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.nameText, nameTextValue);
        }
        if ((1172 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.addressText, addressTextValue);
        }
        if ((1073 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.detailText, detailTextValue);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int i, View view) {
        boolean binderJavaLangObjectNull;
        PoiItemBinder poiItemBinder = this.binder;
        if (poiItemBinder != null) {
            binderJavaLangObjectNull = true;
        } else {
            binderJavaLangObjectNull = false;
        }
        if (binderJavaLangObjectNull) {
            poiItemBinder.onItemClicked();
        }
    }
}
