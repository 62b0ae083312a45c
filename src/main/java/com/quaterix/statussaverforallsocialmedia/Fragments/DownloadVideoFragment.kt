/*
 * Lists the video files saved in one folder under external storage and shows them in a
 * RecyclerView through VideoStatusAdapter. setUPList rebuilds everything on each call: it reads
 * the folder, keeps the names HelperMethods.isVideo accepts, inserts empty-string placeholders,
 * and then shows either the empty message or a fresh adapter. It runs on every onResume and again
 * 100 ms after the fragment becomes visible to the user. The adapter reports taps through
 * onVideoClick, which indexes the same videoFiles list the adapter was built from. That callback
 * then opens, deletes, shares or quick-plays the chosen file.
 */
package com.quaterix.statussaverforallsocialmedia.Fragments

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.MediaController
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.VideoView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quaterix.statussaverforallsocialmedia.Activity.VideoViewActivity
import com.quaterix.statussaverforallsocialmedia.Adapter.VideoStatusAdapter
import com.quaterix.statussaverforallsocialmedia.R
import com.quaterix.statussaverforallsocialmedia.utils.Const
import com.quaterix.statussaverforallsocialmedia.utils.DataHandler
import com.quaterix.statussaverforallsocialmedia.utils.HelperMethods
import com.quaterix.statussaverforallsocialmedia.utils.Loader

import java.io.File

