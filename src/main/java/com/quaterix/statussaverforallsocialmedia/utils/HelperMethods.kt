/*
 * Classifies names by case-sensitive extension: .jpg, .jpeg and .gif count as images, and .mp4,
 * .avi and .mkv as videos.
 */
package com.quaterix.statussaverforallsocialmedia.utils

object HelperMethods {

    fun isImage(file: String): Boolean {

        return file.endsWith(".jpg") || file.endsWith(".jpeg") || file.endsWith(".gif")
    }

    fun isVideo(file: String): Boolean {

        return file.endsWith(".mp4") || file.endsWith(".avi") || file.endsWith(".mkv")
    }
}
