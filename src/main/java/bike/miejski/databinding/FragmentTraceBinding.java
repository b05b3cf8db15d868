/*
 * Binds a TraceListViewModel to a layout holding a recycler view, a progress bar, and a text view
 * with an image view. It takes three state objects from the view model: the trace list as
 * RecyclerState<TraceAdapter>, and the empty view and the loading view as ClickBase. Each state
 * object is watched as its own local field (0 list, 1 empty view, 2 loading view, 3 view model),
 * and its callbacks set dirty bits. executeBindings reads those bits once, fetches again only the
 * state objects whose groups were hit, and applies visibility and RecyclerView settings through
 * RecyclerViewKt. A visible value of true maps to VISIBLE, while false or a missing object maps to
 * GONE.
 */
package bike.miejski.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.e.a.binding.RecyclerViewKt;
import com.e.a.state.ClickBase;
import com.e.a.state.RecyclerState;
import bike.miejski.trace.view.TraceAdapter;
import bike.miejski.trace.viewmodel.TraceListViewModel;
import com.viewstate.core.ViewProperties;
import pl.melnorex.android.warsawbikepath.R;

public class FragmentTraceBinding extends android.databinding.ViewDataBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes =null;

    @Nullable
    private static final SparseIntArray sViewsWithIds =null;

    // views
    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final TextView textView;

    @NonNull
    private final ConstraintLayout constraintLayout;

    // variables
    @Nullable
    private TraceListViewModel viewModel;

    /**
     * Bit meanings: 0x1 list, 0x2 empty view and 0x4 loading view each changed as a whole, 0x8
     * view model, 0x10 list visible, 0x20 adapter, 0x40 fixedSize, 0x80 itemAnimator, 0x100
     * itemDecoration, 0x200 layoutManager, 0x400 empty view visible, 0x800 loading view visible,
     * 0x1000 full invalidation. The starting value of -1 is replaced by invalidateAll in the
     * constructor.
     */
    private long mDirtyFlags =-1L;

    public FragmentTraceBinding(@NonNull android.databinding.DataBindingComponent bindingComponent,@NonNull View root){

        // The 4 matches the local field ids 0 to 3 dispatched in onFieldChange(int, Object, int).
        super(bindingComponent,root,4);

        // Fills 5 slots from binding tags: 0 the root, 1 the text view, 2 the image view, 3 the
        // progress bar, 4 the recycler view. Each one then has its tag cleared below.
        final Object[] bindings=mapBindings(bindingComponent,root,5,sIncludes,sViewsWithIds);

        this.textView=(TextView)bindings[1];

        this.textView.setTag(null);

        this.imageView=(ImageView)bindings[2];

        this.imageView.setTag(null);

        this.constraintLayout=(ConstraintLayout)bindings[0];

        this.constraintLayout.setTag(null);

        this.progressBar=(ProgressBar)bindings[3];

        this.progressBar.setTag(null);

        this.recyclerView=(RecyclerView)bindings[4];

        this.recyclerView.setTag(null);

        // Stores this binding on the root view so that DataBindingUtil.getBinding can return it
        // later.
        setRootTag(root);

        // Schedules the first full pass, because the views have not received any values yet.
        invalidateAll();
    }


    @Override
    public boolean hasPendingBindings(){
        synchronized(this){
            // Read under the same lock that every flag write takes.
            return mDirtyFlags!=0;
        }
    }

    public void invalidateAll(){
        synchronized(this){
            // Every mask in executeBindings() contains 0x1000, including 0x1fff, so this one bit makes every
            // view update again.
            mDirtyFlags=0x1000L;
        }

        requestRebind();
    }


    @NonNull
    public static FragmentTraceBinding inflate(@NonNull LayoutInflater inflater,@Nullable ViewGroup root,boolean attachToRoot){
        return inflate(inflater,root,attachToRoot,android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentTraceBinding inflate(@NonNull LayoutInflater inflater,@Nullable ViewGroup root,boolean attachToRoot,@Nullable android.databinding.DataBindingComponent bindingComponent){
        // Goes through DataBindingUtil with the given parent, so the parent's layout params apply,
        // and the view is attached only when attachToRoot is true.
        return (FragmentTraceBinding)android.databinding.DataBindingUtil.inflate(inflater,R.layout.fragment_trace,root,attachToRoot,bindingComponent);
    }

    @NonNull
    public static FragmentTraceBinding bind(@NonNull View view,@Nullable android.databinding.DataBindingComponent bindingComponent){
        // The layout root carries this tag; any other view throws.
        if("layout/fragment_trace_0".equals(view.getTag())){
            return new FragmentTraceBinding(bindingComponent,view);
        }
        throw new RuntimeException("view tag isn't correct on view:"+view.getTag());
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // 37 is the viewModel variable id, which setViewModel also reports through
        // notifyPropertyChanged. Any other id returns false.
        if (37 != variableId) {
            return false;
        }
        setViewModel((TraceListViewModel) variable);
        return true;
    }

    public void setViewModel(@Nullable TraceListViewModel viewModel){
        // Local field 3 is the view model; this moves its listener to the new one, and null
        // removes it.
        updateRegistration(3,viewModel);
        this.viewModel=viewModel;
        synchronized(this){
            // 0x8 is in all three group masks (0x13f9, 0x140a, 0x180c), so the next pass fetches
            // the list, the empty view and the loading view again from the new model.
            mDirtyFlags|=0x8L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId,Object object,int fieldId){
        switch(localFieldId){
            case 0:
                return onChangeTraceItems((RecyclerState<TraceAdapter>)object,fieldId);
            case 1:
                return onChangeTraceData((ClickBase)object,fieldId);
            case 2:
                return onChangeTraceStatus((ClickBase)object,fieldId);
            case 3:
                return onChangeViewModel((TraceListViewModel)object,fieldId);
        }
        return false;
    }

    private boolean onChangeViewModel(TraceListViewModel viewModel,int fieldId){
        // Only field id 0 counts; other property changes on the view model return false.
        switch(fieldId){
            case 0:{
                synchronized(this){
                    mDirtyFlags|=0x8L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeTraceData(ClickBase TraceData,int fieldId){
        // Both bits belong only to the 0x140a group, so an empty view change touches just the text
        // and image views.
        switch(fieldId){
            case 0:{
                synchronized(this){
                    mDirtyFlags|=0x2L;
                }
                return true;
            }
            // visible
            case ViewProperties.visible:{
                synchronized(this){
                    mDirtyFlags|=0x400L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeTraceStatus(ClickBase TraceStatus,int fieldId){
        // 0x4 and 0x800 appear only in 0x180c, so a loading view change updates just the progress
        // bar.
        switch(fieldId){
            case 0:{
                synchronized(this){
                    mDirtyFlags|=0x4L;
                }
                return true;
            }
            // visible
            case ViewProperties.visible:{
                synchronized(this){
                    mDirtyFlags|=0x800L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeTraceItems(RecyclerState<TraceAdapter> TraceItems,int fieldId){
        // Each RecyclerState property has its own bit, and that bit is in exactly one apply mask.
        // Example: an adapter change sets 0x20, which only 0x1029 contains. Field 0 sets 0x1,
        // which is in all six list masks.
        switch(fieldId){
            case 0:{
                synchronized(this){
                    mDirtyFlags|=0x1L;
                }
                return true;
            }
            // visible
            case ViewProperties.visible:{
                synchronized(this){
                    mDirtyFlags|=0x10L;
                }
                return true;
            }
            // adapter
            case ViewProperties.adapter:{
                synchronized(this){
                    mDirtyFlags|=0x20L;
                }
                return true;
            }
            // fixedSize
            case ViewProperties.fixedSize:{
                synchronized(this){
                    mDirtyFlags|=0x40L;
                }
                return true;
            }
            // itemAnimator
            case ViewProperties.itemAnimator:{
                synchronized(this){
                    mDirtyFlags|=0x80L;
                }
                return true;
            }
            // itemDecoration
            case ViewProperties.itemDecoration:{
                synchronized(this){
                    mDirtyFlags|=0x100L;
                }
                return true;
            }
            // layoutManager
            case ViewProperties.layoutManager:{
                synchronized(this){
                    mDirtyFlags|=0x200L;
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
            dirtyFlags=mDirtyFlags;
            // Taking and clearing inside one lock keeps any bit set during this pass for the next
            // pass.
            mDirtyFlags=0;
        }

        // field declarations
        int traceDataVISIBLE=0;
        int traceStatusVISIBLE=0;
        RecyclerView.ItemDecoration traceItemsItemDecoration=null;
        ClickBase traceStatus=null;
        RecyclerView.ItemAnimator traceItemsItemAnimator=null;
        TraceAdapter traceItemsAdapter=null;
        boolean traceItemsFixedSize=false;
        TraceListViewModel viewModel=this.viewModel;
        RecyclerView.LayoutManager traceItemsLayoutManager=null;
        RecyclerState<TraceAdapter> traceItems=null;
        boolean traceStatusVisible=false;
        int traceItemsVisibility=0;
        boolean traceItemsVisible=false;
        boolean traceDataVisible=false;
        ClickBase traceData=null;
        // end declarations



        if(dirtyFlags!=0L){
            // 0x1fff covers the thirteen bits from 0x1 to 0x1000, so any stored change enters this
            // block.
            if((dirtyFlags&0x1fffL)!=0L){
                // 0x13f9 leaves out 0x2, 0x4, 0x400 and 0x800, so a change to the empty view or
                // the loading view does not fetch the list again or re-register field 0.
                if((dirtyFlags&0x13f9L)!=0L){
                    if(viewModel!=null){
                        traceItems=viewModel.getTraceList();
                    }
                    // Re-registers local field 0 on the list currently returned; with no view
                    // model it is null and the old listener is removed.
                    updateRegistration(0,traceItems);

                    if((dirtyFlags&0x1029L)!=0L){
                        if(traceItems!=null){
                            // read traceItems.adapter
                            traceItemsAdapter=traceItems.getAdapter();
                        }
                    }
                    if((dirtyFlags&0x1109L)!=0L){
                        if(traceItems!=null){
                            // read traceItems.itemDecoration
                            traceItemsItemDecoration=traceItems.getItemDecoration();
                        }
                    }
                    if((dirtyFlags&0x1209L)!=0L){
                        if(traceItems!=null){
                            // read traceItems.layoutManager
                            traceItemsLayoutManager=traceItems.getLayoutManager();
                        }
                    }
                    if((dirtyFlags&0x1049L)!=0L){
                        if(traceItems!=null){
                            // read traceItems.fixedSize
                            traceItemsFixedSize=traceItems.isFixedSize();
                        }
                    }
                    if((dirtyFlags&0x1089L)!=0L){
                        if(traceItems!=null){
                            // read traceItems.itemAnimator
                            traceItemsItemAnimator=traceItems.getItemAnimator();
                        }
                    }
                    if((dirtyFlags&0x1019L)!=0L){
                        if(traceItems!=null){
                            // read traceItems.visible
                            traceItemsVisible=traceItems.isVisible();
                        }
                        if((dirtyFlags&0x1019L)!=0L){
                            if(traceItemsVisible){
                                dirtyFlags|=0x10000L;
                            }else{
                                dirtyFlags|=0x8000L;
                            }
                        }
                        // A missing list leaves traceItemsVisible false, so the recycler view is
                        // set to GONE.
                        traceItemsVisibility=traceItemsVisible?View.VISIBLE:View.GONE;
                    }
                }
                // Example: the empty view's visible becomes true and sets 0x400. Only 0x140a
                // contains 0x400, so only this block runs and the text and image views become
                // VISIBLE.
                if((dirtyFlags&0x140aL)!=0L){
                    if(viewModel!=null){
                        traceData=viewModel.getEmptyView();
                    }
                    // Local field 1 follows whatever empty view object the view model returns now.
                    updateRegistration(1,traceData);

                    if((dirtyFlags&0x140aL)!=0L){
                        if(traceData!=null){
                            // read traceData.visible
                            traceDataVisible=traceData.isVisible();
                        }
                        if((dirtyFlags&0x140aL)!=0L){
                            if(traceDataVisible){
                                dirtyFlags|=0x40000L;
                            }else{
                                dirtyFlags|=0x20000L;
                            }
                        }
                        traceDataVISIBLE=traceDataVisible?View.VISIBLE:View.GONE;
                    }
                }
                // Example: the loading view's visible becomes false and sets 0x800. 0x13f9 & 0x800
                // and 0x140a & 0x800 are zero, so only this block reads again and the progress bar
                // is set to GONE.
                if((dirtyFlags&0x180cL)!=0L){
                    if(viewModel!=null){
                        traceStatus=viewModel.getLoadingView();
                    }
                    // Local field 2 follows whatever loading view object the view model returns
                    // now.
                    updateRegistration(2,traceStatus);

                    if((dirtyFlags&0x180cL)!=0L){
                        if(traceStatus!=null){
                            // read traceStatus.visible
                            traceStatusVisible=traceStatus.isVisible();
                        }
                        if((dirtyFlags&0x180cL)!=0L){
                            if(traceStatusVisible){
                                dirtyFlags|=0x4000L;
                            }else{
                                dirtyFlags|=0x2000L;
                            }
                        }
                        traceStatusVISIBLE=traceStatusVisible?View.VISIBLE:View.GONE;
                    }
                }
            }
        }
        // batch finished
        if((dirtyFlags&0x140aL)!=0){
            // Both views take one value, so they are shown and hidden together by the empty view
            // state.
            this.textView.setVisibility(traceDataVISIBLE);
            this.imageView.setVisibility(traceDataVISIBLE);
        }
        if((dirtyFlags&0x180cL)!=0){
            this.progressBar.setVisibility(traceStatusVISIBLE);
        }
        if((dirtyFlags&0x1019L)!=0){
            this.recyclerView.setVisibility(traceItemsVisibility);
        }
        if((dirtyFlags&0x1029L)!=0){
            // Without a list state the helpers receive null or false, because the locals keep
            // their initial values.
            RecyclerViewKt.setRecyclerAdapter(this.recyclerView,traceItemsAdapter);
        }
        if((dirtyFlags&0x1049L)!=0){
            RecyclerViewKt.setRecyclerFixedSize(this.recyclerView,traceItemsFixedSize);
        }
        if((dirtyFlags&0x1089L)!=0){
            RecyclerViewKt.setRecyclerItemAnimator(this.recyclerView,traceItemsItemAnimator);
        }
        if((dirtyFlags&0x1109L)!=0){
            // Called with the current decoration whenever 0x1109 is hit, which includes full
            // invalidation and view model changes as well as itemDecoration changes.
            RecyclerViewKt.addRecyclerItemDecoration(this.recyclerView,traceItemsItemDecoration);
        }
        if((dirtyFlags&0x1209L)!=0){
            RecyclerViewKt.setRecyclerLayoutManager(this.recyclerView,traceItemsLayoutManager);
        }
    }
}
