/*
 * Feeds a RecyclerView of video statuses and mixes banner ad rows into the list at fixed
 * intervals. getItemViewType picks the kind of each row, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder either loads an ad or fills a video row from path plus the file
 * name in lstVideo. Taps on a video row go to onVideoClickListener as an action string, together
 * with the position and the folder path.
 */
package com.quaterix.statussaverforallsocialmedia.Adapter

import android.content.Context
import android.media.ThumbnailUtils
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.quaterix.statussaverforallsocialmedia.R
import com.quaterix.statussaverforallsocialmedia.utils.Const

/**
 * lstVideo holds file names relative to path. status is compared with Const.ONLINE and
 * Const.OFFLINE to choose between download and delete behavior.
 */
class VideoStatusAdapter(internal var context: Context, internal var lstVideo: ArrayList<String>, internal var path: String, internal var listener: onVideoClickListener,internal var status:String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These type codes are returned by getItemViewType and matched in both onCreateViewHolder and
     * onBindViewHolder, so the two values must stay distinct.
     */
    private val CONTENT_VIEW_HOLDER: Int = 1
    private var AD_VIEW_HOLDER:Int=0
    override fun getItemViewType(position: Int): Int {
        // Positions that are multiples of Const.ITEMS_PER_AD become ads, and position>1 keeps row
        // 0 as content. For example, with a value of 5, rows 5, 10 and 15 are ads.
        return if (position % Const.ITEMS_PER_AD == 0&&position>1)
            AD_VIEW_HOLDER
        else
            CONTENT_VIEW_HOLDER
    }

    /**
     * Holds the thumbnail and the play, quick view, download-or-delete and share controls of
     * video_item.
     */
    private inner class VideoViewHolder : RecyclerView.ViewHolder {
        internal var statusVideoView: ImageView
        internal var videoShare: ImageView
        internal var videoDownload: ImageView
        internal var videoView: ImageView
        internal var playVideo: ImageButton
        constructor(itemLayoutView: View) : super(itemLayoutView) {
            statusVideoView = itemView.findViewById(R.id.statusVideoView)
            videoShare = itemView.findViewById(R.id.videoShare)
            videoDownload = itemView.findViewById(R.id.videoDownload)
            videoView = itemView.findViewById(R.id.videoView)
            playVideo = itemView.findViewById(R.id.playVideo)
        }
    }

    private inner class AdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var adView: AdView

        init {
            adView = itemView.findViewById(R.id.adView)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val viewHolder: RecyclerView.ViewHolder

        // The ad layout is inflated against parent without attaching, so it takes the parent's
        // layout params. Any type other than the two codes falls back to a video row.
        if (viewType == AD_VIEW_HOLDER) {
            val view = LayoutInflater.from(
                    parent.getContext()).inflate(
                    R.layout.admob_banner_item,
                    parent,
                    false)
            viewHolder = AdViewHolder(view)
        } else if (viewType == CONTENT_VIEW_HOLDER) {
            val view = LayoutInflater.from(
                    parent.getContext()).inflate(
                    R.layout.video_item,
                    null)
            viewHolder = VideoViewHolder(view)
        } else {
            val view = LayoutInflater.from(
                    parent.getContext()).inflate(
                    R.layout.video_item,
                    null)
            viewHolder = VideoViewHolder(view)
        }
        return viewHolder
    }

    override fun getItemCount(): Int {
        return lstVideo.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var viewType: Int= getItemViewType(position)

        // Each bind sends a fresh ad request, so a recycled ad row reloads its banner. The
        // listener only logs load, failure and open events.
        if (viewType==AD_VIEW_HOLDER){
            var adViewHolder:AdViewHolder= holder as AdViewHolder
            var adRequest:AdRequest= AdRequest.Builder().build()
            adViewHolder.adView.loadAd(adRequest)

            adViewHolder.adView.adListener=object :AdListener(){
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    Log.e("Ad","Loaded")
                }

                override fun onAdFailedToLoad(p0: Int) {
                    super.onAdFailedToLoad(p0)
                    Log.e("Ad","Failed")
                }

                override fun onAdOpened() {
                    super.onAdOpened()
                    Log.e("Ad","Opened")
                }
            }


        }else if (viewType==CONTENT_VIEW_HOLDER){
            var contentViewHolder:VideoViewHolder= holder as VideoViewHolder
            // This is the full file path, built from the folder and this position's entry, and it
            // is used for the thumbnail.
            val videoName = path + "/" + lstVideo[position]
            if (status == Const.ONLINE){
                contentViewHolder.videoDownload.setBackgroundResource(R.drawable.download)
            }
            if (status == Const.OFFLINE){
                contentViewHolder.videoDownload.setBackgroundResource(R.drawable.item_delete)
            }

            // Decodes a small frame from the video on every bind. ThumbnailUtils returns null if
            // the file cannot be read, which clears the image.
            val thumbnail = ThumbnailUtils.createVideoThumbnail(videoName, MediaStore.Video.Thumbnails.MINI_KIND)
            contentViewHolder.statusVideoView.setImageBitmap(thumbnail)

            // Each click lambda captures this bind's position, which tells the listener which
            // lstVideo entry was tapped.
            contentViewHolder.playVideo.setOnClickListener { view ->
                listener.onVideoClick(view, "View", position, path)
            }

            contentViewHolder.videoView.setOnClickListener { view -> listener.onVideoClick(view, "QuickView", position, path) }

            // The button sends "Download" for online statuses and "Delete" for offline ones,
            // matching the icon chosen above. Any other status sets no icon and sends nothing.
            contentViewHolder.videoDownload.setOnClickListener { view ->
                if (status == Const.ONLINE){
                    listener.onVideoClick(view, "Download", position, path)
                }
                if (status == Const.OFFLINE){
                    listener.onVideoClick(view, "Delete", position, path)

                }

                }

            contentViewHolder.videoShare.setOnClickListener { view -> listener.onVideoClick(view, "Share", position, path) }
        }




    }

    /**
     * Implemented by the screen that owns the adapter. action is View, QuickView, Download, Delete
     * or Share.
     */
    interface onVideoClickListener {
        fun onVideoClick(view: View, action: String, position: Int, path: String)


    }

}
