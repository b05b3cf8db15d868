/*
 * Shows a confirmation dialog for stopping a recording and reports the answer as a broadcast. The
 * stop button sends POSITIVE_ACTION and cancel sends NEGATIVE_ACTION, each carrying the bundle
 * given to newInstance as extras. Closing the dialog any other way sends nothing.
 */
package bike.miejski.utils

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.app.AlertDialog
import pl.melnorex.android.warsawbikepath.R

class RecordDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = arguments
        // activity!! throws if the fragment is not attached when the dialog is built.
        return AlertDialog.Builder(activity!!)
                .setTitle(R.string.common_information)
                .setMessage(R.string.screen_map_recording_stop_msg)
                .setPositiveButton(R.string.common_stop) { d, _ ->
                    d.dismiss()

                    val intent = Intent(POSITIVE_ACTION)
                    // The same bundle goes back out, so the receiver gets whatever the caller put
                    // in.
                    intent.putExtras(args)
                    activity?.sendBroadcast(intent)
                }
                .setNegativeButton(R.string.common_cancel) { d, _ ->
                    d.dismiss()

                    val intent = Intent(NEGATIVE_ACTION)
                    intent.putExtras(args)
                    activity?.sendBroadcast(intent)
                }
                .create()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * Readable from outside so receivers can filter on these actions; the setters stay
         * private.
         */
        var POSITIVE_ACTION = "bike.pathfor.dialogs.RECORD_DIALOG_POSITIVE"
            private set
        var NEGATIVE_ACTION = "bike.pathfor.dialogs.RECORD_DIALOG_NEGATIVE"
            private set
        var TAG_NAME = "RECORD_DIALOG_TAG"
            private set

        /**
         * Use this to create the fragment so the arguments read in onCreateDialog are set.
         */
        fun newInstance(bundle: Bundle): RecordDialogFragment {
            val fragment = RecordDialogFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
