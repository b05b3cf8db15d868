/*
 * Maps a root view's tag to a layout id, a layout id to the binding class that wraps that view,
 * and a property id back to its name. A caller first passes the view's tag to getLayoutId, then
 * hands the id and the view to getDataBinder. Both answer 0 or null for anything not listed, and
 * the View[] overload always answers null. convertBrIdToString reads a fixed table held in a
 * nested class. The class keeps no per-instance state, so one instance can serve every lookup.
 */
package android.databinding;

import android.view.View;

import bike.miejski.databinding.*;
import pl.melnorex.android.warsawbikepath.R;

/**
 * Stands in for the mapper the data binding compiler generates: DataBindingUtil creates it to
 * turn a layout id into that layout's binding, and ViewDataBinding reads TARGET_MIN_SDK. R's
 * layout ids are not constants here, so the lookups are if-chains rather than switches.
 */
class DataBinderMapper {
    // The app's minSdkVersion; at 14 or above, bindings keep themselves in the
    // R.id.dataBinding tag of the root view.
    final static int TARGET_MIN_SDK = 21;

    public DataBinderMapper() {
    }

    /**
     * Serves a single root view. Each branch calls the static factory of the binding class that
     * belongs to that layout, and the caller receives the result as a plain ViewDataBinding.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // The seven activity layouts go through bindView and every other layout through bind; both
        // receive the same view and component.
        if (layoutId == R.layout.activity_about) {
            return ActivityAboutBinding.bindView(view, bindingComponent);
        }
        if (layoutId == R.layout.activity_map) {
            return ActivityMapBinding.bindView(view, bindingComponent);
        }
        if (layoutId == R.layout.activity_poi) {
            return ActivityPoiBinding.bindView(view, bindingComponent);
        }
        if (layoutId == R.layout.activity_poi_single) {
            return ActivityPoiSingleBinding.bindView(view, bindingComponent);
        }
        if (layoutId == R.layout.activity_settings_common) {
            return ActivitySettingsCommonBinding.bindView(view, bindingComponent);
        }
        if (layoutId == R.layout.activity_trace) {
            return ActivityTraceBinding.bind(view, bindingComponent);
        }
        if (layoutId == R.layout.activity_trace_single) {
            return ActivityTraceSingleBinding.bind(view, bindingComponent);
        }
        if (layoutId == R.layout.fragment_about) {
            return FragmentAboutBinding.bind(view, bindingComponent);
        }
        if (layoutId == R.layout.fragment_legend) {
            return FragmentLegendBinding.bind(view, bindingComponent);
        }
        if (layoutId == R.layout.fragment_map) {
            return FragmentMapBinding.bind(view, bindingComponent);
        }
        if (layoutId == R.layout.fragment_poi) {
            return FragmentPoiBinding.bind(view, bindingComponent);
        }
        if (layoutId == R.layout.fragment_poi_information) {
            return FragmentPoiInformationBinding.bind(view, bindingComponent);
        }
        if (layoutId == R.layout.fragment_poi_single) {
            return FragmentPoiSingleBinding.bind(view, bindingComponent);
        }
        if (layoutId == R.layout.fragment_trace) {
            return FragmentTraceBinding.bind(view, bindingComponent);
        }
        if (layoutId == R.layout.fragment_trace_single) {
            return FragmentTraceSingleBinding.bind(view, bindingComponent);
        }
        if (layoutId == R.layout.fragment_trace_statistics) {
            return FragmentTraceStatisticsBinding.bind(view, bindingComponent);
        }
        if (layoutId == R.layout.view_legend_item) {
            return ViewLegendItemBinding.bind(view, bindingComponent);
        }
        if (layoutId == R.layout.view_poi_item) {
            return ViewPoiItemBinding.bind(view, bindingComponent);
        }
        if (layoutId == R.layout.view_trace_item) {
            return TraceItemBinding.bind(view, bindingComponent);
        }
        // Reached for any unlisted id, including the 0 that getLayoutId returns for an unknown
        // tag, so an unrecognised layout ends in null rather than an exception.
        return null;
    }

    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // No layout has a <merge> root, so no binding spans several views.
        return null;
    }

    /**
     * Tags have the form layout/<name>_0 and are compared as whole strings. So
     * "layout/fragment_map_0" gives R.layout.fragment_map, while "layout/fragment_map_1" or any
     * other spelling falls through to 0.
     */
    int getLayoutId(String tag) {
        // Checked first because tag.equals would throw on a null tag; a view without a tag
        // therefore counts as no layout.
        if (tag == null) {
            return 0;
        }
        if (tag.equals("layout/activity_about_0")) {
            return R.layout.activity_about;
        }
        if (tag.equals("layout/activity_map_0")) {
            return R.layout.activity_map;
        }
        if (tag.equals("layout/activity_poi_0")) {
            return R.layout.activity_poi;
        }
        if (tag.equals("layout/activity_poi_single_0")) {
            return R.layout.activity_poi_single;
        }
        if (tag.equals("layout/activity_settings_common_0")) {
            return R.layout.activity_settings_common;
        }
        if (tag.equals("layout/activity_trace_0")) {
            return R.layout.activity_trace;
        }
        if (tag.equals("layout/activity_trace_single_0")) {
            return R.layout.activity_trace_single;
        }
        if (tag.equals("layout/fragment_about_0")) {
            return R.layout.fragment_about;
        }
        if (tag.equals("layout/fragment_legend_0")) {
            return R.layout.fragment_legend;
        }
        if (tag.equals("layout/fragment_map_0")) {
            return R.layout.fragment_map;
        }
        if (tag.equals("layout/fragment_poi_0")) {
            return R.layout.fragment_poi;
        }
        if (tag.equals("layout/fragment_poi_information_0")) {
            return R.layout.fragment_poi_information;
        }
        if (tag.equals("layout/fragment_poi_single_0")) {
            return R.layout.fragment_poi_single;
        }
        if (tag.equals("layout/fragment_trace_0")) {
            return R.layout.fragment_trace;
        }
        if (tag.equals("layout/fragment_trace_single_0")) {
            return R.layout.fragment_trace_single;
        }
        if (tag.equals("layout/fragment_trace_statistics_0")) {
            return R.layout.fragment_trace_statistics;
        }
        if (tag.equals("layout/view_legend_item_0")) {
            return R.layout.view_legend_item;
        }
        if (tag.equals("layout/view_poi_item_0")) {
            return R.layout.view_poi_item;
        }
        if (tag.equals("layout/view_trace_item_0")) {
            return R.layout.view_trace_item;
        }
        return 0;
    }

    String convertBrIdToString(int id) {
        // The range check turns negative or too-large ids into null without touching the array.
        // With 39 entries, id 13 gives "summaryText", id 3 gives null from the table itself, and
        // id 39 gives null from this check.
        if (id < 0 || id >= InnerBrLookup.sKeys.length) {
            return null;
        }
        return InnerBrLookup.sKeys[id];
    }

    /**
     * Keeping the table in a nested class means Java builds it only when convertBrIdToString first
     * reads it.
     */
    private static class InnerBrLookup {
        // The property ids the bindings and the state classes use; the ids whose names are
        // not known (9-11) and the unused ones are null.
        static String[] sKeys = new String[]{
            "_all", "adapter", "alpha", null, null, null, "binder", "borderColor", null, null,
            null, null, null, "summaryText", "drawable", "enabled", null, "fillColor", "expanded", "fixedSize",
            null, null, "itemAnimator", "itemDecoration", "layoutManager", "peekHeight", null, "scrollY", "scrollX", null,
            null, "currentState", "value", null, null, "dateText", null, "viewModel", "visible"};
    }
}
