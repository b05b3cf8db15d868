/*
 * Binds a PoiBottomSheetViewModel to a layout holding a coordinator, a map view and a nested
 * scroll view, and pushes the view model's BottomSheetModel values (callback, peek height, state
 * and scroll position) onto the nested scroll view through the NestedScrollViewKt helpers. Setters
 * and change callbacks only set bits in mDirtyFlags under this object's lock and request a rebind.
 * executeBindings later takes and clears those bits, then rereads and applies only the values
 * whose masks they hit. The view model is watched as local field 1 and its bottom sheet model as
 * local field 0; field 0 is registered again on every pass that has dirty bits, so it follows
 * whatever model the view model returns at that time.
 */
package bike.miejski.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;

import com.e.a.binding.NestedScrollViewKt;
import com.e.a.state.BottomSheetModel;
import com.mapbox.mapboxsdk.maps.MapView;

import bike.miejski.poi.viewmodel.PoiBottomSheetViewModel;
import com.viewstate.core.ViewProperties;
import pl.melnorex.android.warsawbikepath.R;

public class FragmentPoiSingleBinding extends android.databinding.ViewDataBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes =null;

    @Nullable
    private static final SparseIntArray sViewsWithIds=new SparseIntArray();

    static{
        // Views found by id rather than by binding tag go into the bindings array at the given
        // indices, here 2 and 3.
        sViewsWithIds.put(R.id.map_view,2);
        sViewsWithIds.put(R.id.tmp_bottom_sheet,3);
    }

    // views
    @NonNull
    private final NestedScrollView nestedScroll;

    @NonNull
    public final CoordinatorLayout coordinatorLayout;

    @NonNull
    public final MapView mapView;

    @NonNull
    public final NestedScrollView tmpBottomSheet;

    // variables
    @Nullable
    private PoiBottomSheetViewModel viewModel;

    /**
     * Bit meanings: 0x1 bottom sheet model changed as a whole, 0x2 view model set or changed, 0x4
     * peekHeight, 0x8 scrollY, 0x10 scrollX, 0x20 currentState, 0x40 full invalidation. The
     * starting value of -1 sets every bit, but the constructor's call to invalidateAll replaces it
     * with 0x40 before any pass runs.
     */
    private long mDirtyFlags =-1L;

    public FragmentPoiSingleBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root){

        // The 2 matches the two local field ids, 0 and 1, dispatched in onFieldChange(int, Object, int).
        super(bindingComponent,root,2);

        // Fills 4 slots: the root and the nested scroll view at 0 and 1 from their tags, and the
        // map view and tmpBottomSheet at 2 and 3 through sViewsWithIds.
        final Object[] bindings=mapBindings(bindingComponent,root,4,sIncludes,sViewsWithIds);

        this.mapView=(MapView)bindings[2];

        this.nestedScroll=(NestedScrollView)bindings[1];

        // Clears the tag that mapBindings used to find this view. The map view and tmpBottomSheet
        // are found by id, so their tags are not touched.
        this.nestedScroll.setTag(null);

        this.coordinatorLayout=(CoordinatorLayout)bindings[0];

        this.coordinatorLayout.setTag(null);

        this.tmpBottomSheet=(NestedScrollView)bindings[3];

        // Stores this binding on the root view so that DataBindingUtil.getBinding can return it
        // later.
        setRootTag(root);

        // Schedules the first full pass, because nothing has been applied to the views yet.
        invalidateAll();
    }


    @Override
    public boolean hasPendingBindings(){
        synchronized(this){
            // Read under the same lock that every flag write takes; true until executeBindings has
            // consumed the bits.
            return mDirtyFlags!=0;
        }
    }

    public void invalidateAll(){
        synchronized(this){
            // Every mask in executeBindings() contains 0x40 (0x7f, 0x47, 0x43, 0x63, 0x5b), so this one bit
            // forces every value to be read and applied again.
            mDirtyFlags=0x40L;
        }

        requestRebind();
    }


    @NonNull
    public static FragmentPoiSingleBinding inflate(@NonNull LayoutInflater inflater){
        return inflate(inflater,android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentPoiSingleBinding inflate(@NonNull LayoutInflater inflater,@Nullable android.databinding.DataBindingComponent bindingComponent){
        // Inflates with no parent and without attaching, so the caller must add the returned root
        // view to the hierarchy itself.
        return bind(inflater.inflate(R.layout.fragment_poi_single,null,false),bindingComponent);
    }

    @NonNull
    public static FragmentPoiSingleBinding bind(@NonNull View view,@Nullable android.databinding.DataBindingComponent bindingComponent){
        // The layout root carries this tag; any other view, including one from a different layout,
        // throws.
        if("layout/fragment_poi_single_0".equals(view.getTag())){
            return new FragmentPoiSingleBinding(bindingComponent,view);
        }
        throw new RuntimeException("view tag isn't correct on view:"+view.getTag());
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // 37 is the id this binding uses for viewModel, and setViewModel passes the same id to
        // notifyPropertyChanged. Any other id returns false so the caller knows the variable is
        // not part of this layout.
        if (37 != variableId) {
            return false;
        }
        setViewModel((PoiBottomSheetViewModel) variable);
        return true;
    }

    public void setViewModel(@Nullable PoiBottomSheetViewModel viewModel){
        // Moves the field-1 listener from the previous view model to this one; null leaves no
        // listener.
        updateRegistration(1,viewModel);
        this.viewModel=viewModel;
        synchronized(this){
            // 0x2 is in every mask in executeBindings, so the next pass fetches the bottom sheet
            // model from the new view model and reapplies all four outputs.
            mDirtyFlags|=0x2L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId,Object object,int fieldId){
        switch(localFieldId){
            case 0:
                return onChangeBottomSheetData((BottomSheetModel)object,fieldId);
            case 1:
                return onChangeViewModel((PoiBottomSheetViewModel)object,fieldId);
        }
        return false;
    }

    private boolean onChangeViewModel(PoiBottomSheetViewModel viewModel,int fieldId){
        // Only field id 0 marks the view model dirty; every other property change on it returns
        // false and leaves the flags as they are.
        switch(fieldId){
            case 0:{
                synchronized(this){
                    mDirtyFlags|=0x2L;
                }
                return true;
            }
        }
        return false;
    }

    // fieldId is the id of the changed property; each one marks its own dirty bit
    private boolean onChangeBottomSheetData(BottomSheetModel BottomSheetData,int fieldId){
        switch(fieldId){
            // Field 0 sets 0x1, which is in every mask, so every value is read again from the same
            // model.
            case 0:{
                synchronized(this){
                    mDirtyFlags|=0x1L;
                }
                return true;
            }
            case ViewProperties.peekHeight:{
                synchronized(this){
                    mDirtyFlags|=0x4L;
                }
                return true;
            }
            case ViewProperties.scrollY:{
                synchronized(this){
                    mDirtyFlags|=0x8L;
                }
                return true;
            }
            case ViewProperties.scrollX:{
                synchronized(this){
                    mDirtyFlags|=0x10L;
                }
                return true;
            }
            case ViewProperties.currentState:{
                synchronized(this){
                    mDirtyFlags|=0x20L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings(){
        long dirtyFlags=0;
        synchronized(this){
            // Taking and clearing the flags inside one lock means any bit set while this pass runs
            // stays set for the next pass instead of being lost.
            dirtyFlags=mDirtyFlags;
            mDirtyFlags=0;
        }

        // field declarations
        BottomSheetModel bottomSheetBehavior=null;
        int scrollY=0;
        int peekHeight=0;
        int scrollX=0;
        BottomSheetBehavior.BottomSheetCallback bottomSheetCallback=null;
        int currentState=0;
        // end declarations
        PoiBottomSheetViewModel viewModel=this.viewModel;



        if(dirtyFlags!=0L){
            // 0x7f covers all seven bits, so any dirty bit fetches the model from the view model
            // again. A null view model leaves the model null, and then every output gets its
            // default.
            if((dirtyFlags&0x7fL)!=0L){
                if(viewModel!=null){
                    bottomSheetBehavior=viewModel.getBottomSheetBehavior();
                }
                // Re-registers local field 0 on the current model; a null model removes the
                // listener from the old one.
                updateRegistration(0,bottomSheetBehavior);

                // 0x47 = 0x40|0x4|0x2|0x1, so property bit 0x4 (field 25) refreshes only peekHeight.
                if((dirtyFlags&0x47L)!=0L){
                    if(bottomSheetBehavior!=null){
                        // read bottomSheetBehavior.peekHeight
                        peekHeight=bottomSheetBehavior.getPeekHeight();
                    }
                }
                // 0x43 has no property bit of its own, so the callback is read again only when the
                // model or view model changes as a whole, or on invalidateAll.
                if((dirtyFlags&0x43L)!=0L){
                    if(bottomSheetBehavior!=null){
                        // read bottomSheetBehavior.bottomSheetCallback
                        bottomSheetCallback=bottomSheetBehavior.getBottomSheetCallback();
                    }
                }
                if((dirtyFlags&0x63L)!=0L){
                    if(bottomSheetBehavior!=null){
                        // read bottomSheetBehavior.currentState
                        currentState=bottomSheetBehavior.getCurrentState();
                    }
                }
                // Both coordinates are read together: a change to either one (0x8 or 0x10) passes
                // both to scrollNestedTo.
                if((dirtyFlags&0x5bL)!=0L){
                    if(bottomSheetBehavior!=null){
                        // read bottomSheetBehavior.scrollY
                        scrollY=bottomSheetBehavior.getScrollY();
                        // read bottomSheetBehavior.scrollX
                        scrollX=bottomSheetBehavior.getScrollX();
                    }
                }
            }
        }
        // batch finished
        if((dirtyFlags&0x43L)!=0){
            NestedScrollViewKt.setBottomSheetCallback(this.nestedScroll,bottomSheetCallback);
        }
        if((dirtyFlags&0x47L)!=0){
            // With no model, a peek height of 0 is applied, just as the callback becomes null, the
            // state 0 and the scroll position (0, 0).
            NestedScrollViewKt.setBottomSheetPeekHeight(this.nestedScroll,peekHeight);
        }
        if((dirtyFlags&0x63L)!=0){
            NestedScrollViewKt.setBottomSheetState(this.nestedScroll,currentState);
        }
        if((dirtyFlags&0x5bL)!=0){
            // Example: a scrollX change sets 0x10. 0x10 & 0x5b is nonzero, while 0x43, 0x47 and
            // 0x63 give zero, so this is the only call made in that pass.
            NestedScrollViewKt.scrollNestedTo(this.nestedScroll,scrollX,scrollY);
        }
    }
}
