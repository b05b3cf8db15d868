/*
 * Binds a point-of-interest detail layout to a PoiDetailViewModel: five text views, an image, an
 * action panel and five buttons take their text, drawable, visibility and enabled state from
 * observable state objects that the view model returns. The onChange* methods run when an observed
 * object reports a change and set bits in the shared dirtyFlags word, under the instance lock.
 * executeBindings later takes and clears that word, re-reads only the state whose bits are set and
 * pushes those values to the views. Clicks go through six callback objects into
 * _internalCallbackOnClick, which forwards them to the current view model.
 */
package bike.miejski.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.method.MovementMethod;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bike.miejski.poi.viewmodel.PoiDetailViewModel;
import com.e.a.state.DefaultTextState;
import com.e.a.state.DrawableState;
import com.e.a.state.TextState;
import com.viewstate.core.ViewProperties;
import pl.melnorex.android.warsawbikepath.R;

public class FragmentPoiInformationBinding extends ViewDataBinding implements OnClickListener.Listener {
    /**
     * Both tables are null, so mapBindings gets no included layouts and no extra id table, and
     * every view comes back at a fixed index in its result array.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    public final TextView subtitle;
    @NonNull
    public final TextView title;
    @NonNull
    private final LinearLayout containerLayout;
    @NonNull
    private final ConstraintLayout actionPanel;
    @NonNull
    private final Button firstButton;
    @NonNull
    private final Button secondButton;
    @NonNull
    private final Button thirdButton;
    @NonNull
    private final TextView description;
    @NonNull
    private final Button fourthButton;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final Button fifthButton;
    @NonNull
    public final TextView detailText;
    @NonNull
    public final TextView footerText;
    /**
     * Read both when bindings run and when a click arrives, so replacing it through setViewModel
     * also changes where later clicks go, with no listener re-attached.
     */
    @Nullable
    private PoiDetailViewModel viewModel;
    /**
     * Each callback carries a fixed source id that comes back as sourceId in
     * _internalCallbackOnClick; the six are created once in the constructor and attached to the
     * views only on a full rebind.
     */
    @Nullable
    private final View.OnClickListener fifthCallback;
    @Nullable
    private final View.OnClickListener panelCallback;
    @Nullable
    private final View.OnClickListener thirdCallback;
    @Nullable
    private final View.OnClickListener secondCallback;
    @Nullable
    private final View.OnClickListener firstCallback;
    @Nullable
    private final View.OnClickListener fourthCallback;
    /**
     * Bits 0 to 10 mark that observed slot 0 to 10 replaced its whole object, bit 11 marks the
     * view model, bits 12 to 29 mark single properties of the observed objects, and bit 30
     * (0x40000000) marks a full invalidation; the constructor's invalidateAll replaces the initial
     * -1 with bit 30 alone.
     */
    private long dirtyFlags = -1;

