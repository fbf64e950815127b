package com.dorvitec.business.func.debug

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.os.Process

/** The debug screen's helpers that its listeners call. */
class WKBLocalActivity : Activity() {
    companion object {
        private var listUpdates = 0

        /** A changed server setting takes effect after a restart: asks to quit the app. */
        fun showExitDialog(context: Context) {
            AlertDialog.Builder(context)
                .setMessage("Restart the app to apply")
                .setPositiveButton(android.R.string.ok) { _, _ -> Process.killProcess(Process.myPid()) }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }

        /** Counts a change that the debug list shows on its next display. */
        fun updateList() {
            listUpdates++
        }
    }
}
