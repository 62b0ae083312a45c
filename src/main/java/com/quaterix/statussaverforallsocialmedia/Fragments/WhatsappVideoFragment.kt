/*
 * Lists the status videos of one source, the WhatsApp or WhatsApp Business status folder or the
 * Telegram video folder, and acts on taps on them. The action string stored in the arguments picks
 * the source. When the page becomes visible, a delayed task runs setUpList, which picks a folder.
 * loadData then fills videoFiles and hiddenPath, and setUpAdapter shows either the grid or the
 * empty-state text. The adapter reports taps back through onVideoClick, and onResume sets the
 * visible flag again so the next visibility reloads the list.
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

class WhatsappVideoFragment() : Fragment(), VideoStatusAdapter.onVideoClickListener {
    // The action is kept in the arguments, so a page that the fragment manager recreates keeps it.
    constructor(action: String) : this() { arguments = Bundle().apply { putString("action", action) } }
    /**
     * With no arguments this is the empty string, which matches neither branch in setUpList, so no
     * folder is read and the empty-state view is shown.
     */
    internal val action: String get() = arguments?.getString("action") ?: ""

    var rcViewVideo: RecyclerView? = null
    /**
     * Stops a list load from running more than once per visit: the delayed task clears it and
     * onResume sets it again.
     */
    var visible: Boolean = true
    /**
     * Holds file names relative to hiddenPath, plus blank entries inserted by loadData. Adapter
     * positions index this list directly.
     */
    var videoFiles: ArrayList<String> = ArrayList()
    /**
     * The folder last read by loadData. The adapter and onVideoClick join it with the file names.
     */
    var hiddenPath: File? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_whatsapp_video, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpView(view)
    }

    private fun setUpView(view: View) {
        rcViewVideo = view.findViewById(R.id.rcViewVideo)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The Handler has no Looper argument, so the task runs 100 ms later on this thread's
        // looper. It needs the view to exist by then because setUpList calls requireView.
        if (isVisibleToUser && visible) {
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    setUpList()
                    visible = false
                }
            }, 100)
        }
    }

    private fun setUpList() {
        val progressBar: ProgressBar = requireView().findViewById(R.id.simpleProgressBar)
        progressBar.visibility = View.VISIBLE
        if (action == "Whatsapp") {
            val textView: TextView = requireView().findViewById(R.id.txt_null)
            textView.text = "No Media Available \n View Status On Whatsapp After It Will Available Automatically"
            // When both apps are installed, the plain WhatsApp folder is used. When neither is,
            // nothing is loaded and the list keeps its previous contents.
            if (Const.WHATSAPP_INSTALL && Const.WHATSAPP_BUSINESS_INSTALL) {
                loadData(Const.WHATSAPP_STATUS_PATH)
            } else if (Const.WHATSAPP_INSTALL) {
                loadData(Const.WHATSAPP_STATUS_PATH)
            } else if (Const.WHATSAPP_BUSINESS_INSTALL) {
                loadData(Const.WHATSAPP_BUSINESS_STATUS_PATH)
            }
        }
        if (action == "Telegram") {
            val textView: TextView = requireView().findViewById(R.id.txt_null)
            textView.text = "No Media Available"
            loadData(Const.TELEGRAM_VIDEOS)
        }
        setUpAdapter()
    }

    private fun setUpAdapter() {
        rcViewVideo?.layoutManager = LinearLayoutManager(activity)
        val manager: GridLayoutManager = GridLayoutManager(activity, 1)
        // The hiddenPath!! in the other branch holds because a non-empty list can only come from
        // loadData, which always sets hiddenPath first.
        if (videoFiles.size == 0) {
            requireView().findViewById<ProgressBar>(R.id.simpleProgressBar)?.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.txt_null).visibility = View.VISIBLE
            rcViewVideo?.visibility = View.VISIBLE
        } else {
            val adapter: VideoStatusAdapter = VideoStatusAdapter(
                context!!,
                videoFiles,
                hiddenPath!!.absolutePath,
                this,
                Const.ONLINE
            )
            rcViewVideo?.adapter = adapter
            rcViewVideo?.layoutManager = manager
            adapter.notifyDataSetChanged()
            requireView().findViewById<ProgressBar>(R.id.simpleProgressBar).setVisibility(View.GONE)
        }
    }

    private fun loadData(path: String) {
        val root: File = Environment.getExternalStorageDirectory()
        hiddenPath = File(root.absolutePath + path)
        // list() gives null for a missing or unreadable folder. The !! below then throws inside
        // the try, which leaves videoFiles empty after the clear.
        val listFiles: Array<String>? = hiddenPath?.list()
        // Each load starts from an empty list, so a reload lists every video once.
        videoFiles.clear()
        try {
            for (file: String in listFiles!!) {
                if (HelperMethods.isVideo(file)) {
                    videoFiles.add(file)
                }
            }
            // Insert an empty entry after every third video
            var i = Const.ITEMS_PER_AD
            while (i <= videoFiles.size) {
                videoFiles.add(i, "")
                i += Const.ITEMS_PER_AD
            }
            Loader().loadImages(Environment.getExternalStorageState())
        } catch (e: Exception) {
            Log.e("error", e.toString())
        }


    }

    override fun onVideoClick(view: View, action: String, position: Int, path: String) {
        // The position counts the blank entries too, so it maps straight to the same index in
        // videoFiles.
        val videoPath = "$path/${videoFiles[position]}"
        if (action == "View") {
            val intent = Intent(context, VideoViewActivity::class.java)
            intent.putExtra("path", videoPath)
            intent.putExtra("status", Const.ONLINE)
            startActivity(intent)
        } else if (action == "QuickView") {
            quickVideoView(context!!, videoPath, view)
        } else if (action == "Download") {
            DataHandler().downloadData(context!!, videoPath, Const.Videos)
        } else if (action == "Share") {
            DataHandler().shareVideo(context!!, videoPath)
        }
    }

    override fun onResume() {
        super.onResume()
        if (userVisibleHint && !visible) {
            Log.e("onResume", "LatestResume")

        }
        visible = true
    }

    private fun quickVideoView(context: Context, videoUrl: String, view: View) {
        // If the tapped item holds no handelVideo group, the root is null and the inflated layout
        // itself is returned. Otherwise the layout is attached under that group and the group is
        // returned, and the lookups below search inside it.
        val layoutView: View = layoutInflater.inflate(
            R.layout.quick_video,
            view.findViewById<ViewGroup>(R.id.handelVideo)
        )
        val builder = AlertDialog.Builder(context)
        val dialog: AlertDialog
        builder.setView(layoutView)
        dialog = builder.create()
        val videoView = layoutView.findViewById<VideoView>(R.id.showVideo)
        val videoClose = layoutView.findViewById<ImageView>(R.id.closeVideo)
        val mediaController = MediaController(context)
        mediaController.setAnchorView(videoView)

        val video: Uri = Uri.parse(videoUrl)
        videoView.setMediaController(mediaController)
        videoView.setVideoURI(video)
        // Seeking to 1 ms before start makes the view load the first frame.
        videoView.seekTo(1)
        videoView.start()

        videoClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Only the close icon dismisses the dialog from code; any other way of closing is
                // left to the dialog's own behaviour.
                dialog.dismiss()
            }
        })
        dialog.show()
    }
}
