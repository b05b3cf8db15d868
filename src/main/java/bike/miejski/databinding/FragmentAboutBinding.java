/*
 * Holds typed references to the about screen's views: a heading and five profiles, each with an
 * avatar, a name and a role, under a ConstraintLayout root. The static id map fixes a slot for
 * each view, mapBindings fills an array with those slots, and the constructor casts each slot to
 * its field. There are no bound variables, so executeBindings only clears the dirty flags. inflate
 * builds the view tree through DataBindingUtil, while bind wraps a view that was already inflated
 * and still carries the layout's marker tag.
 */
package bike.miejski.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import pl.melnorex.android.warsawbikepath.R;

public class FragmentAboutBinding extends android.databinding.ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    public final TextView meetTheTeam;
    @NonNull
    public final CircleImageView profile1Avatar;
    @NonNull
    public final TextView profile1Name;
    @NonNull
    public final TextView profile1Role;
    @NonNull
    public final CircleImageView profile2Avatar;
    @NonNull
    public final TextView profile2Name;
    @NonNull
    public final TextView profile2Role;
    @NonNull
    public final CircleImageView profile3Avatar;
    @NonNull
    public final TextView profile3Name;
    @NonNull
    public final TextView profile3Role;
    @NonNull
    public final CircleImageView profile4Avatar;
    @NonNull
    public final TextView profile4Name;
    @NonNull
    public final TextView profile4Role;
    @NonNull
    public final CircleImageView profile5Avatar;
    @NonNull
    public final TextView profile5Name;
    @NonNull
    public final TextView profile5Role;
    /**
     * -1 sets every bit, so the binding counts as pending until the first executeBindings. The
     * constructor's invalidateAll replaces it with 0x1.
     */
    private long mDirtyFlags = -1;
    @NonNull
    private final ConstraintLayout root;
    static {
        sViewsWithIds.put(R.id.about_meet_the_team, 1);
        sViewsWithIds.put(R.id.about_profile_1_avatar, 2);
        sViewsWithIds.put(R.id.about_profile_1_name, 3);
        sViewsWithIds.put(R.id.about_profile_1_role, 4);
        sViewsWithIds.put(R.id.about_profile_2_avatar, 5);
        sViewsWithIds.put(R.id.about_profile_2_name, 6);
        sViewsWithIds.put(R.id.about_profile_2_role, 7);
        sViewsWithIds.put(R.id.about_profile_3_avatar, 8);
        sViewsWithIds.put(R.id.about_profile_3_name, 9);
        sViewsWithIds.put(R.id.about_profile_3_role, 10);
        sViewsWithIds.put(R.id.about_profile_4_avatar, 11);
        sViewsWithIds.put(R.id.about_profile_4_name, 12);
        sViewsWithIds.put(R.id.about_profile_4_role, 13);
        sViewsWithIds.put(R.id.about_profile_5_avatar, 14);
        sViewsWithIds.put(R.id.about_profile_5_name, 15);
        sViewsWithIds.put(R.id.about_profile_5_role, 16);
    }
    public FragmentAboutBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 17 is the root plus the sixteen mapped views. If a layout view's class doesn't match its
        // cast below, a ClassCastException is thrown here.
        final Object[] bindings = mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds);
        this.meetTheTeam = (TextView) bindings[1];
        this.profile1Avatar = (CircleImageView) bindings[2];
        this.profile1Name = (TextView) bindings[3];
        this.profile1Role = (TextView) bindings[4];
        this.profile2Avatar = (CircleImageView) bindings[5];
        this.profile2Name = (TextView) bindings[6];
        this.profile2Role = (TextView) bindings[7];
        this.profile3Avatar = (CircleImageView) bindings[8];
        this.profile3Name = (TextView) bindings[9];
        this.profile3Role = (TextView) bindings[10];
        this.profile4Avatar = (CircleImageView) bindings[11];
        this.profile4Name = (TextView) bindings[12];
        this.profile4Role = (TextView) bindings[13];
        this.profile5Avatar = (CircleImageView) bindings[14];
        this.profile5Name = (TextView) bindings[15];
        this.profile5Role = (TextView) bindings[16];
        this.root = (ConstraintLayout) bindings[0];
        // Clears the marker tag that bind checks, so a second bind on the same view throws.
        this.root.setTag(null);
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
                // Assigning replaces any earlier bits; requestRebind then schedules the pass that
                // clears them.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @NonNull
    public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes the default component set on DataBindingUtil.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates fragment_about and creates its binding. The cast holds as long
        // as that layout maps to this class.
        return (FragmentAboutBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_about, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentAboutBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // A view without the fragment_about marker tag, null included, throws a RuntimeException
        // that names the tag found.
        if (!"layout/fragment_about_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentAboutBinding(bindingComponent, view);
    }
}
