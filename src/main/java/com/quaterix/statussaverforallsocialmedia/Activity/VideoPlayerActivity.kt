/*
 * Plays one video, given by the video_url extra, in a VideoView with standard media controls and a
 * banner ad. A cancelable buffering dialog shows until the video is prepared, then playback
 * starts; when the video ends the activity finishes, and onDestroy dismisses the dialog if it is
 * still up.
 */
package com.quaterix.statussaverforallsocialmedia.Activity

import android.app.ProgressDialog
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.MediaController
import android.widget.VideoView

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.quaterix.statussaverforallsocialmedia.R

class VideoPlayerActivity : AppCompatActivity() {
    var pDialog: ProgressDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_player)

        // Null when the extra is missing.
        val videoUrl = intent.getStringExtra("video_url")

        pDialog = ProgressDialog(this)
        // Set progressbar title
        pDialog?.setTitle("Video Stream")
        // Set progressbar message
        pDialog?.setMessage("Buffering...")
        pDialog?.isIndeterminate = false
        // Cancelable, so the user can dismiss the buffering message without leaving the screen;
        // playback still starts once prepared.
        pDialog?.setCancelable(true)
        // Show ProgressBar
        pDialog?.show()
        val adRequest = AdRequest.Builder().build()
        findViewById<AdView>(R.id.adView).loadAd(adRequest)
        try {

            // Setup errors are only logged, and the rest of onCreate still runs.
            val mediaController = MediaController(this)
            mediaController.setAnchorView(findViewById<VideoView>(R.id.fullVideoView))
            val video = Uri.parse(videoUrl)
            findViewById<VideoView>(R.id.fullVideoView).setMediaController(mediaController)
            findViewById<VideoView>(R.id.fullVideoView).setVideoURI(video)

        } catch (e: Exception) {
            Log.e("Error", e.message)
            e.printStackTrace()
        }

        findViewById<VideoView>(R.id.fullVideoView).requestFocus()
        findViewById<VideoView>(R.id.fullVideoView).setOnPreparedListener { // Close the progress bar and play the video
            pDialog?.dismiss()
            findViewById<VideoView>(R.id.fullVideoView).start()
        }

        // Reaching the end closes the player and returns to the previous screen.
        findViewById<VideoView>(R.id.fullVideoView).setOnCompletionListener {
            finish()
        }
    }

    /**
     * Dismissing before super keeps the dialog from outliving the destroyed window, for example
     * when the user leaves during buffering.
     */
    override fun onDestroy() {
        pDialog?.dismiss()
        super.onDestroy()
    }
}
