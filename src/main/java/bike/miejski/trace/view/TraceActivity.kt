/*
 * Hosts the trace list screen inside the navigation drawer, switching between the main toolbar and
 * a context toolbar that shows how many sessions are selected. setupContent hands the bound views
 * to the base class and attaches the context toolbar's actions. After that, selection state and
 * deletion go through the TraceFragment declared in the layout. Deleting takes two steps: the
 * context menu opens a confirmation dialog, and the dialog's positive-action broadcast, which is
 * listened for only while the activity is resumed, triggers the fragment's delete and a toolbar
 * refresh.
 */
package bike.miejski.trace.view

import android.content.IntentFilter
import android.databinding.DataBindingUtil
import android.os.Bundle
import bike.miejski.databinding.ActivityTraceBinding
import bike.miejski.utils.CustomDialogFragment
import bike.miejski.utils.base.NavigationDrawerActivity
import com.cantrowitz.rxbroadcast.RxBroadcast
import pl.melnorex.android.warsawbikepath.R

class TraceActivity : NavigationDrawerActivity(), TraceView {

    private lateinit var traceFragment: TraceFragment
    private lateinit var binding: ActivityTraceBinding

    /**
     * Called by the fragment through its listener when a list item is tapped; opens the detail
     * screen for that session id.
     */
    override fun openSession(id: Long) {
        TraceSingleActivity.start(this, id)
    }

    override fun setupContent(savedInstanceState: Bundle?) {

        binding = DataBindingUtil.setContentView<ActivityTraceBinding>(this, R.layout.activity_trace)
        // Fills the drawer, navigation view, toolbar and title fields that the base class works
        // with.
        navigationView = binding.navigationView
        drawerLayout = binding.drawerLayout
        mainToolbar = binding.mainToolbar
        titleResId = R.string.screen_traces_title

        // The fragment comes from the layout, so it exists once setContentView returns.
        // updateSelectionToolbar() and onBackPressed depend on this lateinit being set.
        traceFragment = supportFragmentManager.findFragmentById(R.id.traces_fragment) as TraceFragment

        with(binding.contextToolbar) {

            inflateMenu(R.menu.activity_trace_list_context)
            setNavigationIcon(R.drawable.vector_clear)
            // The clear icon goes through onBackPressed, so it clears the selection exactly as the
            // back key does.
            setNavigationOnClickListener { onBackPressed() }
            setOnMenuItemClickListener { onMenuItemSelected(it.itemId) }
        }
        // First sync, so the context toolbar already shows if the fragment starts out with
        // sessions selected.
        updateSelectionToolbar()
    }

    override fun navigateToTrace() {

    }

    override fun updateSelectionToolbar() {

        // For example, a count of 3 shows the title "3" and hides the main toolbar. A count of 0
        // hides the context toolbar behind a "-" placeholder title.
        val count = traceFragment.getSelectedCount()
        if (count > 0) {
            binding.contextToolbar.setTitle("" + count)
            binding.contextToolbar.setVisibility(android.view.View.VISIBLE)
            binding.mainToolbar.setVisibility(android.view.View.GONE)
        } else {
            binding.contextToolbar.setTitle("-")
            binding.contextToolbar.setVisibility(android.view.View.GONE)
            binding.mainToolbar.setVisibility(android.view.View.VISIBLE)
        }
    }

    override fun onBackPressed() {

        // A true result means there was a selection to clear. In that case the back press is used
        // up refreshing the toolbars, and only an empty selection reaches the default back
        // handling.
        if (traceFragment.clearSelectionIfAny()) {
            updateSelectionToolbar()
        } else {
            super.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()

        // Subscribed on every resume and cleared on pause.
        resumePauseDisposable.add(RxBroadcast.fromBroadcast(this, IntentFilter(
                CustomDialogFragment.positiveAction)).subscribe { onDeleteConfirmed() })
    }

    override fun onStart() {
        super.onStart()
        // Marks the traces entry as checked in the drawer menu on every start.
        setCheckedMenuItem(R.id.menu_trace_action)
    }

    private fun onMenuItemSelected(itemId: Int): Boolean {

        when (itemId) {
            R.id.menu_delete -> {
                // The dialog does not delete anything itself. Its confirmation comes back as the
                // broadcast subscribed in onResume.
                CustomDialogFragment.newInstance(R.string.common_question,
                        R.string.screen_traces_delete_question,
                        R.string.common_delete,
                        R.string.common_cancel)
                        .show(supportFragmentManager, CustomDialogFragment.dialogTagKey)
            }
        }

        // Every item click is reported as handled, including ids other than menu_delete.
        return true
    }

    // Called when the dialog broadcast arrives; refreshes the toolbars if the fragment reports true
    private fun onDeleteConfirmed() {

        if (traceFragment.deleteSelectedSessions()) {
            updateSelectionToolbar()
        }
    }
}
