/*
 * Downloads one media file into external storage on a background thread while a notification shows
 * its progress. onPreExecute builds the notification and, on API 26 and above, its channel.
 * doInBackground streams the URL into a file and publishes percentages. onProgressUpdate moves the
 * bar, and onPostExecute sets the final text and shows a toast. The notification manager, builder
 * and id are fields that every callback reuses, so the calls depend on AsyncTask's order.
 */
package com.quaterix.statussaverforallsocialmedia.Services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.os.AsyncTask
import android.os.Build
import android.os.Environment
import android.util.Log

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat

import com.quaterix.statussaverforallsocialmedia.R
import com.quaterix.statussaverforallsocialmedia.utils.Const
import com.quaterix.statussaverforallsocialmedia.utils.ShowCustomMessage

import java.io.BufferedInputStream
import java.io.FileOutputStream
import java.io.OutputStream
import java.net.URL

/**
 * params[0] is the file URL; Const.MediaType picks the folder and extension; the result is null
 * when the file was saved, else the error that stopped the download.
 */
class DownloadFileFromURL(internal var context: Context) : AsyncTask<String,Int, String>() {

    var  notifyManager: NotificationManager?=null
    var  builder: NotificationCompat.Builder? = null
    /**
     * Serves as both the notification id and, as the string "1", the channel id. Every instance
     * uses 1, so a later download's notification replaces an earlier one.
     */
    var  id:Int =1

    /**
     * Kept as a field so the catch block can close whichever stream was opened.
     */
    var outputStream: OutputStream? = null

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    override fun onPreExecute() {
        super.onPreExecute()
        notifyManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        builder = NotificationCompat.Builder(context)
        builder
                ?.setContentTitle("Download")
                ?.setContentText("Download in progress")
                ?.setChannelId(id.toString())
                ?.setAutoCancel(true)
                ?.setDefaults(0)
                ?.setSmallIcon(R.drawable.ic_menu_download)

        // Channels exist from API 26 on. This channel's id matches setChannelId above, and its
        // sound, lights and vibration are turned off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_HIGH
            val notificationChannel = NotificationChannel(id.toString(), "Social Media Saver", importance)
            notificationChannel.description = "no sound"
            notificationChannel.setSound(null, null)
            notificationChannel.enableLights(false)
            notificationChannel.lightColor = Color.BLUE
            notificationChannel.enableVibration(false)
            notifyManager?.createNotificationChannel(notificationChannel)
        }

        builder?.setProgress(100, 0, false)
        notifyManager?.notify(id, builder?.build())

    }

    override fun doInBackground(vararg params: String?): String? {
        // Seconds since the epoch: for example, 1,700,000,000,123 ms gives "1700000000". Two
        // downloads of the same type started within one second get the same path.
        val fileName = (System.currentTimeMillis() / 1000).toString()
        var inputStream: BufferedInputStream? = null
        try {
            val url = URL( params[0] as String )

            // This connection is used only to read the length; openStream below opens a separate
            // connection for the bytes.
            val connection = url.openConnection()
            connection.connect()

            val lengthOfFile = connection.contentLength.toLong()
            inputStream = BufferedInputStream(url.openStream(), 8192)
            // Only the exact value "GraphImage" saves a .jpg under the images folder. Any other
            // value saves an .mp4 under the videos folder.
            if (Const.MediaType == "GraphImage") {

                // image
                outputStream =
                    FileOutputStream(Environment.getExternalStorageDirectory().toString() + Const.SocialMediaSaver_IMAGES + fileName + ".jpg")
            } else {

                // video
                outputStream =
                    FileOutputStream(Environment.getExternalStorageDirectory().toString() + Const.SocialMediaSaver_VIDEOS + fileName + ".mp4")
            }
            val dataByte = ByteArray(1024)
            var progress:Long = 0
            var count = 0
            var currentProgress:Int
            while (count != -1) {

                count = inputStream.read(dataByte)
                // end of stream: nothing left to write
                if (count == -1) break
                progress += count.toLong()
                // Multiplying before dividing keeps integer precision: 2,048 of 8,192 bytes gives
                // 204,800 / 8,192 = 25.
                currentProgress = ((progress * 100) / lengthOfFile).toInt()

                publishProgress(Math.min(currentProgress, 100))
                // Past 98 percent, each further chunk of up to 1,024 bytes waits 500 ms before it
                // is written.
                if (Math.min(currentProgress, 100) > 98) {

                    try {
                        Thread.sleep(500)
                    } catch (e: InterruptedException) {
                        Log.d("Failure", "sleeping failure")
                    }

                }
                Log.i("currentProgress", "currentProgress: " + Math.min(currentProgress, 100) + "\n " + currentProgress)

                outputStream?.write(dataByte, 0, count)
            }
            outputStream?.flush()
            outputStream?.close()
            inputStream.close()

        } catch (e: Exception) {
            // onPostExecute reports the failure.
            Log.e("Error: ", e.toString())
            // Both streams are closed, but the partly written file stays on disk.
            outputStream?.close()
            inputStream?.close()
            return e.toString()
        }

        return null
    }


    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    override fun onProgressUpdate(vararg values: Int?) {

        // values[0] is the percent from publishProgress, capped at 100.
        builder?.setProgress(100, values[0]!!, false)
        notifyManager?.notify(id, builder!!.build())

        super.onProgressUpdate(*values)
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    override fun onPostExecute(result: String?) {
        // A null result means doInBackground finished without an exception.
        builder?.setContentText(if (result == null) "Download complete" else "Download failed")
        if (result == null) ShowCustomMessage.showToast(context, "Download Completed", R.drawable.ic_menu_download)
        else ShowCustomMessage.showToast(context, "Download Failed", R.drawable.ic_error)

        // Removes the progress bar
        builder?.setProgress(0, 0, false)
        // Reusing the same id updates the progress notification in place.
        notifyManager?.notify(id, builder?.build())

    }
}
