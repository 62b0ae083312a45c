/*
 * Tests saving media from start to finish against the local server. post writes a post's files
 * under media/p/<code>/ and returns that post's link. instagram types a link into the Instagram
 * screen, picks image or video and presses download. savedFile waits for the completion toast and
 * returns the single file saved. Each test compares saved bytes with the served file, and the
 * clipboard and Facebook flows are covered the same way.
 */
package com.quaterix.statussaverforallsocialmedia

import android.app.NotificationManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.RadioButton
import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationCompat
import com.quaterix.statussaverforallsocialmedia.Services.ClipBoardService
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.File

class DownloadTest : AppTest() {

    private fun post(code: String, vararg files: Pair<String, Int>): String {
        files.forEach { (name, size) -> bytes(File(media, "p/$code/$name"), size) }
        // A tracking query is appended, so the link has the form
        // <base>/p/image1/?utm_source=ig_web_copy_link.
        return "${server.base}/p/$code/?utm_source=ig_web_copy_link"
    }

    private fun instagram(link: String, media: Int): View {
        val screen = launch().select(R.id.nav_instagram).requireView()
        screen.findViewById<EditText>(R.id.ed_PutLink).setText(link)
        screen.findViewById<RadioButton>(media).isChecked = true
        screen.findViewById<View>(R.id.btnDownload).performClick()
        idle()
        return screen
    }

    private fun savedFile(folder: File, extension: String): File {
        waitFor { customToastOrNull() == "Download Completed" }
        // The name must be digits plus the extension, such as 12345.mp4. single fails if zero
        // files or several were saved.
        return folder.listFiles()!!.single().also { assertTrue(it.name.matches(Regex("\\d+\\.$extension"))) }
    }

    /**
     * customToast throws NullPointerException until a custom toast has been shown, which the
     * polling treats as not done yet.
     */
    private fun customToastOrNull() = try { customToast() } catch (e: NullPointerException) { null }

    @Test
    fun instagramImageIsDownloadedInTheChosenSize() {
        // Each file has a different byte count, so the comparison below proves that choosing
        // size1080 fetched large.jpg.
        val link = post("image1", "small.jpg" to 640, "medium.jpg" to 750, "large.jpg" to 1080)
        instagram(link, R.id.radioImages)
        val sizes = latestDialog() as AlertDialog
        sizes.findViewById<RadioButton>(R.id.size1080)!!.isChecked = true
        sizes.findViewById<View>(R.id.btnStartDownload)!!.performClick()
        val saved = savedFile(images, "jpg")
        assertArrayEquals(File(media, "p/image1/large.jpg").readBytes(), saved.readBytes())
        // single also proves that exactly one notification was posted.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals(R.drawable.ic_menu_download, notification.smallIcon.resId)
        assertEquals("Download complete", notification.extras.getString(NotificationCompat.EXTRA_TEXT))
    }

    @Test
    fun instagramVideoIsDownloaded() {
        instagram(post("video1", "clip.mp4" to 900, "cover.jpg" to 100), R.id.radioVideos)
        assertArrayEquals(File(media, "p/video1/clip.mp4").readBytes(), savedFile(videos, "mp4").readBytes())
    }

    @Test
    fun instagramRefusesAnEmptyLinkAndAPostThatIsNeither() {
        // An empty link is refused at once. A post holding only a text file is refused after the
        // server answers, and nothing is written to either folder.
        instagram("", R.id.radioVideos)
        assertEquals("Please Paste Link First", customToast())
        instagram(post("text1", "caption.txt" to 10), R.id.radioVideos)
        waitFor { customToastOrNull() == "Sorry You Can't Download" }
        assertTrue(images.list()!!.isEmpty() && videos.list()!!.isEmpty())
    }

    @Test
    fun copiedLinkIsDownloadedByTheClipboardService() {
        launch()
        // Launch queued a start of ClipBoardService; the service is built from that same intent.
        val started = shadowOf(app).nextStartedService
        assertEquals(ClipBoardService::class.java.name, started.component!!.className)
        // Each launch starts the service again.
        val service = Robolectric.buildService(ClipBoardService::class.java, started).create().startCommand(0, 1).startCommand(0, 2)
        val link = post("video2", "clip.mp4" to 700)
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("link", link))
        assertArrayEquals(File(media, "p/video2/clip.mp4").readBytes(), savedFile(videos, "mp4").readBytes())
        // Two start commands but one url log for one copy, so copying is handled once, not once
        // per start.
        assertEquals(1, ShadowLog.getLogsForTag("url").size)
        service.destroy()
        clipboard.setPrimaryClip(ClipData.newPlainText("link", link))
        // After destroy, copying the link again adds no url log.
        assertEquals(1, ShadowLog.getLogsForTag("url").size)
    }

    @Test
    fun facebookVideoSelectedInThePageIsDownloaded() {
        val main = launch()
        val web = main.select(R.id.nav_facebook).requireView() as WebView
        assertEquals("Facebook Video Downloader", main.supportActionBar!!.title)
        val client = shadowOf(web).webViewClient
        // An address with no .mp4 is left for the WebView to load.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://m.facebook.com/home.php"))
        // gone.mp4 is absent from the server, so the download fails and nothing is saved.
        assertTrue(client.shouldOverrideUrlLoading(web, "${server.base}/fb/gone.mp4"))
        waitFor { customToastOrNull() == "Download Failed" }
        assertTrue(videos.list()!!.isEmpty())
        val video = bytes(File(media, "fb/clip.mp4"), 800)
        // The video address travels encoded inside src and is decoded when the page address is
        // checked.
        val page = "https://m.facebook.com/video_redirect/?src=" + Uri.encode("${server.base}/fb/clip.mp4")
        assertTrue(client.shouldOverrideUrlLoading(web, page))
        assertArrayEquals(video.readBytes(), savedFile(videos, "mp4").readBytes())
    }
}