class DownloadVideoFragment : Fragment(), VideoStatusAdapter.onVideoClickListener {
    /**
     * Folder that setUPList scans; it is reset on each rebuild and reused to build the full path
     * of each tapped item.
     */
    var hiddenpath: File? = null
    var rcVideoView: RecyclerView? = null
    /**
     * Holds the file names plus their empty-string placeholders, so adapter positions map
     * one-to-one onto this list.
     */
    var videoFiles = ArrayList<String>()
    var videoStatusAdapter: VideoStatusAdapter? = null
    var visible: Boolean = true
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_download_video, container, false)
    }

    override
    fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpView(view)
    }

    private fun setUpView(view: View) {
        rcVideoView = view.findViewById(R.id.rcViewVideo)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // isVisible is the Fragment's own added-and-shown check, not the visible field. The
        // delayed post is needed because setUPList calls requireView, which throws if the view is
        // gone when the 100 ms runnable fires.
        if (isVisibleToUser && isVisible) {
            Handler().postDelayed(Runnable {
                setUPList()
                visible = false
            }, 100)
        }
    }

    private fun setUPList() {
        requireView().findViewById<ProgressBar>(R.id.simpleProgressBar).visibility = View.VISIBLE
        val directory = Environment.getExternalStorageDirectory()
        hiddenpath = File(directory.absolutePath + Const.SocialMediaSaver_VIDEOS)
        // list() returns bare names, not paths, or null when the folder is missing or unreadable.
        // In the null case the !! below throws into the catch, videoFiles stays empty, and the
        // empty message is shown.
        val files = hiddenpath?.list()
        videoFiles = ArrayList()
        try {
            for (file in files!!) {

                Log.i("LOAD", "------------- " + file)
                if (HelperMethods.isVideo(file)) videoFiles.add(file)
            }

            val loader = Loader()
            loader.loadImages(Environment.getExternalStorageState())
            // Insert an empty placeholder entry after every third item
            var i = Const.ITEMS_PER_AD
            // The test uses <=, so a placeholder can land at the very end. With a step of 3 and 7
            // videos, inserts go at 3 (size 8), at 6 (size 9) and at 9 (size 10), and the loop
            // stops at 12.
            while (i <= videoFiles.size) {
                videoFiles.add(i, "")
                i += Const.ITEMS_PER_AD
            }
        } catch (e: Exception) {
            Log.e("error", "" + e)
        }

        if (rcVideoView != null) {
            rcVideoView?.setLayoutManager(LinearLayoutManager(activity))
        }
        // A single-column grid stacks the items like a list; it replaces the linear manager set
        // above, but only when there are entries.
        val gridLayoutManager = GridLayoutManager(activity, 1)
        // An empty result also means no placeholders, since the first insert needs at least
        // ITEMS_PER_AD names, so size 0 means no videos at all.
        if (videoFiles.size == 0) {
            requireView().findViewById<ProgressBar>(R.id.simpleProgressBar).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.txt_null).visibility = View.VISIBLE
            rcVideoView?.visibility = View.GONE

        } else {
            requireView().findViewById<TextView>(R.id.txt_null).visibility = View.GONE
            rcVideoView?.visibility = View.VISIBLE
             // A new adapter is built on every rebuild from the new list and folder path, so
             // earlier positions are not carried over.
             videoStatusAdapter = VideoStatusAdapter(
                requireContext(),
                videoFiles,
                hiddenpath?.getAbsolutePath().toString(),
                this,
                Const.OFFLINE
            )
            rcVideoView?.adapter = videoStatusAdapter
            rcVideoView?.layoutManager = gridLayoutManager
            videoStatusAdapter?.notifyDataSetChanged()
            requireView().findViewById<ProgressBar>(R.id.simpleProgressBar).visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // Rebuilding here picks up files added or removed while another screen was in front.
        setUPList()
    }

    private fun quickVideoView(view: View, context: Context, videoUrl: String) {
        val inflater = layoutInflater
        val alertLayout = inflater.inflate(R.layout.quick_video, null)
        val dialogBuilder = AlertDialog.Builder(context)
        dialogBuilder.setView(alertLayout)
        val dialog = dialogBuilder.create()
        // Clearing this flag leaves the screen behind the quick-play dialog undimmed.
        dialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        val videoView = alertLayout.findViewById<VideoView>(R.id.showVideo)
        val closeVideo = alertLayout.findViewById<ImageView>(R.id.closeVideo)
        val mediaController = MediaController(context)
        mediaController.setAnchorView(videoView)

        // videoUrl is the folder path joined to a file name, as built in onVideoClick.
        val uri = Uri.parse(videoUrl)
        videoView.setMediaController(mediaController)
        videoView.setVideoURI(uri)
        videoView.seekTo(1)
        videoView.start()
        closeVideo.setOnClickListener(View.OnClickListener {
            dialog?.dismiss()
        })
        dialog.show()

    }

    override fun onVideoClick(view: View, action: String, position: Int, path: String) {
        // position includes placeholder slots, which is why it indexes videoFiles directly instead
        // of a list of videos alone.
        val url = path + "/" + videoFiles[position]
        // Actions are matched as exact strings, and any other value is ignored.
        if (action == "View") {
            val videoView: Intent = Intent(activity, VideoViewActivity::class.java)
            videoView.putExtra("path", url)
            videoView.putExtra("status", Const.OFFLINE)
            startActivity(videoView)
        } else if (action == "Delete") {
            val builder: AlertDialog.Builder = AlertDialog.Builder(context)
            builder.setTitle("Delete Confirmation")
            builder.setMessage("Are You Sure To Delete?")
            builder.setIcon(R.mipmap.ic_launcher)
            builder.setPositiveButton(
                "YES"
            ) { dialog, which ->
                val dataHandler: DataHandler = DataHandler()
                // The list changes only when the delete succeeds. setUPList then rereads the
                // folder and replaces videoFiles and the adapter, so the screen follows what is on
                // disk.
                if (dataHandler.deleteContentFromGallery(requireContext(), url)) {
                    videoFiles.removeAt(position)
                    setUPList()
                }
            }
            builder.setNegativeButton(
                "NO"
            ) { dialog, which -> }
            builder.show()
        } else if (action == "Share") {
            val dataHandler: DataHandler = DataHandler()
            dataHandler.shareVideo(requireContext(), url)
        } else if (action == "QuickView") {
            quickVideoView(view, requireContext(), url)
        }
    }

}
