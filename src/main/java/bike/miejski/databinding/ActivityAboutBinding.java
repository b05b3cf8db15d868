/*
 * View binding for the about screen's layout, which declares no data variables. The constructor
 * asks mapBindings to collect the root plus the fifteen views listed in sViewsWithIds into a
 * sixteen-slot array. It casts each slot into a public field and attaches the binding to the root.
 * The dirty-flag methods keep the usual pending/execute cycle, but executeBindings only clears the
 * flags because there is nothing to push into the views. bindView is the entry point for an
 * already inflated view and rejects any view not tagged as this layout.
 */
package bike.miejski.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import pl.melnorex.android.warsawbikepath.R;

public class ActivityAboutBinding extends android.databinding.ViewDataBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes =null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {

        // Maps each view id to its slot in the array that mapBindings returns; slot 0 is reserved
        // for the root, which is why numbering starts at 1.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put (R.id.about_main_root, 1);
        sViewsWithIds.put (R.id.main_app_bar, 2);
        sViewsWithIds.put (R.id.main_collapsing_toolbar, 3);
        sViewsWithIds.put (R.id.main_back_image, 4);
        sViewsWithIds.put (R.id.about_header_title, 5);
        sViewsWithIds.put (R.id.about_header_motto, 6);
        sViewsWithIds.put (R.id.about_header_description, 7);
        sViewsWithIds.put (R.id.main_toolbar, 8);
        sViewsWithIds.put (R.id.about_nested_content, 9);
        sViewsWithIds.put (R.id.about_rate_us, 10);
        sViewsWithIds.put (R.id.about_google_play, 11);
        sViewsWithIds.put (R.id.about_website, 12);
        sViewsWithIds.put (R.id.about_facebook, 13);
        sViewsWithIds.put (R.id.about_twitter, 14);
        sViewsWithIds.put (R.id.navigation_view, 15);
    }

    @NonNull public final ImageButton facebookButton;
    @NonNull public final ImageButton googlePlayButton;
    @NonNull public final TextView headerDescription;
    @NonNull public final TextView headerMotto;
    @NonNull public final TextView headerTitle;
    @NonNull public final CoordinatorLayout rootLayout;
    @NonNull public final NestedScrollView nestedContent;
    @NonNull public final TextView rateUsView;
    @NonNull public final ImageButton twitterButton;
    @NonNull public final ImageButton websiteButton;
    @NonNull public final DrawerLayout drawerLayout;
    @NonNull public final AppBarLayout appBar;
    @NonNull public final ImageView backImage;
    @NonNull public final CollapsingToolbarLayout collapsingToolbar;
    @NonNull public final Toolbar toolbar;
    @NonNull public final NavigationView navigationView;

    /**
     * -1 sets every bit, so a new binding reports pending until executeBindings() runs.
     */
    private long dirtyFlags = -1;
    public ActivityAboutBinding (@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super (bindingComponent, root, 0);
        // 16 is the fifteen views with ids plus the root; for example, the view with id
        // about_facebook lands in slot 13 and becomes facebookButton. A slot whose view is of
        // another type makes its cast throw ClassCastException.
        final Object[] bindings = mapBindings (bindingComponent, root, 16, sIncludes, sViewsWithIds);
        this.facebookButton = (ImageButton) bindings[13];
        this.googlePlayButton = (ImageButton) bindings[11];
        this.headerDescription = (TextView) bindings[7];
        this.headerMotto = (TextView) bindings[6];
        this.headerTitle = (TextView) bindings[5];
        this.rootLayout = (CoordinatorLayout) bindings[1];
        this.nestedContent = (NestedScrollView) bindings[9];
        this.rateUsView = (TextView) bindings[10];
        this.twitterButton = (ImageButton) bindings[14];
        this.websiteButton = (ImageButton) bindings[12];
        this.drawerLayout = (DrawerLayout) bindings[0];
        // Clears the layout tag that bindView checked, now that the views are mapped.
        this.drawerLayout.setTag (null);
        this.appBar = (AppBarLayout) bindings[2];
        this.backImage = (ImageView) bindings[4];
        this.collapsingToolbar = (CollapsingToolbarLayout) bindings[3];
        this.toolbar = (Toolbar) bindings[8];
        this.navigationView = (NavigationView) bindings[15];
        setRootTag (root);
        // Marks the new binding dirty and schedules its first executeBindings.
        invalidateAll ();
    }
    @Override
    protected void executeBindings () {
        final long dirtyFlags;
        // Reading and zeroing the flags under the binding's lock keeps a concurrent invalidateAll
        // from being lost between the two steps.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings () {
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
            // Replaces all flags with one bit, so hasPendingBindings() reports true until the next executeBindings().
            dirtyFlags = 0x1L;
        }
        requestRebind ();
    }

    @Override
    protected boolean onFieldChange (int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so no change ever marks the binding dirty.
        return false;
    }

    @NonNull
    public static ActivityAboutBinding bindView (@NonNull View view, @Nullable android.databinding.DataBindingComponent component) {
        // The tag written into the inflated root names the layout; any other tag, including null,
        // means the view came from a different layout and binding would mis-cast its children.
        if (!"layout/activity_about_0".equals (view.getTag ())) {
            throw new RuntimeException ("view tag isn't correct on view:" + view.getTag ());
        }
        return new ActivityAboutBinding (component, view);
    }
}
