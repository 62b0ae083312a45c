/*
 * Fills a RecyclerView with images that are decoded from files: each list entry is a file name
 * joined to the directory path. Banner-ad rows are mixed in at fixed intervals. getItemViewType
 * picks ad or content for each position, and onCreateViewHolder and onBindViewHolder both branch
 * on that choice. Content rows pass user taps to the caller's onImageClickListener as an action
 * string with the row position and the directory. The status flag decides whether the third icon
 * offers download or delete.
 */
package com.quaterix.statussaverforallsocialmedia.Adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.quaterix.statussaverforallsocialmedia.R
import com.quaterix.statussaverforallsocialmedia.utils.Const

import java.util.ArrayList

class ImageStatusAdapter(internal var context: Context, internal var lstImages:ArrayList<String>, internal var path:String, internal var listener:onImageClickListener, internal var status:String)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * These are view type codes. getItemViewType returns them, and both onCreateViewHolder and
     * onBindViewHolder compare against them.
     */
    private var AD_VIEW_HOLDER: Int = 0
    private val CONTENT_VIEW_HOLDER:Int = 1

    override fun getItemViewType(position: Int): Int {
        // Every position that is a multiple of ITEMS_PER_AD becomes an ad, except 0. For example,
        // with a value of 4, positions 4, 8 and 12 show ads. Ad rows take list positions instead
        // of being added to the count, so the file name at an ad position is not shown.
        if((position % Const.ITEMS_PER_AD) == 0 && position>1)
        {
            return AD_VIEW_HOLDER
        }
        return CONTENT_VIEW_HOLDER
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == AD_VIEW_HOLDER) {
            val view:View  = LayoutInflater.from(parent.context).inflate(R.layout.admob_banner_item, parent, false)
            return AdViewHolder(view)
        }
        else if (viewType ==CONTENT_VIEW_HOLDER)
        {
                // The row is inflated without a parent, unlike the ad row above.
                val view:View  = LayoutInflater.from(parent.getContext()).inflate(R.layout.img_item,null)
                return ImageViewHolder(view)

        }
        // Any other view type falls back to an image row.
        val view:View  = LayoutInflater.from(parent.getContext()).inflate(R.layout.img_item,null)
        return ImageViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The type is worked out again from the position. This matches the created holder because
        // the same getItemViewType rule is used.
        val viewType:Int = getItemViewType(position)
        if (viewType == AD_VIEW_HOLDER) {
            val adViewHolder: AdViewHolder  = holder as AdViewHolder
            val adRequest:AdRequest = AdRequest.Builder().build()
            // Each bind of an ad row sends a new ad request. The listener attached afterwards only
            // writes log lines.
            adViewHolder.adView.loadAd(adRequest)
            adViewHolder.adView.setAdListener(object : AdListener() {
                override fun onAdLoaded() {

                    super.onAdLoaded()
                    Log.e("Ad", "Loaded")
                }

                override fun onAdFailedToLoad(p0: Int) {
                    super.onAdFailedToLoad(p0)
                    Log.e("Ad", "Failed")
                }

                override fun onAdOpened() {
                    super.onAdOpened()
                    Log.e("Ad", "Opened")
                }
            })

        }
        else if (viewType == CONTENT_VIEW_HOLDER) {
            val imageViewHolder:ImageViewHolder = holder as ImageViewHolder
            // The file is decoded in full every time the row is bound. If the file cannot be
            // decoded, the result is null and the image view is cleared.
            val bitmap:Bitmap? = BitmapFactory.decodeFile(path+"/"+lstImages.get(position))
            imageViewHolder.status_img.setImageBitmap(bitmap)
            if(status==Const.ONLINE) {
                imageViewHolder.img_download.setBackgroundResource(R.drawable.download)
            }
            if( status==Const.OFFLINE) {
                imageViewHolder.img_download.setBackgroundResource(R.drawable.item_delete)
            }
            imageViewHolder.status_img.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Handlers capture the position and directory from bind time. The caller uses
                    // them to find the file in its own list.
                    listener.onItemClick(v!!,"View",position,path)
                }
            })

            imageViewHolder.img_view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    listener.onItemClick(v!!,"QuickView",position,path)
                }
            })
            imageViewHolder.img_download.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // When status is neither constant, this icon sends no callback.
                    if(status==Const.ONLINE) {
                        listener.onItemClick(v!!, "Download", position, path)
                    }
                    if( status==Const.OFFLINE) {
                        listener.onItemClick(v!!, "Delete", position, path)
                    }

                }
            })
            imageViewHolder.img_share.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    listener.onItemClick(v!!,"Share",position,path)
                }
            })

        }
    }

    override fun getItemCount(): Int {
        return lstImages.size
    }

    /**
     * Holds the AdView that must exist in the admob_banner_item layout under the id adView.
     */
    private inner class AdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var adView:AdView = itemView.findViewById(R.id.adView)

    }
    /**
     * Looks up the four image views once per holder, so rebinding does not search the view tree
     * again.
     */
    private inner class ImageViewHolder(itemLayoutView: View) : RecyclerView.ViewHolder(itemLayoutView) {
        internal var status_img: ImageView
        internal var img_share:ImageView
        internal var img_download:ImageView
        internal var img_view:ImageView
        init {
            status_img=itemView.findViewById(R.id.statusItem_imgView)
            img_share=itemView.findViewById(R.id.imgShare)
            img_download=itemView.findViewById(R.id.imgDownload)
            img_view=itemView.findViewById(R.id.imgView)

        }
    }
    /**
     * Callers receive a single action string: "View", "QuickView", "Download", "Delete" or
     * "Share". They must branch on that string.
     */
    interface onImageClickListener
    {
        fun onItemClick(view: View,action:String,position:Int,path:String)
    }
}
