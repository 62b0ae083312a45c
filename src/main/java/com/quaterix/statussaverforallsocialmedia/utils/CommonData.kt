/*
 * Shows a one-button alert with the app's name as title and the launcher icon. OK only closes it,
 * because its listener does nothing.
 */
package com.quaterix.statussaverforallsocialmedia.utils

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.quaterix.statussaverforallsocialmedia.R

object CommonData {

    fun showDialog(activity: Activity, message: String) {
        AlertDialog.Builder(activity)
            .setTitle(R.string.app_name)
            .setMessage(message)
            .setIcon(R.mipmap.ic_launcher)
            .setPositiveButton("OK") { _, _ -> }
            .show()
    }
}
