/*
 * Gives typed access to the views of the fragment_poi layout: a constraint-layout root holding a
 * text view, an image view, a progress bar and a recycler view. The static inflate and bind
 * methods create the binding, and the constructor pulls each view out of the inflated tree into a
 * final field. The layout has no variables or expressions, so executing bindings only clears the
 * dirty flags.
 */
package bike.miejski.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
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

import pl.melnorex.android.warsawbikepath.R;

public class FragmentPoiBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Each value is that view's slot in the array mapBindings returns; slot 0 is reserved for
        // the root, so the ids take 1 to 4.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.emptyDescription, 1);
        sViewsWithIds.put(R.id.emptyImage, 2);
        sViewsWithIds.put(R.id.progress, 3);
        sViewsWithIds.put(R.id.recycleView, 4);
    }

    /**
     * All bits start set, so a new binding reports pending bindings until executeBindings first
     * runs.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final TextView emptyDescription;
    @NonNull
    public final ImageView emptyImage;
    @NonNull
    public final ProgressBar progress;
    @NonNull
    public final RecyclerView recycleView;
    @NonNull
    private final ConstraintLayout rootLayout;

    public FragmentPoiBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        super(bindingComponent, view, 0);
        // The size 5 covers the root plus the four id-mapped views.
        Object[] bindings = mapBindings(bindingComponent, view, 5, sIncludes, sViewsWithIds);
        this.emptyDescription = (TextView) bindings[1];
        this.emptyImage = (ImageView) bindings[2];
        this.rootLayout = (ConstraintLayout) bindings[0];
        // The root's layout tag is cleared once it has been mapped, and setRootTag then records
        // this binding on the view.
        this.rootLayout.setTag(null);
        this.progress = (ProgressBar) bindings[3];
        this.recycleView = (RecyclerView) bindings[4];
        setRootTag(view);
        invalidateAll();
    }

    @NonNull
    public static FragmentPoiBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentPoiBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (FragmentPoiBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_poi, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentPoiBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only the root of this inflated layout carries this tag; any other view, or a view with a
        // null tag, makes bind throw.
        if ("layout/fragment_poi_0".equals(view.getTag())) {
            return new FragmentPoiBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false means no observed field change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The flags are read and reset under the lock, but no expressions depend on them.
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Returning false tells the caller that the variable was not accepted.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // This layout declares no variables.
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            // The flag is set under the lock before requestRebind schedules executeBindings, so
            // hasPendingBindings reports true until that run.
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }
}
