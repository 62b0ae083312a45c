/*
 * Plays one video full screen and offers pause, share and a third button that either downloads or
 * deletes the video. The video location and a status flag come from the launching intent's "path"
 * and "status" extras, read once in onCreate. The status decides both the third button's label and
 * icon and what onClick does with it. Playback follows the activity lifecycle: it pauses in
 * onPause, restarts in onResume and stops in onDestroy.
 */
package com.quaterix.statussaverforallsocialmedia.Activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.MediaController

import androidx.appcompat.app.AppCompatActivity

import com.quaterix.statussaverforallsocialmedia.R
import com.quaterix.statussaverforallsocialmedia.utils.Const
import com.quaterix.statussaverforallsocialmedia.utils.DataHandler

import kotlinx.android.synthetic.main.activity_video_view.*

class VideoViewActivity : AppCompatActivity(), View.OnClickListener {
    var videoUrl:String = ""
    var status:String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //hide title of this app
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // hide status bar of this app
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        //hide action bar of this app
        supportActionBar!!.hide()
        setContentView(R.layout.activity_video_view)
        videoUrl = intent.getStringExtra("path")
        status = intent.getStringExtra("status")
        val controller:MediaController =  MediaController(this)
        controller.setAnchorView(VideoView)
        val uri:Uri = Uri.parse(videoUrl)
        VideoView.setMediaController(controller)
        VideoView.setVideoURI(uri)
        VideoView.seekTo(1)
        VideoView.start()
        // If status is neither constant, the save button keeps its layout defaults and pressing it
        // does nothing.
        if(status==Const.ONLINE)
        {
            action_save.setLabelText("Download")
            action_save.setImageResource(R.drawable.f_downloaad)
        }
        else if(status==Const.OFFLINE)
        {
            action_save.setLabelText("Delete")
            action_save.setImageResource(R.drawable.f_delete)
        }
        action_pause.setOnClickListener (this)
        action_share.setOnClickListener (this)
        action_save.setOnClickListener (this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops playback when the activity is destroyed, after it has already been paused in
        // onPause.
        VideoView.stopPlayback()
    }

    override fun onResume() {
        super.onResume()
        // Restarts playback on every return to the foreground, even if the pause button was used
        // before leaving, so the button names Pause again.
        VideoView.start()
        action_pause.setLabelText("Pause")
        action_pause.setImageResource(R.drawable.f_pause)
    }

    override fun onPause() {
        super.onPause()
        VideoView.pause()
    }

    override fun onBackPressed() {
        super.onBackPressed()

    }

    override fun onClick(v: View?) {
        // These checks are independent rather than chained, but a click view can match at most one
        // of them.
        if(v ==action_pause)
        {
            videoPauseEvent()
        }
        if(v ==action_share)
        {
        // Passes the same path string that was parsed into the video URI.
        DataHandler().shareVideo(this,videoUrl)
        }
        if(v ==action_save)
        {
            if(status==Const.ONLINE) {
                DataHandler().downloadData(this, videoUrl,Const.Videos)
            }
           else if(status==Const.OFFLINE)
            {

                // The delete asks for confirmation first. The activity closes only if the delete
                // call reports success; on failure the player stays open.
                val builder:AlertDialog.Builder = AlertDialog.Builder(this)
                builder.setTitle("Delete Confirmation")
                builder.setMessage("Are You Sure To Delete?")
                builder.setIcon(R.mipmap.ic_launcher)
                builder.setPositiveButton("YES", object : DialogInterface.OnClickListener {
                    override fun onClick(p0: DialogInterface?, p1: Int) {
                        if (DataHandler().deleteContentFromGallery(this@VideoViewActivity, videoUrl)) {
                            finish()
                        }
                    }
                })
                // NO has an empty handler, so pressing it only closes the dialog.
                builder.setNegativeButton("NO", object : DialogInterface.OnClickListener {
                    override fun onClick(p0: DialogInterface?, p1: Int) {

                    }
                })
                builder.show();
            }
        }
    }

    // Uses the live playing state instead of a stored flag. The button then names the opposite
    // action, so it reads "Play" while paused and "Pause" while playing.
    private fun videoPauseEvent() {
      if(VideoView.isPlaying)
      {
          VideoView.pause()
          action_pause.setLabelText("Play")
          action_pause.setImageResource(R.drawable.f_play)
      }
        else
      {
          VideoView.start()
          action_pause.setLabelText("Pause")
          action_pause.setImageResource(R.drawable.f_pause)
      }
    }
}
