/*
 * Provides file helpers for saved statuses: copy a file into the app's image or video folder on
 * external storage, share a file through the system chooser, and delete a file. Each method takes
 * a plain filesystem path and reports results with ShowCustomMessage toasts or a Boolean.
 */
package com.quaterix.statussaverforallsocialmedia.utils

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log

import androidx.core.content.FileProvider

import com.quaterix.statussaverforallsocialmedia.R

import java.io.File

import org.apache.commons.io.FileUtils

class DataHandler {

    fun downloadData(context: Context, source: String, mediaType: String) {
        // A mediaType other than Const.Images or Const.Videos leaves this empty, so the copy lands
        // directly under the external storage root.
        var destination = ""
        if (mediaType == Const.Images) {
            destination = Const.SocialMediaSaver_IMAGES
        }

        if (mediaType == Const.Videos) {
            destination = Const.SocialMediaSaver_VIDEOS
        }

        val file = File(source)
        val destinationPath =
            Environment.getExternalStorageDirectory().absolutePath + "/" + destination + "/" + file.name
        val file1 = File(destinationPath)
        try {
            // Any exception from copying, decoding or the MediaStore insert is caught and only
            // logged, so the success toast is skipped when a step throws.
            FileUtils.copyFile(file, file1)

            val bitmap = BitmapFactory.decodeFile(destinationPath)
            // Besides the copied file, the decoded bitmap is inserted into the MediaStore images
            // collection as a separate entry with an empty title and description.
            MediaStore.Images.Media.insertImage(context.applicationContext.contentResolver, bitmap, "", "")
            ShowCustomMessage.showToast(context, "Media Downloaded", R.drawable.f_wallpaper)
        } catch (e: Exception) {
            Log.e("exception", e.toString())
        }

    }

    fun shareImage(context: Context, imgUrl: String) {

        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "image/*"
        val mediaFile = File(imgUrl)

        // From API 24 on, a FileProvider content URI is shared, because handing a file URI to
        // another app fails there. The authority must match a provider declared for the app.
        if (Build.VERSION.SDK_INT > 23) {
            val photoURI = FileProvider.getUriForFile(
                context, "com.quaterix.statussaverforallsocialmedia.provider",
                mediaFile
            )
            intent.putExtra(Intent.EXTRA_STREAM, photoURI);
        }else{
            val photoURI = Uri.fromFile(mediaFile)
            intent.putExtra(Intent.EXTRA_STREAM, photoURI);
        }


        context.startActivity(Intent.createChooser(intent, "Share Image Via!"))
    }

    fun shareVideo(context: Context, videoUrl: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "video/*"
        val mediaFile = File(videoUrl)

        if (Build.VERSION.SDK_INT > 23) {
            val photoURI = FileProvider.getUriForFile(
                context, "com.quaterix.statussaverforallsocialmedia.provider",
                mediaFile
            )
            intent.putExtra(Intent.EXTRA_STREAM, photoURI);
        }else{
            val photoURI = Uri.fromFile(mediaFile)
            intent.putExtra(Intent.EXTRA_STREAM, photoURI);
        }

        context.startActivity(Intent.createChooser(intent, "Share Video Via!"))
    }

    /**
     * Returns false when the file is missing or cannot be deleted; the toast shows only after a
     * successful delete.
     */
    fun deleteContentFromGallery(context: Context, source: String): Boolean {
        var isDeleted = false
        val file = File(source)
        if (file.exists()) {
            if (file.delete()) {
                isDeleted = true
                println("file Deleted :$source")
                ShowCustomMessage.showToast(context, "Deleted Successfully", R.drawable.f_delete)

            } else {
                isDeleted = false
                println("file not Deleted :$source")
            }
        }

        return isDeleted

    }
}
