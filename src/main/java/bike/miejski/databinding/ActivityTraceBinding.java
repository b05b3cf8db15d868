/*
 * Holds typed references to the trace activity's drawer layout, app bar, main and context toolbars
 * and navigation view, found once when bind builds the object. The layout declares no variables,
 * so the dirty flags only record that a rebind is pending. invalidateAll sets them and schedules
 * executeBindings, which clears them and applies nothing. bind is the only entry point and needs
 * the view to still carry the layout's marker tag.
 */
package bike.miejski.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;

import pl.melnorex.android.warsawbikepath.R;

public class ActivityTraceBinding extends android.databinding.ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    public final Toolbar contextToolbar;
    @NonNull
    public final DrawerLayout drawerLayout;
    @NonNull
    public final AppBarLayout mainAppBar;
    @NonNull
    public final Toolbar mainToolbar;
    @NonNull
    public final NavigationView navigationView;
    private long mDirtyFlags = -1;
    static {
        sViewsWithIds.put(R.id.main_app_bar, 1);
        sViewsWithIds.put(R.id.main_toolbar, 2);
        sViewsWithIds.put(R.id.context_toolbar, 3);
        sViewsWithIds.put(R.id.navigation_view, 4);
    }
    public ActivityTraceBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 5 is the array length: the root plus the four mapped views.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.contextToolbar = (Toolbar) bindings[3];
        this.drawerLayout = (DrawerLayout) bindings[0];
        // Clearing the root's tag removes the marker that bind checked, so calling bind on this
        // view again throws. setRootTag then records this binding on the root.
        this.drawerLayout.setTag(null);
        this.mainAppBar = (AppBarLayout) bindings[1];
        this.mainToolbar = (Toolbar) bindings[2];
        this.navigationView = (NavigationView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value counts, including the initial -1, so a fresh binding reports
            // pending work.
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
    public static ActivityTraceBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The view must be the root inflated from activity_trace with its marker tag intact. Any
        // other tag, including null, throws a RuntimeException that names the tag found.
        if (!"layout/activity_trace_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityTraceBinding(bindingComponent, view);
    }
}
