/*
 * Shows a two-button alert whose four texts come from string resource ids that newInstance stores
 * in the fragment arguments. The choice is reported as a broadcast with the positive or negative
 * action string, and the intents carry no extras. Whoever wants the answer must register a
 * receiver for those two actions. Either button dismisses the dialog before broadcasting.
 */
package bike.miejski.utils

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.support.annotation.StringRes
import android.support.v4.app.DialogFragment
import android.support.v7.app.AlertDialog

/**
 * A question with two answers, texts given as string resources. Like RecordDialogFragment it
 * reports the answer by broadcast: positiveAction or negativeAction.
 */
class CustomDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws when the fragment was given no arguments, as happens when it is built with the
        // plain constructor instead of newInstance.
        val args = arguments!!
        // Throws if the fragment is not attached when the dialog is built.
        return AlertDialog.Builder(activity!!)
                .setTitle(args.getInt(titleKey))
                .setMessage(args.getInt(messageKey))
                .setPositiveButton(args.getInt(positiveKey)) { d, _ ->
                    d.dismiss()
                    // activity is null if the fragment has been detached by the time the button is
                    // pressed; in that case the broadcast is skipped after the dismiss.
                    activity?.sendBroadcast(Intent(positiveAction))
                }
                .setNegativeButton(args.getInt(negativeKey)) { d, _ ->
                    d.dismiss()
                    activity?.sendBroadcast(Intent(negativeAction))
                }
                .create()
    }

    companion object {

        /**
         * These are plain vals rather than const, so Java callers reach them through getters on
         * the companion.
         */
        val positiveAction = "bike.miejski.dialogs.CUSTOM_DIALOG_POSITIVE"
        val negativeAction = "bike.miejski.dialogs.CUSTOM_DIALOG_NEGATIVE"
        val dialogTagKey = "CUSTOM_DIALOG_TAG"

        private val titleKey = "title"
        private val messageKey = "message"
        private val positiveKey = "positive"
        private val negativeKey = "negative"

        /**
         * Use this so the texts are set; they are kept in the arguments.
         */
        fun newInstance(@StringRes titleRes: Int, @StringRes messageRes: Int,
                        @StringRes positiveRes: Int, @StringRes negativeRes: Int): CustomDialogFragment {
            val dialog = CustomDialogFragment()
            dialog.arguments = Bundle().apply {
                putInt(titleKey, titleRes)
                putInt(messageKey, messageRes)
                putInt(positiveKey, positiveRes)
                putInt(negativeKey, negativeRes)
            }
            return dialog
        }
    }
}
