/*
 * Debug screen listing the server region, the domain in use and the token, each read again on
 * every refresh. Tapping the first row opens a region chooser with a custom-address choice, the
 * third row opens a token editor, and the second row does nothing. A static reference to the shown
 * instance lets updateList redraw it from anywhere. An activate listener is held from onCreate to
 * onDestroy. showExitDialog offers to kill the process so that server changes take effect.
 */
package com.dorvitec.business.func.debug

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.os.Process
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.widget.AppCompatEditText
import com.dorvitec.business.func.record.activate.Activator
import com.dorvitec.business.locating.Region
import com.dorvitec.business.locating.ServerLocator
import com.dorvitec.business.utils.DavinciHelper
import com.dorvitec.business.wwkk
import kotlin.jvm.internal.Ref

/** The debug screen: the server region, the server address in use and the token; tap one to change it. */
class WKBLocalActivity : Activity() {
    private lateinit var listView: ListView
    private val tokenListener = TokenAvailableListener()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        listView = ListView(this)
        // Positions follow the list order built in refresh: 0 is the region, 1 the address, 2 the
        // token.
        listView.setOnItemClickListener { _, _, position, _ ->
            when (position) {
                0 -> showRegionDialog()
                2 -> showTokenDialog()
            }
        }
        setContentView(listView)
        // Set before refresh so that updateList can reach this instance. onDestroy clears it only
        // if no later instance has taken its place.
        shown = this
        Activator.getInstance(applicationContext).registerActivateListener(tokenListener)
        refresh()
    }

    override fun onDestroy() {
        Activator.getInstance(applicationContext).unregisterActivateListener(tokenListener)
        if (shown === this) shown = null
        super.onDestroy()
    }

    private fun refresh() {
        listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, listOf(
            "Server region: " + read { ServerLocator.getServerRegion(true) },
            "Server address: " + read { DavinciHelper.getDomain() },
            "Token: " + wwkk.getToken()))
    }

    /** Null where the value can't be read: in this copy the token's hidden key is also the server region's. */
    private fun <T> read(value: () -> T) = runCatching(value).getOrNull()

    private fun showRegionDialog() {
        val regions = Region.values()
        // IntRef lets the click lambda and the confirm listener share the chosen index.
        val checked = Ref.IntRef()
        // indexOf gives -1 when the region can't be read, so no item starts checked.
        checked.element = regions.indexOf(read { ServerLocator.getServerRegion(true) })
        AlertDialog.Builder(this)
            .setTitle("Server region")
            .setSingleChoiceItems(regions.map { it.name }.toTypedArray(), checked.element) { _, which -> checked.element = which }
            .setPositiveButton(android.R.string.ok, ServerRegionConfirmListener(this, regions, checked))
            .setNeutralButton("Custom address", ServerCustomAddressListener(this))
            .show()
    }

    private fun showTokenDialog() {
        val editText = AppCompatEditText(this)
        editText.setText(wwkk.getToken())
        AlertDialog.Builder(this)
            .setTitle("Token")
            .setView(editText)
            .setPositiveButton(android.R.string.ok, TokenEditConfirmListener(editText))
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    companion object {
        private var shown: WKBLocalActivity? = null

        /** A changed server setting takes effect after a restart: asks to quit the app. */
        fun showExitDialog(context: Context) {
            AlertDialog.Builder(context)
                .setMessage("Restart the app to apply")
                .setPositiveButton(android.R.string.ok) { _, _ -> Process.killProcess(Process.myPid()) }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }

        /** Shows the changed values on the debug screen, if it is showing. */
        fun updateList() {
            // Runs on the UI thread because callers may be on any thread. Does nothing when no
            // screen is shown.
            shown?.let { it.runOnUiThread { it.refresh() } }
        }
    }
}
