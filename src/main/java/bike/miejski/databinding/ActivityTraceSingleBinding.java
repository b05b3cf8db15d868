/*
 * Holds typed references to the single-trace activity's coordinator root, app bar and toolbar,
 * found once by mapBindings when bind builds the object. No variables are declared, so
 * invalidateAll, hasPendingBindings and executeBindings only set, test and clear the dirty flags,
 * and a rebind changes no view.
 */
package bike.miejski.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;

import pl.melnorex.android.warsawbikepath.R;

public class ActivityTraceSingleBinding extends android.databinding.ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    public final AppBarLayout mainAppBar;
    @NonNull
    public final Toolbar mainToolbar;
    private long mDirtyFlags = -1;
    @NonNull
    private final CoordinatorLayout coordinatorLayout;
    static {
        sViewsWithIds.put(R.id.main_app_bar, 1);
        sViewsWithIds.put(R.id.main_toolbar, 2);
    }
    public ActivityTraceSingleBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Three slots: the root plus the two mapped views.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mainAppBar = (AppBarLayout) bindings[1];
        this.mainToolbar = (Toolbar) bindings[2];
        this.coordinatorLayout = (CoordinatorLayout) bindings[0];
        // The coordinator stays private, so callers reach only the app bar and toolbar. Its marker
        // tag is cleared, so a second bind on the same view throws.
        this.coordinatorLayout.setTag(null);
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // With nothing bound, a pass only empties the flags so that hasPendingBindings turns
        // false.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // This layout declares no variables.
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @NonNull
    public static ActivityTraceSingleBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The view must be the root inflated from activity_trace_single with its marker tag
        // intact. Any other tag, including null, throws a RuntimeException that names the tag.
        if (!"layout/activity_trace_single_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityTraceSingleBinding(bindingComponent, view);
    }
}
