/*
 * Tests the screens that show media files: the downloaded image and video lists, the image and
 * video viewers, and the streaming player. Viewers are opened with a file path and a status.
 * online is used for files in other apps' folders, where the main button saves, and ofline for
 * files already saved, where it deletes. Tests create files on the emulated storage, open a
 * screen, press its controls and check files, intents, dialogs and toasts.
 */
package com.quaterix.statussaverforallsocialmedia

import android.app.AlertDialog
import android.app.ProgressDialog
import android.app.WallpaperManager
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.github.clans.fab.FloatingActionButton
import com.google.android.gms.ads.AdView
import com.quaterix.statussaverforallsocialmedia.Activity.ImageViewActivity
import com.quaterix.statussaverforallsocialmedia.Activity.VideoPlayerActivity
import com.quaterix.statussaverforallsocialmedia.Activity.VideoViewActivity
import com.quaterix.statussaverforallsocialmedia.Fragments.DownloadImageFragment
import com.quaterix.statussaverforallsocialmedia.Fragments.DownloadVideoFragment
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

class MediaScreensTest : AppTest() {

    private fun answer(button: Int) {
        // Presses a button of the newest alert dialog, then idles so the work that button posts
        // finishes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick()
        idle()
    }

    /**
     * Starts a viewer with the two extras it reads, path and status.
     */
    private fun <T : AppCompatActivity> viewer(type: Class<T>, file: File, status: String): T =
        Robolectric.buildActivity(type, Intent().putExtra("path", file.path).putExtra("status", status)).setup().get()

