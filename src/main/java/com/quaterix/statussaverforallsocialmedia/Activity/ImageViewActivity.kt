/*
 * Shows one image, read from a file path passed in the launching intent, full screen, with three
 * floating buttons: share, set as wallpaper, and a save button whose job depends on the "status"
 * extra. onCreate decodes the file into the image view, keeps that bitmap in imageBitmap and
 * relabels the save button. onClick picks the action by checking which button was clicked. An
 * online status makes save download the file through DataHandler. An offline status turns it into
 * a confirmed delete that closes the screen on success. The wallpaper button asks first and then
 * calls setWallpaper, which scales the kept bitmap to the screen.
 */
package com.quaterix.statussaverforallsocialmedia.Activity

import android.app.AlertDialog
import android.app.WallpaperManager
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.quaterix.statussaverforallsocialmedia.R
import com.quaterix.statussaverforallsocialmedia.utils.Const
import com.quaterix.statussaverforallsocialmedia.utils.DataHandler
import com.quaterix.statussaverforallsocialmedia.utils.ShowCustomMessage
import kotlinx.android.synthetic.main.activity_image_view.*

class ImageViewActivity: AppCompatActivity(), View.OnClickListener {
    // File path from the "path" extra, reused for decoding, sharing, downloading and deleting.
    var imgUrl:String=""
    // Any value other than Const.ONLINE or Const.OFFLINE keeps the button's layout label and makes
    // a save click do nothing.
    var status:String?=""
    var wallpaperManager: WallpaperManager? = null
    var displayMetrics: DisplayMetrics? = null
    var height: Int = 0
    var width: Int = 0
    var imageBitmap: Bitmap? = null
    var bitmapDrawable: BitmapDrawable? = null
    var wallpaperBitmap: Bitmap? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView below, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        supportActionBar!!.hide()
        setContentView(R.layout.activity_image_view)
        val decorView = window.decorView
// Lay the content out behind the status bar.
        val uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        decorView.systemUiVisibility = uiOptions
        imgUrl=intent.getStringExtra("path")
        status=intent.getStringExtra("status")
        val bitmap = BitmapFactory.decodeFile(imgUrl)
        detailImageView.setImageBitmap(bitmap)
        wallpaperManager = WallpaperManager.getInstance(applicationContext)
        // imageBitmap keeps the bitmap on screen so setWallpaper can scale it later.
        bitmapDrawable = detailImageView?.drawable as BitmapDrawable
        imageBitmap = bitmapDrawable?.bitmap
        // Only the label and icon change here; the click behaviour for each status is chosen again
        // in onClick.
        if(status==Const.ONLINE){
            actionMenu_Save.labelText="Download"
            actionMenu_Save.setImageResource(R.drawable.f_downloaad)
        }else if(status==Const.OFFLINE){
            actionMenu_Save.labelText="Delete"
            actionMenu_Save.setImageResource(R.drawable.f_delete)
        }
        actionMenu_Share.setOnClickListener(this)
        actionMenu_Wallpaper.setOnClickListener(this)
        actionMenu_Save.setOnClickListener(this)
    }

    // The checks are separate ifs, but a single view can match only one button, so one action runs
    // per click.
    override fun onClick(v: View?) {
        if(v==actionMenu_Share){
            DataHandler().shareImage(this@ImageViewActivity, imgUrl)
        }
        if(v==actionMenu_Wallpaper){
            val builder = AlertDialog.Builder(this@ImageViewActivity)
            builder.setTitle("Set As A WallPaper")
            builder.setMessage("Do you want to set as Wallpaper?")
            builder.setIcon(R.mipmap.ic_launcher)
            // The wallpaper is applied only on YES; NO just closes the dialog.
            builder.setPositiveButton("YES") { dialog: DialogInterface?, which: Int -> setWallpaper() }
            builder.setNegativeButton("NO") { dialog: DialogInterface?, which: Int -> }
            builder.show()
        }
        if(v==actionMenu_Save){
            if(status==Const.ONLINE){
                DataHandler().downloadData(this@ImageViewActivity,imgUrl, Const.Images)
            }else if(status==Const.OFFLINE){
                val builder = AlertDialog.Builder(this@ImageViewActivity)
                builder.setTitle("Delete Confirmation")
                builder.setMessage("Are You Sure To Delete?")
                builder.setIcon(R.mipmap.ic_launcher)
                // The activity closes only when the delete call returns true; otherwise the image
                // stays on screen.
                builder.setPositiveButton("YES") { dialog: DialogInterface?, which: Int -> if (DataHandler().deleteContentFromGallery(this@ImageViewActivity,imgUrl)) {
                    this@ImageViewActivity.finish()
                }
                }
                builder.setNegativeButton("NO") { dialog: DialogInterface?, which: Int -> }
                builder.show()
            }

        }
    }

    // Scales to exactly the display's pixel size, ignoring aspect ratio, so a 1000x500 image
    // becomes 1080x2340 on a 1080x2340 screen and is stretched.
    fun setWallpaper() {
        displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        width = displayMetrics!!.widthPixels
        height = displayMetrics!!.heightPixels
        // Filtering is off (false), so scaling uses no smoothing.
        wallpaperBitmap = Bitmap.createScaledBitmap(imageBitmap!!, width, height, false)
        // Replaces the manager fetched in onCreate with one bound to the activity context.
        wallpaperManager = WallpaperManager.getInstance(this@ImageViewActivity)
        // Failures here are only logged; the toast tells of a wallpaper that was applied.
        try {
            wallpaperManager?.setBitmap(wallpaperBitmap)
            // Called after setBitmap to hint the wallpaper size to match the screen dimensions
            // read above.
            wallpaperManager?.suggestDesiredDimensions(width, height)
            ShowCustomMessage.showToast(this@ImageViewActivity, "Wallpaper Applied", R.drawable.f_wallpaper)
        } catch (e: java.lang.Exception) {
            Log.e("error", e.toString())
        }
    }
}
