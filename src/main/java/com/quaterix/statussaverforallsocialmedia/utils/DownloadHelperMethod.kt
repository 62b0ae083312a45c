/*
 * Classifies a file name as an image or a video by case-sensitive suffix, so photo.JPG matches
 * neither.
 */
package com.quaterix.statussaverforallsocialmedia.utils

object DownloadHelperMethod {

    fun isImage(file: String): Boolean {

        return file.endsWith(".jpg") || file.endsWith(".jpeg") || file.endsWith(".gif")
    }

    fun isVideo(file: String): Boolean {

        return file.endsWith(".mp4") || file.endsWith(".avi") || file.endsWith(".mkv")
    }
}
