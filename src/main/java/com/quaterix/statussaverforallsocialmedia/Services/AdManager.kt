/*
 * Checks whether the app's own package is in the foreground, so callers can act only while the
 * user is in the app. Above KitKat it scans the running processes. Otherwise it compares the
 * package of the top activity in the most recent task.
 */
package com.quaterix.statussaverforallsocialmedia.Services

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.os.Build

import androidx.annotation.RequiresApi

object AdManager {

    @RequiresApi(api = Build.VERSION_CODES.Q)
    fun isAppIsInBackground(context: Context): Boolean {
        // Starts as true and is cleared only when a match is found, so finding no foreground match
        // means the app is in the background.
        var isInBackground = true
        val am: ActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            val runningProcesses: List<ActivityManager.RunningAppProcessInfo> = am.getRunningAppProcesses()
            for (processInfo: ActivityManager.RunningAppProcessInfo in runningProcesses) {
                // Only processes at foreground importance count, and each one may host several
                // packages, so the whole package list is checked.
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (activeProcess: String in processInfo.pkgList) {
                        if (activeProcess == context.getPackageName()) {
                            isInBackground = false
                        }
                    }
                }
            }
        } else {
            val taskInfo: List<ActivityManager.RunningTaskInfo> = am.getRunningTasks(1)
            val componentInfo: ComponentName = taskInfo.get(0).topActivity!!
            if (componentInfo.packageName == context.getPackageName()) {
                isInBackground = false
            }
        }
        return isInBackground
    }


}
