package com.quaterix.statussaverforallsocialmedia

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.quaterix.statussaverforallsocialmedia.Activity.ImageViewActivity
import com.quaterix.statussaverforallsocialmedia.Activity.MainActivity
import com.quaterix.statussaverforallsocialmedia.Activity.VideoViewActivity
import com.quaterix.statussaverforallsocialmedia.Fragments.DashboardFragment
import com.quaterix.statussaverforallsocialmedia.Fragments.TelegramFragment
import com.quaterix.statussaverforallsocialmedia.Fragments.WhatsappImageFragment
import com.quaterix.statussaverforallsocialmedia.Fragments.WhatsappVideoFragment
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File
import java.time.Duration

class StatusScreensTest : AppTest() {

    /** Opens a screen from the drawer and shows its tab [tab]; returns that tab's page. */
    private fun MainActivity.open(item: Int, tab: Int): Fragment = select(item).page(tab)

    /** Shows this screen's tab [tab] and returns its page. */
    private fun Fragment.page(tab: Int): Fragment {
        requireView().findViewById<ViewPager>(if (this is TelegramFragment) R.id.Telegram_viewPager else R.id.Wtsap_viewPager)
            .currentItem = tab
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        return childFragmentManager.fragments.first {
            (if (tab == 0) it is WhatsappImageFragment else it is WhatsappVideoFragment) && it.isVisible && it.userVisibleHint
        }
    }

    private fun Fragment.list(id: Int) = requireView().findViewById<RecyclerView>(id)
    private fun Fragment.emptyTextShown() = requireView().findViewById<TextView>(R.id.txt_null).visibility == View.VISIBLE

    private fun statuses(folder: String, images: Int, videos: Int) {
        repeat(images) { jpeg(File(storage, "$folder/image$it.jpg")) }
        repeat(videos) { bytes(File(storage, "$folder/video$it.mp4"), 100 + it) }
        bytes(File(storage, "$folder/notes.txt"), 10)
    }

    @Test
    fun whatsappTabsListStatusesWithABannerEveryThirdRow() {
        install("com.whatsapp")
        statuses("WhatsApp/Media/.Statuses", 4, 5)
        val main = launch()
        val imageList = main.open(R.id.nav_whatsapp, 0).list(R.id.rcViewImage).adapter!!
        assertEquals(5, imageList.itemCount)
        assertEquals(listOf(1, 1, 1, 0, 1), (0 until 5).map { imageList.getItemViewType(it) })
        val videoList = main.open(R.id.nav_whatsapp, 1).list(R.id.rcViewVideo).adapter!!
        assertEquals(7, videoList.itemCount)
        assertEquals(listOf(1, 1, 1, 0, 1, 1, 0), (0 until 7).map { videoList.getItemViewType(it) })
    }

    @Test
    fun videoTabListsEachStatusOnceWhenShownAgainAfterAResume() {
        install("com.whatsapp")
        statuses("WhatsApp/Media/.Statuses", 0, 2)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val screen = controller.get().select(R.id.nav_whatsapp)
        screen.page(1)
        controller.pause().resume()
        screen.page(0)
        assertEquals(2, screen.page(1).list(R.id.rcViewVideo).adapter!!.itemCount)
    }

    @Test
    fun statusScreenSurvivesTheActivityBeingRecreated() {
        install("com.whatsapp")
        statuses("WhatsApp/Media/.Statuses", 1, 1)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.get().open(R.id.nav_whatsapp, 0)
        controller.recreate()
        idle()
        assertTrue(controller.get().supportFragmentManager.findFragmentById(R.id.container_main) is DashboardFragment)
    }

    @Test
    fun whatsappBusinessStatusesAreReadWhenOnlyItIsInstalled() {
        install("com.whatsapp.w4b")
        statuses("WhatsApp/Media/.Statuses", 0, 2)
        statuses("WhatsApp Business/Media/.Statuses", 2, 0)
        val main = launch()
        assertEquals(2, main.open(R.id.nav_whatsapp, 0).list(R.id.rcViewImage).adapter!!.itemCount)
        val videos = main.open(R.id.nav_whatsapp, 1)
        assertNull(videos.list(R.id.rcViewVideo).adapter)
        assertTrue(videos.emptyTextShown())
    }

    @Test
    fun telegramTabsListItsImagesAndVideosOrTheEmptyText() {
        statuses("Telegram/Telegram Images", 2, 0)
        val main = launch()
        val images = main.open(R.id.nav_telegram, 0)
        assertEquals(2, images.list(R.id.rcViewImage).adapter!!.itemCount)
        assertFalse(images.emptyTextShown())
        val videos = main.open(R.id.nav_telegram, 1)
        assertTrue(videos.emptyTextShown())
        assertEquals("No Media Available", videos.requireView().findViewById<TextView>(R.id.txt_null).text)

        statuses("Telegram/Telegram Video", 0, 1)
        assertEquals(1, launch().open(R.id.nav_telegram, 1).list(R.id.rcViewVideo).adapter!!.itemCount)
    }

    @Test
    fun imageItemActions() {
        install("com.whatsapp")
        val status = jpeg(File(storage, "WhatsApp/Media/.Statuses/a.jpg"))
        val main = launch()
        val item = main.open(R.id.nav_whatsapp, 0).list(R.id.rcViewImage).holder(0).itemView

        item.findViewById<View>(R.id.statusItem_imgView).performClick()
        val view = shadowOf(app).nextStartedActivity
        assertEquals(ImageViewActivity::class.java.name, view.component!!.className)
        assertEquals(status.path, File(view.getStringExtra("path")!!).path)
        assertEquals("online", view.getStringExtra("status"))

        item.findViewById<View>(R.id.imgView).performClick()
        val quick = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(quick.isShowing)
        quick.findViewById<View>(R.id.closeImage).performClick()
        assertFalse(quick.isShowing)

        item.findViewById<View>(R.id.imgDownload).performClick()
        assertArrayEquals(status.readBytes(), File(images, "a.jpg").readBytes())

        item.findViewById<View>(R.id.imgShare).performClick()
        val share = chooserTarget(shadowOf(app).nextStartedActivity)
        assertEquals("image/*", share.type)
        val uri = share.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.quaterix.statussaverforallsocialmedia.provider", uri.authority)
        assertArrayEquals(status.readBytes(), app.contentResolver.openInputStream(uri)!!.readBytes())
    }

    @Test
    fun videoItemActions() {
        val status = bytes(File(storage, "Telegram/Telegram Video/clip.mp4"), 300)
        val main = launch()
        val item = main.open(R.id.nav_telegram, 1).list(R.id.rcViewVideo).holder(0).itemView

        item.findViewById<View>(R.id.playVideo).performClick()
        val view = shadowOf(app).nextStartedActivity
        assertEquals(VideoViewActivity::class.java.name, view.component!!.className)
        assertEquals("online", view.getStringExtra("status"))

        item.findViewById<View>(R.id.videoView).performClick()
        val quick = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertTrue(quick.isShowing)
        quick.findViewById<View>(R.id.closeVideo).performClick()
        assertFalse(quick.isShowing)

        item.findViewById<View>(R.id.videoDownload).performClick()
        assertArrayEquals(status.readBytes(), File(videos, "clip.mp4").readBytes())

        item.findViewById<View>(R.id.videoShare).performClick()
        val share = chooserTarget(shadowOf(app).nextStartedActivity)
        assertEquals("video/*", share.type)
        assertNotNull(share.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM))
    }
}
