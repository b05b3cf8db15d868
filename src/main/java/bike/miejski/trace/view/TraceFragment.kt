/*
 * Shows the recorded sessions through a CursorLoader on the trace content provider, passing rows,
 * loading and empty states to a TraceListViewModel. The sort chosen in the options menu is saved
 * in AppPreferences and carried in the loader args. onCreateLoader turns it into an ORDER BY
 * clause both on the first load and after restartLoader. The view model's callbacks send item
 * clicks and selection changes to the TraceView listener, while the activity reads and changes the
 * selection through the delegating public methods. settingsHelper is assigned in onCreate, before
 * the menu and onActivityCreated read it.
 */
package bike.miejski.trace.view

import android.database.Cursor
import android.os.Bundle
import android.support.v4.app.LoaderManager
import android.support.v4.content.CursorLoader
import android.support.v4.content.Loader
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import bike.miejski.MiejskiBikeApplication
import bike.miejski.databinding.FragmentTraceBinding
import bike.miejski.trace.database.TraceContentProvider
import bike.miejski.trace.viewmodel.TraceListViewModel
import bike.miejski.utils.AppPreferences
import bike.miejski.utils.analytics.logViewItem
import com.github.melnorex.archlib.ViewModelFragment
import pl.melnorex.android.warsawbikepath.R

class TraceFragment : ViewModelFragment<TraceView, TraceListViewModel>(), LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Assigned in onCreate. The options menu, sortTraces and onActivityCreated read the stored
     * sort from it.
     */
    private lateinit var settingsHelper: AppPreferences

    companion object {

        /**
         * initLoader and restartLoader share this id, so restarting replaces the one existing
         * loader rather than adding another.
         */
        private val loaderId = 1
        private val sortKey = "sort"
        val sortDateValue = "date"
        private val sortDistanceValue = "distance"
        private val sortDurationValue = "duration"
    }

    private fun onTraceItemClick(id: Long) {
        listener?.openSession(id)
    }

    /**
     * The old cursor is being released, so any selection built on its rows is cleared.
     */
    override fun onLoaderReset(loader: Loader<Cursor>) {
        viewModel.clearSelection()
    }

    private fun sortTraces(sortValue: String): Boolean {

        val args = Bundle()
        args.putCharSequence(sortKey, sortValue)

        // Persisted so that onCreateOptionsMenu and the next onActivityCreated see the new sort as
        // well.
        settingsHelper.tracesSort = sortValue
        // Discards the current loader and calls onCreateLoader again with the new args.
        loaderManager.restartLoader(loaderId, args, this)
        // Rebuilds the options menu so that the check mark moves to the chosen sort.
        activity!!.invalidateOptionsMenu()

        return true
    }

    private fun updateContextToolbar() {
        listener?.updateSelectionToolbar()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        inflater.inflate(R.menu.fragment_trace_list, menu)

        val sortValue = settingsHelper.tracesSort

        // If the stored value matches one of the three constants, that item is the only one
        // checked. An unknown value leaves all three unchecked.
        with(menu.findItem(R.id.menu_sort_date)) {
            isCheckable = true
            isChecked = sortDateValue == sortValue
        }
        with(menu.findItem(R.id.menu_sort_distance)) {
            isCheckable = true
            isChecked = sortDistanceValue == sortValue
        }
        with(menu.findItem(R.id.menu_sort_duration)) {
            isCheckable = true
            isChecked = sortDurationValue == sortValue
        }
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {

        viewModel.showLoading()
        val projection = arrayOf("_id", "time_and_date",
                "distance", "duration")

        var sort: String? = null
        if (args != null) {
            val sortOrder = args.getCharSequence(sortKey)
            if (sortOrder != null) {

                // For example, "distance" gives "distance DESC". Any unknown value, null args or a
                // missing key falls back to "time_and_date DESC", so every order is descending.
                if (sortOrder == sortDateValue) {

                    sort = "time_and_date DESC"
                } else if (sortOrder == sortDurationValue) {
                    sort = "duration DESC"
                } else if (sortOrder == sortDistanceValue) {
                    sort = "distance DESC"
                } else {
                    sort = "time_and_date DESC"
                }
            }
        }

        if (sort == null) {
            sort = "time_and_date DESC"
        }

        // Keeps rows whose duration is 0 or more and drops those with a negative duration.
        val selection = "duration > ?"
        val selectionArgs = arrayOf((-1).toString())
        return CursorLoader(activity!!, TraceContentProvider.SESSION_URI, projection, selection, selectionArgs, sort)
    }

    override fun onLoadFinished(loader: Loader<Cursor>, newCursor: Cursor?) {

        viewModel.showLoading()
        // A null or empty cursor gives the empty state, and the view model never receives that
        // cursor.
        if (newCursor != null && newCursor.count > 0) {
            // Ties the cursor to SESSION_URI, so changes notified on that URI make the loader
            // reload the list.
            newCursor.setNotificationUri(activity!!.contentResolver, TraceContentProvider.SESSION_URI)
            viewModel.showSessions(newCursor)
        } else {
            viewModel.showEmpty()
        }
    }

    /**
     * The activity refreshes its toolbars only when this returns true.
     */
    fun deleteSelectedSessions(): Boolean {
        return viewModel.deleteSelectedSessions()
    }

    fun clearSelectionIfAny(): Boolean {
        return viewModel.clearSelectionIfAny()
    }

    fun getSelectedCount(): Int {
        return viewModel.selectedCount
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val args = Bundle()
        args.putCharSequence(sortKey, settingsHelper.tracesSort)
        // With no existing loader, this creates one using the stored sort. An existing loader with
        // this id, for example after a configuration change, is reused and these args are ignored.
        loaderManager.initLoader(loaderId, args, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logViewItem("Trace")
        settingsHelper = MiejskiBikeApplication.getInstance().appPreferences
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val binding = FragmentTraceBinding.inflate(LayoutInflater.from(context), container, false)
        // A new view model is built on each view creation. Item clicks and selection changes come
        // back through the two method references.
        viewModel = TraceListViewModel(context!!,
                                       this::onTraceItemClick,
                                       this::updateContextToolbar)
        // Saved list state is restored before the view model's onCreate runs.
        viewModel.restoreListState(savedInstanceState)
        viewModel.onCreate()
        binding.setViewModel(viewModel)
        return binding.root
    }

    /**
     * Sort items return true through sortTraces. Any other item goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_sort_date -> return sortTraces(sortDateValue)
            R.id.menu_sort_distance -> return sortTraces(sortDistanceValue)
            R.id.menu_sort_duration -> return sortTraces(sortDurationValue)
        }
        return super.onOptionsItemSelected(item)
    }
}