    /**
     * Passes 12 to the base class because local field ids 0 to 10 observe state objects and id 11
     * observes the view model, and asks mapBindings for 13 views, indices 0 to 12.
     */
    public FragmentPoiInformationBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 12);
        Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        // Each view is taken from a fixed index in the mapped array and its tag is then cleared;
        // if the layout's indices change, these casts fail or pick the wrong view.
        this.subtitle = (TextView) bindings[7];
        this.subtitle.setTag(null);
        this.title = (TextView) bindings[3];
        this.title.setTag(null);
        this.containerLayout = (LinearLayout) bindings[0];
        this.containerLayout.setTag(null);
        this.actionPanel = (ConstraintLayout) bindings[1];
        this.actionPanel.setTag(null);
        this.firstButton = (Button) bindings[10];
        this.firstButton.setTag(null);
        this.secondButton = (Button) bindings[11];
        this.secondButton.setTag(null);
        this.thirdButton = (Button) bindings[12];
        this.thirdButton.setTag(null);
        this.description = (TextView) bindings[8];
        this.description.setTag(null);
        this.fourthButton = (Button) bindings[9];
        this.fourthButton.setTag(null);
        this.imageView = (ImageView) bindings[2];
        this.imageView.setTag(null);
        this.fifthButton = (Button) bindings[5];
        this.fifthButton.setTag(null);
        this.detailText = (TextView) bindings[4];
        this.detailText.setTag(null);
        this.footerText = (TextView) bindings[6];
        this.footerText.setTag(null);
        // Links the root view to this binding so the binding can later be found from the root.
        setRootTag(root);
        // Source ids map as follows: 1 panel, 2 fifth button, 3 fourth button, 4 first button, 5
        // second button, 6 third button; _internalCallbackOnClick must keep the same numbering.
        this.fifthCallback = new OnClickListener(this, 2);
        this.panelCallback = new OnClickListener(this, 1);
        this.thirdCallback = new OnClickListener(this, 6);
        this.secondCallback = new OnClickListener(this, 5);
        this.firstCallback = new OnClickListener(this, 4);
        this.fourthCallback = new OnClickListener(this, 3);
        // Marks everything dirty so the first executeBindings fills every view and attaches the
        // click listeners, which are set only on that full pass.
        invalidateAll();
    }

    @NonNull
    public static FragmentPoiInformationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentPoiInformationBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent and without attaching, so the caller must add the returned
        // root to a container itself.
        return bind(inflater.inflate(R.layout.fragment_poi_information, null, false), bindingComponent);
    }

    @NonNull
    public static FragmentPoiInformationBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root carrying this exact layout tag is accepted; any other view, including one
        // with a null tag, ends in a RuntimeException that quotes the tag it found.
        if ("layout/fragment_poi_information_0".equals(view.getTag())) {
            return new FragmentPoiInformationBinding(bindingComponent, view);
        }
        throw new RuntimeException(new StringBuilder().append("view tag isn't correct on view:").append(view.getTag()).toString());
    }

    /**
     * Assigns rather than ORs bit 30 because every mask tested in executeBindings contains
     * 0x40000000, so this one bit already forces every value to be recomputed and every view to be
     * set.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1073741824;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Only field id 0 on the view model counts, setting bit 11 (2048); every mask in
     * executeBindings includes 0x800, so all values are recomputed, while other property ids
     * return false and cause no rebind.
     */
    private boolean onChangeViewModel(PoiDetailViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 2048;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 0: field 0 sets bit 0, field 15 sets bit 12 (enabled), visible sets bit 13. For example
     * a visible change sets 0x2000, which matches 0x40002801 but not 0x40001801, so the next pass
     * re-reads only visibility and calls only thirdButton.setVisibility.
     */
    private boolean onChangeStartItem(DefaultTextState StartItem, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1;
            }
            return true;
        } else if (fieldId == 15) {
            synchronized (this) {
                this.dirtyFlags |= 4096;
            }
            return true;
        } else if (fieldId != ViewProperties.visible) {
            return false;
        } else {
            synchronized (this) {
                this.dirtyFlags |= 8192;
            }
            return true;
        }
    }

    /**
     * Slot 1: field 0 sets bit 1, field 15 sets bit 14, which feeds secondButton's enabled state,
     * and visible sets bit 15, which feeds its visibility.
     */
    private boolean onChangeMiddleItem(DefaultTextState MiddleItem, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 2;
            }
            return true;
        } else if (fieldId == 15) {
            synchronized (this) {
                this.dirtyFlags |= 16384;
            }
            return true;
        } else if (fieldId != ViewProperties.visible) {
            return false;
        } else {
            synchronized (this) {
                this.dirtyFlags |= 32768;
            }
            return true;
        }
    }

    /**
     * Slot 2: field 0 sets bit 2, value sets bit 16, which drives title's text, and visible sets
     * bit 17, which drives title's visibility.
     */
    private boolean onChangeFirstText(TextState FirstText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 4;
            }
            return true;
        } else if (fieldId == ViewProperties.value) {
            synchronized (this) {
                this.dirtyFlags |= 65536;
            }
            return true;
        } else if (fieldId != ViewProperties.visible) {
            return false;
        } else {
            synchronized (this) {
                this.dirtyFlags |= 131072;
            }
            return true;
        }
    }

    /**
     * Slot 3 reacts to field 0 (bit 3) and to value (bit 18); visibility changes are ignored and
     * return false, since footerText's visibility is never bound.
     */
    private boolean onChangeSecondText(TextState SecondText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 8;
            }
            return true;
        } else if (fieldId != ViewProperties.value) {
            return false;
        } else {
            synchronized (this) {
                this.dirtyFlags |= 262144;
            }
            return true;
        }
    }

    /**
     * Slot 4: field 0 sets bit 4, value sets bit 19, which drives detailText's text, and visible
     * sets bit 20, which drives its visibility.
     */
    private boolean onChangeThirdText(TextState ThirdText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 16;
            }
            return true;
        } else if (fieldId == ViewProperties.value) {
            synchronized (this) {
                this.dirtyFlags |= 524288;
            }
            return true;
        } else if (fieldId != ViewProperties.visible) {
            return false;
        } else {
            synchronized (this) {
                this.dirtyFlags |= 1048576;
            }
            return true;
        }
    }

    /**
     * Slot 5 reacts to field 0 (bit 5) and to value (bit 21), which drives subtitle's text; other
     * ids return false.
     */
    private boolean onChangeFourthText(TextState FourthText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 32;
            }
            return true;
        } else if (fieldId != ViewProperties.value) {
            return false;
        } else {
            synchronized (this) {
                this.dirtyFlags |= 2097152;
            }
            return true;
        }
    }

    /**
     * Slot 7 reacts to field 0 (bit 7) and to value (bit 24), which drives description's text;
     * other ids return false.
     */
    private boolean onChangeFifthText(TextState FifthText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 128;
            }
            return true;
        } else if (fieldId != ViewProperties.value) {
            return false;
        } else {
            synchronized (this) {
                this.dirtyFlags |= 16777216;
            }
            return true;
        }
    }

    /**
     * Slot 6: field 0 sets bit 6, field 15 sets bit 22, which drives fourthButton's enabled state,
     * and visible sets bit 23, which drives its visibility.
     */
    private boolean onChangeEndItem(DefaultTextState EndItem, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 64;
            }
            return true;
        } else if (fieldId == 15) {
            synchronized (this) {
                this.dirtyFlags |= 4194304;
            }
            return true;
        } else if (fieldId != ViewProperties.visible) {
            return false;
        } else {
            synchronized (this) {
                this.dirtyFlags |= 8388608;
            }
            return true;
        }
    }

    /**
     * Slot 8 reacts to field 0 (bit 8) and to the drawable property (bit 25); both lead to
     * imageView.setImageDrawable.
     */
    private boolean onChangeImage(DrawableState Image, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 256;
            }
            return true;
        } else if (fieldId != ViewProperties.drawable) {
            return false;
        } else {
            synchronized (this) {
                this.dirtyFlags |= 33554432;
            }
            return true;
        }
    }

    /**
     * Slot 9: field 0 sets bit 9, field 15 sets bit 26, which drives firstButton's enabled state,
     * and visible sets bit 27, which drives its visibility.
     */
    private boolean onChangeNearItem(DefaultTextState nearItem, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 512;
            }
            return true;
        } else if (fieldId == 15) {
            synchronized (this) {
                this.dirtyFlags |= 67108864;
            }
            return true;
        } else if (fieldId != ViewProperties.visible) {
            return false;
        } else {
            synchronized (this) {
                this.dirtyFlags |= 134217728;
            }
            return true;
        }
    }

    /**
     * Slot 10: field 0 sets bit 10, field 15 sets bit 28, which drives fifthButton's enabled
     * state, and visible sets bit 29, which drives its visibility.
     */
    private boolean onChangeFarItem(DefaultTextState FarItem, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1024;
            }
            return true;
        } else if (fieldId == 15) {
            synchronized (this) {
                this.dirtyFlags |= 268435456;
            }
            return true;
        } else if (fieldId != ViewProperties.visible) {
            return false;
        } else {
            synchronized (this) {
                this.dirtyFlags |= 536870912;
            }
            return true;
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg) {
        switch (sourceId) {
            case 1: {
                PoiDetailViewModel ViewModel = this.viewModel;
                if (ViewModel != null) {
                    ViewModel.onHeaderClicked();
                }
                break;
            }
            case 2: {
                PoiDetailViewModel ViewModel = this.viewModel;
                if (ViewModel != null) {
                    DefaultTextState item = ViewModel.getShareClick();
                    if (item != null) {
                        item.emitClick();
                    }
                }
                break;
            }
            case 3: {
                PoiDetailViewModel ViewModel = this.viewModel;
                if (ViewModel != null) {
                    DefaultTextState item = ViewModel.getSiteClick();
                    if (item != null) {
                        item.emitClick();
                    }
                }
                break;
            }
            case 4: {
                PoiDetailViewModel ViewModel = this.viewModel;
                if (ViewModel != null) {
                    DefaultTextState item = ViewModel.getEmailClick();
                    if (item != null) {
                        item.emitClick();
                    }
                }
                break;
            }
            case 5: {
                PoiDetailViewModel ViewModel = this.viewModel;
                if (ViewModel != null) {
                    DefaultTextState item = ViewModel.getFacebookClick();
                    if (item != null) {
                        item.emitClick();
                    }
                }
                break;
            }
            case 6: {
                PoiDetailViewModel ViewModel = this.viewModel;
                if (ViewModel != null) {
                    DefaultTextState item = ViewModel.getMoreInfoClick();
                    if (item != null) {
                        item.emitClick();
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeStartItem((DefaultTextState) object, fieldId);
            case 1:
                return onChangeMiddleItem((DefaultTextState) object, fieldId);
            case 2:
                return onChangeFirstText((TextState) object, fieldId);
            case 3:
                return onChangeSecondText((TextState) object, fieldId);
            case 4:
                return onChangeThirdText((TextState) object, fieldId);
            case 5:
                return onChangeFourthText((TextState) object, fieldId);
            case 6:
                return onChangeEndItem((DefaultTextState) object, fieldId);
            case 7:
                return onChangeFifthText((TextState) object, fieldId);
            case 8:
                return onChangeImage((DrawableState) object, fieldId);
            case 9:
                return onChangeNearItem((DefaultTextState) object, fieldId);
            case 10:
                return onChangeFarItem((DefaultTextState) object, fieldId);
            case 11:
                return onChangeViewModel((PoiDetailViewModel) object, fieldId);
            default:
                return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (37 != variableId) {
            return false;
        }
        setViewModel((PoiDetailViewModel) variable);
        return true;
    }

    /**
     * Re-registers slot 11 before storing the field, so change events from the old view model stop
     * and those from the new one set bit 11; a null model clears the registration and all bound
     * state is recomputed as empty.
     */
    public void setViewModel(@Nullable PoiDetailViewModel ViewModel) {
        updateRegistration(11, ViewModel);
        this.viewModel = ViewModel;
        synchronized (this) {
            this.dirtyFlags |= 2048;
        }
        // Tells observers of this binding that variable 37 changed, then asks the base class to
        // rebind, which later runs executeBindings.
        notifyPropertyChanged(37);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirty;
        synchronized (this) {
            // Snapshots and clears under the lock, so a change that arrives while views are being
            // set lands in a fresh bit for the next pass instead of being lost.
            dirty = dirtyFlags;
            dirtyFlags = 0L;
        }
        DefaultTextState startItem = null;
        CharSequence firstTextText = null;
        int middleItemVisibility = 0;
        boolean startItemEnabled = false;
        int startItemVisibility = 0;
        boolean middleItemEnabled = false;
        PoiDetailViewModel ViewModel = viewModel;
        int nearItemVisibility;
        CharSequence fifthTextText;
        boolean nearItemEnabled;
        int endItemVisibility;
        MovementMethod movementMethod;
        Drawable image;
        int thirdTextVisibility;
        int farItemVisibility;
        CharSequence secondTextText;
        CharSequence fourthTextText;
        boolean endItemEnabled;
        CharSequence thirdTextText;
        boolean farItemEnabled;
        int firstTextVisibility;
        // each observed state only recomputes the values whose dirty bits are set
        if ((0x7fffffffL & dirty) != 0L) {
            // 0x40003801 is bit 30, bit 13 (visible), bit 12 (field 15), bit 11 (view model) and
            // bit 0 (object replaced), so any of these re-fetches the more-info state before its
            // sub-masks decide which properties to re-read.
            if ((0x40003801L & dirty) != 0L) {
                if (ViewModel != null) {
                    startItem = ViewModel.getMoreInfoClick();
                }
                // Moves slot 0's listener to whatever object the view model now returns, or drops
                // it on null, so changes from a replaced object no longer mark this binding dirty.
                updateRegistration(0, startItem);
                // A null state object leaves the enabled flag false, so its button is disabled
                // when the flag is applied.
                if ((0x40001801L & dirty) != 0L && startItem != null) {
                    startItemEnabled = startItem.isEnabled();
                }
                if ((0x40002801L & dirty) != 0L) {
                    boolean visible;
                    if (startItem != null) {
                        visible = startItem.isVisible();
                    } else {
                        visible = false;
                    }
                    if ((0x40002801L & dirty) != 0L) {
                        if (visible) {
                            dirty |= 0x10000000000L;
                        } else {
                            dirty |= 0x8000000000L;
                        }
                    }
                    // A missing item is treated as not
                    // visible, so its view is hidden.
                    startItemVisibility = visible ? View.VISIBLE : View.GONE;
                }
            }
            // The Facebook state object feeds secondButton: bits 1, 14 and 15 plus bits 11 and 30
            // select this block.
            if ((0x4000c802L & dirty) != 0L) {
                DefaultTextState middleItem;
                if (ViewModel != null) {
                    middleItem = ViewModel.getFacebookClick();
                } else {
                    middleItem = null;
                }
                updateRegistration(1, middleItem);
                if ((0x40008802L & dirty) != 0L) {
                    boolean visible;
                    if (middleItem != null) {
                        visible = middleItem.isVisible();
                    } else {
                        visible = false;
                    }
                    if ((0x40008802L & dirty) != 0L) {
                        if (visible) {
                            dirty |= 0x1000000000L;
                        } else {
                            dirty |= 0x800000000L;
                        }
                    }
                    middleItemVisibility = visible ? View.VISIBLE : View.GONE;
                }
                if ((0x40004802L & dirty) != 0L && middleItem != null) {
                    middleItemEnabled = middleItem.isEnabled();
                }
            }
            // Count text feeds title; its value and its visibility are recomputed under separate
            // sub-masks, so a value change alone does not touch the visibility.
            if ((0x40030804L & dirty) != 0L) {
                TextState firstText;
                if (ViewModel != null) {
                    firstText = ViewModel.getCountText();
                } else {
                    firstText = null;
                }
                updateRegistration(2, firstText);
                if ((0x40010804L & dirty) != 0L && firstText != null) {
                    firstTextText = firstText.getValue();
                }
                if ((0x40020804L & dirty) != 0L) {
                    boolean visible;
                    if (firstText != null) {
                        visible = firstText.isVisible();
                    } else {
                        visible = false;
                    }
                    if ((0x40020804L & dirty) != 0L) {
                        if (visible) {
                            dirty |= 0x100000000000L;
                        } else {
                            dirty |= 0x80000000000L;
                        }
                    }
                    firstTextVisibility = visible ? View.VISIBLE : View.GONE;
                } else {
                    // This VISIBLE default is used only when the visibility mask is clear, and the
                    // title.setVisibility call is guarded by that same mask, so it never reaches
                    // the view.
                    firstTextVisibility = View.VISIBLE;
                }
            } else {
                firstTextVisibility = View.VISIBLE;
            }
            // The name state has no sub-masks, so whenever this block runs the value is re-read
            // and footerText is rewritten; a null object yields null text.
            if ((0x40040808L & dirty) != 0L) {
                TextState secondText;
                if (ViewModel != null) {
                    secondText = ViewModel.getName();
                } else {
                    secondText = null;
                }
                updateRegistration(3, secondText);
                if (secondText != null) {
                    secondTextText = secondText.getValue();
                } else {
                    secondTextText = null;
                }
            } else {
                secondTextText = null;
            }
            // 0x40180810 covers bit 4 (replaced), bit 19 (value) and bit 20 (visible) for the tags
            // text shown in detailText.
            if ((0x40180810L & dirty) != 0L) {
                TextState thirdText;
                if (ViewModel != null) {
                    thirdText = ViewModel.getTagsText();
                } else {
                    thirdText = null;
                }
                updateRegistration(4, thirdText);
                if ((0x40080810L & dirty) != 0L && thirdText != null) {
                    thirdTextText = thirdText.getValue();
                } else {
                    thirdTextText = null;
                }
                if ((0x40100810L & dirty) != 0L) {
                    boolean visible;
                    if (thirdText != null) {
                        visible = thirdText.isVisible();
                    } else {
                        visible = false;
                    }
                    if ((0x40100810L & dirty) != 0L) {
                        if (visible) {
                            dirty |= 0x100000000L;
                        } else {
                            dirty |= 0x80000000L;
                        }
                    }
                    thirdTextVisibility = visible ? View.VISIBLE : View.GONE;
                } else {
                    thirdTextVisibility = View.VISIBLE;
                }
            } else {
                thirdTextText = null;
                thirdTextVisibility = View.VISIBLE;
            }
            // Address feeds subtitle; like the name, it has only the object bit (5) and the value
            // bit (21).
            if ((0x40200820L & dirty) != 0L) {
                TextState fourthText;
                if (ViewModel != null) {
                    fourthText = ViewModel.getAddress();
                } else {
                    fourthText = null;
                }
                updateRegistration(5, fourthText);
                if (fourthText != null) {
                    fourthTextText = fourthText.getValue();
                } else {
                    fourthTextText = null;
                }
            } else {
                fourthTextText = null;
            }
            // Site state feeds fourthButton: bit 22 drives the enabled flag and bit 23 drives the
            // visibility.
            if ((0x40c00840L & dirty) != 0L) {
                DefaultTextState endItem;
                if (ViewModel != null) {
                    endItem = ViewModel.getSiteClick();
                } else {
                    endItem = null;
                }
                updateRegistration(6, endItem);
                if ((0x40800840L & dirty) != 0L) {
                    boolean visible;
                    if (endItem != null) {
                        visible = endItem.isVisible();
                    } else {
                        visible = false;
                    }
                    if ((0x40800840L & dirty) != 0L) {
                        if (visible) {
                            dirty |= 0x400000000L;
                        } else {
                            dirty |= 0x200000000L;
                        }
                    }
                    endItemVisibility = visible ? View.VISIBLE : View.GONE;
                } else {
                    endItemVisibility = View.VISIBLE;
                }
                if ((0x40400840L & dirty) != 0L && endItem != null) {
                    endItemEnabled = endItem.isEnabled();
                } else {
                    endItemEnabled = false;
                }
            } else {
                endItemEnabled = false;
                endItemVisibility = View.VISIBLE;
            }
            // Type description feeds description text through bits 7 and 24.
            if ((0x41000880L & dirty) != 0L) {
                TextState fifthText;
                if (ViewModel != null) {
                    fifthText = ViewModel.getTypeDescription();
                } else {
                    fifthText = null;
                }
                updateRegistration(7, fifthText);
                if (fifthText != null) {
                    fifthTextText = fifthText.getValue();
                } else {
                    fifthTextText = null;
                }
            } else {
                fifthTextText = null;
            }
            // The icon state feeds imageView; a null view model or a null state object gives a
            // null drawable, which clears the image.
            if ((0x42000900L & dirty) != 0L) {
                DrawableState imageState;
                if (ViewModel != null) {
                    imageState = ViewModel.getIcon();
                } else {
                    imageState = null;
                }
                updateRegistration(8, imageState);
                if (imageState != null) {
                    image = imageState.getDrawable();
                } else {
                    image = null;
                }
            } else {
                image = null;
            }
            // The movement method is not observable on its own, so it is re-read only when the
            // view model itself is dirty (bit 11 or bit 30).
            if ((0x40000800L & dirty) != 0L && ViewModel != null) {
                movementMethod = ViewModel.getMovementMethod();
            } else {
                movementMethod = null;
            }
            // Email state feeds firstButton: 0x4c000a00 covers bit 9, bit 26 (enabled) and bit 27
            // (visible).
            if ((0x4c000a00L & dirty) != 0L) {
                DefaultTextState nearItem;
                if (ViewModel != null) {
                    nearItem = ViewModel.getEmailClick();
                } else {
                    nearItem = null;
                }
                updateRegistration(9, nearItem);
                if ((0x44000a00L & dirty) != 0L && nearItem != null) {
                    nearItemEnabled = nearItem.isEnabled();
                } else {
                    nearItemEnabled = false;
                }
                if ((0x48000a00L & dirty) != 0L) {
                    boolean visible;
                    if (nearItem != null) {
                        visible = nearItem.isVisible();
                    } else {
                        visible = false;
                    }
                    if ((0x48000a00L & dirty) != 0L) {
                        if (visible) {
                            dirty |= 0x4000000000L;
                        } else {
                            dirty |= 0x2000000000L;
                        }
                    }
                    nearItemVisibility = visible ? View.VISIBLE : View.GONE;
                } else {
                    nearItemVisibility = View.VISIBLE;
                }
            } else {
                nearItemEnabled = false;
                nearItemVisibility = View.VISIBLE;
            }
            // Share state feeds fifthButton: 0x70000c00 covers bit 10, bit 28 (enabled) and bit 29
            // (visible).
            if ((0x70000c00L & dirty) != 0L) {
                DefaultTextState farItem;
                if (ViewModel != null) {
                    farItem = ViewModel.getShareClick();
                } else {
                    farItem = null;
                }
                updateRegistration(10, farItem);
                if ((0x60000c00L & dirty) != 0L) {
                    boolean visible;
                    if (farItem != null) {
                        visible = farItem.isVisible();
                    } else {
                        visible = false;
                    }
                    if ((0x60000c00L & dirty) != 0L) {
                        if (visible) {
                            dirty |= 0x40000000000L;
                        } else {
                            dirty |= 0x20000000000L;
                        }
                    }
                    if (visible) {
                        farItemVisibility = View.VISIBLE;
                    } else {
                        farItemVisibility = View.GONE;
                    }
                } else {
                    farItemVisibility = View.VISIBLE;
                }
                if ((0x50000c00L & dirty) != 0L && farItem != null) {
                    farItemEnabled = farItem.isEnabled();
                } else {
                    farItemEnabled = false;
                }
            } else {
                farItemVisibility = View.VISIBLE;
                farItemEnabled = false;
            }
        } else {
            // No bit below 31 is set, so no setter below will run; these assignments exist only to
            // give every local a value.
            firstTextVisibility = View.VISIBLE;
            secondTextText = null;
            middleItemEnabled = false;
            fourthTextText = null;
            endItemEnabled = false;
            thirdTextText = null;
            farItemVisibility = View.VISIBLE;
            movementMethod = null;
            nearItemEnabled = false;
            startItemVisibility = View.VISIBLE;
            nearItemVisibility = View.VISIBLE;
            farItemEnabled = false;
            startItemEnabled = false;
            middleItemVisibility = View.VISIBLE;
            image = null;
            endItemVisibility = View.VISIBLE;
            firstTextText = null;
            fifthTextText = null;
            thirdTextVisibility = View.VISIBLE;
        }
        // Each setter uses the same mask as the value it applies, so a view is touched only when
        // its own input was recomputed in this pass.
        if ((0x40200820L & dirty) != 0L) {
            TextViewBindingAdapter.setText(this.subtitle, fourthTextText);
        }
        if ((0x40010804L & dirty) != 0L) {
            TextViewBindingAdapter.setText(this.title, firstTextText);
        }
        if ((0x40020804L & dirty) != 0L) {
            this.title.setVisibility(firstTextVisibility);
        }
        // Listeners are attached only on a full invalidation, in practice the one the constructor
        // triggers, since they never change afterwards.
        if ((0x40000000L & dirty) != 0L) {
            this.actionPanel.setOnClickListener(this.panelCallback);
            this.firstButton.setOnClickListener(this.firstCallback);
            this.secondButton.setOnClickListener(this.secondCallback);
            this.thirdButton.setOnClickListener(this.thirdCallback);
            this.fourthButton.setOnClickListener(this.fourthCallback);
            this.fifthButton.setOnClickListener(this.fifthCallback);
        }
        // firstButton takes its enabled state and visibility from the email state, matching click
        // source id 4.
        if ((0x44000a00L & dirty) != 0L) {
            this.firstButton.setEnabled(nearItemEnabled);
        }
        if ((0x48000a00L & dirty) != 0L) {
            this.firstButton.setVisibility(nearItemVisibility);
        }
        // secondButton follows the Facebook state, matching click source id 5.
        if ((0x40004802L & dirty) != 0L) {
            this.secondButton.setEnabled(middleItemEnabled);
        }
        if ((0x40008802L & dirty) != 0L) {
            this.secondButton.setVisibility(middleItemVisibility);
        }
        // thirdButton follows the more-info state, matching click source id 6.
        if ((0x40001801L & dirty) != 0L) {
            this.thirdButton.setEnabled(startItemEnabled);
        }
        if ((0x40002801L & dirty) != 0L) {
            this.thirdButton.setVisibility(startItemVisibility);
        }
        if ((0x41000880L & dirty) != 0L) {
            TextViewBindingAdapter.setText(this.description, fifthTextText);
        }
        // fourthButton follows the site state, matching click source id 3.
        if ((0x40400840L & dirty) != 0L) {
            this.fourthButton.setEnabled(endItemEnabled);
        }
        if ((0x40800840L & dirty) != 0L) {
            this.fourthButton.setVisibility(endItemVisibility);
        }
        if ((0x42000900L & dirty) != 0L) {
            this.imageView.setImageDrawable(image);
        }
        // fifthButton follows the share state, matching click source id 2.
        if ((0x50000c00L & dirty) != 0L) {
            this.fifthButton.setEnabled(farItemEnabled);
        }
        if ((0x60000c00L & dirty) != 0L) {
            this.fifthButton.setVisibility(farItemVisibility);
        }
        if ((0x40080810L & dirty) != 0L) {
            TextViewBindingAdapter.setText(this.detailText, thirdTextText);
        }
        if ((0x40100810L & dirty) != 0L) {
            this.detailText.setVisibility(thirdTextVisibility);
        }
        // A null movement method is passed on unchanged when the view model is null.
        if ((0x40000800L & dirty) != 0L) {
            this.detailText.setMovementMethod(movementMethod);
        }
        if ((0x40040808L & dirty) != 0L) {
            TextViewBindingAdapter.setText(this.footerText, secondTextText);
        }
    }
}