    @Test
    fun downloadedImagesCanBeViewedSharedAndDeleted() {
        jpeg(File(images, "one.jpg"))
        jpeg(File(images, "two.jpg"))
        val main = launch()
        // The Downloaded screen holds its pages as child fragments, and the image page is picked
        // from them.
        val screen = main.select(R.id.nav_downloded).childFragmentManager.fragments.first { it is DownloadImageFragment }
        val list = screen.requireView().findViewById<RecyclerView>(R.id.rcViewImage)
        assertEquals(2, list.adapter!!.itemCount)
        val item = list.holder(0).itemView

        item.findViewById<View>(R.id.statusItem_imgView).performClick()
        val view = shadowOf(app).nextStartedActivity
        assertEquals(ImageViewActivity::class.java.name, view.component!!.className)
        // Files opened from the downloads list carry the ofline status.
        assertEquals("ofline", view.getStringExtra("status"))
        item.findViewById<View>(R.id.imgView).performClick()
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
        item.findViewById<View>(R.id.imgShare).performClick()
        // Sharing goes through a chooser intent.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).nextStartedActivity.action)

        // Here imgDownload deletes after confirmation. Cancel keeps both files, and confirm
        // removes one file and its row.
        item.findViewById<View>(R.id.imgDownload).performClick()
        answer(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(2, images.list()!!.size)
        item.findViewById<View>(R.id.imgDownload).performClick()
        answer(DialogInterface.BUTTON_POSITIVE)
        assertEquals(1, images.list()!!.size)
        assertEquals(1, list.adapter!!.itemCount)
    }

    @Test
    fun deletingTheLastDownloadedVideoShowsTheEmptyText() {
        bytes(File(videos, "clip.mp4"), 200)
        val main = launch()
        val downloaded = main.select(R.id.nav_downloded)
        // Switches to the video page and advances the clock 200 ms so the pager's scroll finishes
        // before the page's view is read.
        downloaded.requireView().findViewById<ViewPager>(R.id.Wtsap_viewPager).currentItem = 1
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        val screen = downloaded.childFragmentManager.fragments.first { it is DownloadVideoFragment }.requireView()
        val list = screen.findViewById<RecyclerView>(R.id.rcViewVideo)
        assertEquals(1, list.adapter!!.itemCount)
        // Deleting the only video empties the list, which must reveal txt_null.
        list.holder(0).itemView.findViewById<View>(R.id.videoDownload).performClick()
        answer(DialogInterface.BUTTON_POSITIVE)
        assertFalse(File(videos, "clip.mp4").exists())
        assertEquals(View.VISIBLE, screen.findViewById<TextView>(R.id.txt_null).visibility)
    }

    @Test
    fun imageViewerSharesSetsWallpaperAndDownloads() {
        // A 16×16 image in the WhatsApp statuses folder, opened as online.
        val status = jpeg(File(storage, "WhatsApp/Media/.Statuses/s.jpg"), 16)
        val viewer = viewer(ImageViewActivity::class.java, status, "online")
        viewer.findViewById<View>(R.id.actionMenu_Share).performClick()
        // The type is read from the intent wrapped inside the chooser.
        assertEquals("image/*", chooserTarget(shadowOf(app).nextStartedActivity).type)

        viewer.findViewById<View>(R.id.actionMenu_Wallpaper).performClick()
        answer(DialogInterface.BUTTON_POSITIVE)
        // The shadow keeps the bitmap set as the system wallpaper.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM))
        assertEquals("Wallpaper Applied", customToast())

        val save = viewer.findViewById<FloatingActionButton>(R.id.actionMenu_Save)
        // For an online file this button copies it into the images folder under the same name.
        assertEquals("Download", save.labelText)
        save.performClick()
        assertArrayEquals(status.readBytes(), File(images, "s.jpg").readBytes())
    }

    @Test
    fun imageViewerDeletesASavedImageAndCloses() {
        val saved = jpeg(File(images, "s.jpg"))
        val viewer = viewer(ImageViewActivity::class.java, saved, "ofline")
        // The same button reads Delete for an ofline file.
        val delete = viewer.findViewById<FloatingActionButton>(R.id.actionMenu_Save)
        assertEquals("Delete", delete.labelText)
        delete.performClick()
        // Cancel leaves the file in place and the viewer open.
        answer(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(saved.exists() && !viewer.isFinishing)
        delete.performClick()
        answer(DialogInterface.BUTTON_POSITIVE)
        assertFalse(saved.exists())
        assertTrue(viewer.isFinishing)
    }

    @Test
    fun videoViewerPlaysPausesSharesAndDownloads() {
        val status = bytes(File(storage, "Telegram/Telegram Video/v.mp4"), 400)
        val viewer = viewer(VideoViewActivity::class.java, status, "online")
        val video = viewer.findViewById<VideoView>(R.id.VideoView)
        // The file path itself is given to the VideoView as its URI.
        assertEquals(status.path, shadowOf(video).videoURIString)
        assertTrue(video.isPlaying)
        // action_pause toggles playback, and its label names the action the next press takes.
        val pause = viewer.findViewById<FloatingActionButton>(R.id.action_pause)
        pause.performClick()
        assertFalse(video.isPlaying)
        assertEquals("Play", pause.labelText)
        pause.performClick()
        assertTrue(video.isPlaying)
        assertEquals("Pause", pause.labelText)

        viewer.findViewById<View>(R.id.action_share).performClick()
        assertEquals("video/*", chooserTarget(shadowOf(app).nextStartedActivity).type)
        viewer.findViewById<View>(R.id.action_save).performClick()
        // Saving copies the video into the videos folder under its own name.
        assertArrayEquals(status.readBytes(), File(videos, "v.mp4").readBytes())
    }

    @Test
    fun videoViewerDeletesASavedVideoAndCloses() {
        val saved = bytes(File(videos, "v.mp4"), 100)
        val viewer = viewer(VideoViewActivity::class.java, saved, "ofline")
        // For an ofline video, action_save deletes after confirmation and closes the viewer.
        viewer.findViewById<View>(R.id.action_save).performClick()
        answer(DialogInterface.BUTTON_POSITIVE)
        assertFalse(saved.exists())
        assertTrue(viewer.isFinishing)
    }

    @Test
    fun videoPlayerBuffersPlaysTheStreamAndClosesAtItsEnd() {
        val url = "${server.base}/stream/clip.mp4"
        val player = Robolectric.buildActivity(VideoPlayerActivity::class.java,
            Intent().putExtra("video_url", url)).setup().get()
        // A progress dialog shows from the start until the stream is prepared.
        val buffering = latestDialog() as ProgressDialog
        assertTrue(buffering.isShowing)
        assertNotNull(player.findViewById<AdView>(R.id.adView))
        val video = shadowOf(player.findViewById<VideoView>(R.id.fullVideoView))
        assertEquals(url, video.videoURIString)
        // Calling the prepared listener as the media player would closes the dialog and starts
        // playback.
        video.onPreparedListener.onPrepared(null)
        assertFalse(buffering.isShowing)
        assertTrue(player.findViewById<VideoView>(R.id.fullVideoView).isPlaying)
        // Reaching the end of the video finishes the activity.
        video.onCompletionListener.onCompletion(null)
        assertTrue(player.isFinishing)
    }
}
