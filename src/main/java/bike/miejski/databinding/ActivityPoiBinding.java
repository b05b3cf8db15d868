/*
 * View binding for the POI list screen's layout, which has no data variables. mapBindings fills a
 * five-slot array with the root DrawerLayout and the four views with ids. The constructor casts
 * them into public fields, and bindView checks the layout tag before building the binding. The
 * dirty flags only track whether a rebind is pending; executeBindings has nothing to apply.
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
import android.widget.TextView;

import pl.melnorex.android.warsawbikepath.R;

public class ActivityPoiBinding extends android.databinding.ViewDataBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes =null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {

        sViewsWithIds = new SparseIntArray();
        // Slot 0 goes to the root, so the listed views take slots 1 through 4; around_location,
        // for instance, becomes aroundLocation via slot 3.
        sViewsWithIds.put (R.id.main_app_bar, 1);
        sViewsWithIds.put (R.id.main_toolbar, 2);
        sViewsWithIds.put (R.id.around_location, 3);
        sViewsWithIds.put (R.id.navigation_view, 4);
    }

    @NonNull public final TextView aroundLocation;
    @NonNull public final DrawerLayout drawerLayout;
    @NonNull public final AppBarLayout appBar;
    @NonNull public final Toolbar toolbar;
    @NonNull public final NavigationView navigationView;

    private long dirtyFlags = -1;
    public ActivityPoiBinding (@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super (bindingComponent, root, 0);
        final Object[] bindings = mapBindings (bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.aroundLocation = (TextView) bindings[3];
        this.drawerLayout = (DrawerLayout) bindings[0];
        // The root's layout tag has served its purpose once the views are mapped, so it is cleared
        // before setRootTag attaches the binding.
        this.drawerLayout.setTag (null);
        this.appBar = (AppBarLayout) bindings[1];
        this.toolbar = (Toolbar) bindings[2];
        this.navigationView = (NavigationView) bindings[4];
        setRootTag (root);
        invalidateAll ();
    }
    @Override
    protected void executeBindings () {
        final long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings () {
        // Nonzero means invalidateAll ran after the last executeBindings.
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // This layout declares no variables.
        return false;
    }

    public void invalidateAll () {
        synchronized (this) {
            // Any set bit marks the binding dirty; requestRebind then schedules executeBindings to
            // clear it.
            dirtyFlags = 0x1L;
        }
        requestRebind ();
    }

    @Override
    protected boolean onFieldChange (int localFieldId, Object object, int fieldId) {
        return false;
    }

    @NonNull
    public static ActivityPoiBinding bindView (@NonNull View view, @Nullable android.databinding.DataBindingComponent component) {
        // Throws instead of casting views from an unexpected layout.
        if (!"layout/activity_poi_0".equals (view.getTag ())) {
            throw new RuntimeException ("view tag isn't correct on view:" + view.getTag ());
        }
        return new ActivityPoiBinding (component, view);
    }
}
