/*
 * Covers MainActivity as a user meets it: what launch prepares, the permission answer, drawer and
 * dashboard navigation with titles, the WhatsApp install check, the more-apps and share intents,
 * back handling, the first-launch intro and the update check. The update tests write a store page
 * under media/store. Because AppTest sends https to the local server, that page is what the app's
 * store request receives. removeStorePage deletes it after each test, since media is shared by all
 * test classes.
 */
package com.quaterix.statussaverforallsocialmedia

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.net.Uri
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.google.android.material.navigation.NavigationView
import com.quaterix.statussaverforallsocialmedia.Activity.IntroActivity
import com.quaterix.statussaverforallsocialmedia.Activity.MainActivity
import com.quaterix.statussaverforallsocialmedia.Fragments.*
import com.quaterix.statussaverforallsocialmedia.Services.ClipBoardService
import com.quaterix.statussaverforallsocialmedia.utils.Const
import org.junit.Assert.*
import org.junit.After
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.File

class MainActivityTest : AppTest() {

    private fun MainActivity.screen(): Fragment = supportFragmentManager.findFragmentById(R.id.container_main)!!
    private fun MainActivity.title() = findViewById<Toolbar>(R.id.toolbar).title.toString()

    @Test
    fun launchShowsDashboardAndPreparesTheApp() {
        // Only com.whatsapp is installed, so the plain flag below is set and the business flag is
        // not.
        install("com.whatsapp")
        val main = launch()
        assertTrue(main.screen() is DashboardFragment)
        assertEquals("Social Media Saver", main.title())
        assertNotNull(main.findViewById<NavigationView>(R.id.nav_view))
        // Launch alone creates both folders under SocialMediaSaver.
        assertTrue(images.isDirectory && videos.isDirectory)
        assertEquals(ClipBoardService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        // Exactly one permission, external storage writing, is requested.
        assertArrayEquals(arrayOf(WRITE_EXTERNAL_STORAGE), shadowOf(main).lastRequestedPermission.requestedPermissions)
        assertTrue(Const.WHATSAPP_INSTALL)
        assertFalse(Const.WHATSAPP_BUSINESS_INSTALL)
    }

    @Test
    fun permissionAnswerIsToldToTheUser() {
        val main = launch()
        // A grant shows a plain toast, while a denial uses the app's custom toast layout, so the
        // two are read through different helpers.
        main.onRequestPermissionsResult(1, arrayOf(WRITE_EXTERNAL_STORAGE), intArrayOf(PERMISSION_GRANTED))
        assertEquals("All Videos And Images Stored In \nSocialMediaSaver Folder", ShadowToast.getTextOfLatestToast())
        main.onRequestPermissionsResult(1, arrayOf(WRITE_EXTERNAL_STORAGE), intArrayOf(PERMISSION_DENIED))
        assertEquals("You Denied Permission\nPlease Allow From Setting Menu", customToast())
    }

    @Test
    fun drawerOpensEachScreenWithItsTitle() {
        // With only the business app installed, the WhatsApp item still opens its screen.
        install("com.whatsapp.w4b")
        val main = launch()
        val screens = listOf(
            R.id.nav_whatsapp to "Whatsapp Media Saver", R.id.nav_telegram to "Telegram Media Downloader",
            R.id.nav_facebook to "Facebook Video Downloader", R.id.nav_instagram to "Instagram Media Downloader",
            R.id.nav_downloded to "Downloaded Media", R.id.nav_dashboard to "Social Media Saver")
        // Items are picked in order, with the dashboard last, so the check below sees the
        // dashboard.
        for ((item, title) in screens) {
            main.select(item)
            assertEquals(title, main.title())
        }
        assertTrue(main.screen() is DashboardFragment)
        // The pages of the screens left behind belong to those screens, not to the activity.
        assertEquals(listOf(main.screen()), main.supportFragmentManager.fragments)
    }

    @Test
    fun dashboardCardsOpenEachScreen() {
        install("com.whatsapp")
        val main = launch()
        val cards = listOf(
            R.id.cardwhatsapp to WhatsappFragment::class.java, R.id.cardtelegram to TelegramFragment::class.java,
            R.id.cardfacebook to FacebookFragment::class.java, R.id.cardinsta to InstagramFragment::class.java,
            R.id.carddownload to DownloadFragment::class.java)
        // The dashboard is selected again before each card, because each card replaces it with
        // another screen.
        for ((card, screen) in cards) {
            main.select(R.id.nav_dashboard)
            main.screen().requireView().findViewById<android.view.View>(card).performClick()
            idle()
            assertEquals(screen, main.screen().javaClass)
        }
    }

    @Test
    fun whatsappNeedsOneOfTheTwoApps() {
        val main = launch()
        main.select(R.id.nav_whatsapp)
        // The drawer path and the card path show differently spelled messages, and each assert
        // matches its text exactly.
        assertEquals("Please Install Whastapp In Your mobile", customToast())
        assertTrue(main.screen() is DashboardFragment)
        // The whatsapp card is tried from a dashboard reached by going back from the Instagram
        // screen.
        main.screen().requireView().findViewById<android.view.View>(R.id.cardinsta).performClick()
        idle()
        main.onBackPressed()
        idle()
        main.screen().requireView().findViewById<android.view.View>(R.id.cardwhatsapp).performClick()
        idle()
        assertEquals("Please Install Whatsapp In Your Mobile", customToast())
        assertTrue(main.screen() is DashboardFragment)
    }

    @Test
    fun moreAppsAndShareLeaveTheApp() {
        val main = launch()
        main.select(R.id.nav_more)
        val more = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, more.action)
        // The more-apps address is read from the moreapp string resource.
        assertEquals(Uri.parse(main.getString(R.string.moreapp)), more.data)
        main.select(R.id.nav_share)
        val share = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        // The text inside the chooser must carry the app's store id.
        assertTrue(chooserTarget(share).getStringExtra(Intent.EXTRA_TEXT)!!.contains("id=com.quaterix.statussaverforallsocialmedia"))
    }

    @Test
    fun backReturnsToDashboardThenAsksBeforeClosing() {
        val main = launch()
        main.select(R.id.nav_telegram)
        main.select(R.id.nav_instagram)
        // A single back from the Instagram screen goes to the dashboard, skipping the Telegram
        // screen opened before it.
        main.onBackPressed()
        idle()
        assertTrue(main.screen() is DashboardFragment)
        // Back on the dashboard only asks before closing; the activity keeps running.
        main.onBackPressed()
        val ask = latestDialog() as AlertDialog
        assertTrue(ask.isShowing)
        assertEquals(main.getString(R.string.ask_before_close), ask.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertFalse(main.isFinishing)
    }

    @Test
    fun introShowsOnFirstLaunchOnly() {
        // Clearing the preferences removes AppIntro, so this launch counts as a first run.
        app.getSharedPreferences("PREFS", 0).edit().clear().commit()
        launch()
        val started = startedActivities().single { it.component?.className == IntroActivity::class.java.name }
        val intro = Robolectric.buildActivity(IntroActivity::class.java, started).setup().get()
        val buttons = mutableMapOf<String, Button>()
        // Walks the whole view tree and keys buttons by their text.
        fun collect(view: android.view.View) {
            if (view is Button) buttons[view.text.toString()] = view
            if (view is android.view.ViewGroup) (0 until view.childCount).forEach { collect(view.getChildAt(it)) }
        }
        collect(intro.window.decorView)
        // SKIP is hidden, so the user must go through all four slides.
        assertEquals(android.view.View.GONE, buttons.getValue("SKIP").visibility)
        val titles = mutableListOf<String>()
        repeat(4) {
            // Only one slide fragment is expected at a time, with its title as first child.
            val slide = intro.supportFragmentManager.fragments.single().requireView() as android.view.ViewGroup
            titles += (slide.getChildAt(0) as TextView).text.toString()
            // NEXT is pressed three times for four slides; the last slide is left with DONE.
            if (it < 3) buttons.getValue("NEXT").performClick()
        }
        assertEquals(listOf("Whatsapp Status Downloader", "Telegram Image Video Downloader",
            "Instagram Image Video Downloader", "Facebook Video Downloader"), titles)
        buttons.getValue("DONE").performClick()
        assertTrue(intro.isFinishing)
        // The default of true here makes a missing key fail the check.
        assertFalse(app.getSharedPreferences("PREFS", 0).getBoolean("AppIntro", true))
        launch()
        // The second launch reads the stored flag and starts no intro.
        assertTrue(startedActivities().none { it.component?.className == IntroActivity::class.java.name })
    }

    @After
    fun removeStorePage() {
        // Left in place, the page would stay in the shared media folder and later launches would
        // find an update.
        File(media, "store").deleteRecursively()
    }

    private fun storePage(version: String) {
        val page = File(media, "store/apps/details")
        page.parentFile.mkdirs()
        // Minimal markup: a Current Version label and, beside it, a span holding the version.
        page.writeText("<html><body><div><div>Current Version</div><span>$version</span></div></body></html>")
    }

    @Test
    fun newerStoreVersionOffersTheUpdate() {
        // In the next test 1.0 offers nothing, so 1.1 is newer and must produce a dialog naming
        // it.
        storePage("1.1")
        launch()
        // Waits until something is logged under update, and only then looks for a dialog.
        waitFor { ShadowLog.getLogsForTag("update").isNotEmpty() }
        val dialog = latestDialog() as AlertDialog
        assertTrue(dialog.findViewById<TextView>(android.R.id.message)!!.text.contains("Latest update version 1.1"))
    }

    @Test
    fun sameStoreVersionOffersNothing() {
        storePage("1.0")
        launch()
        waitFor { ShadowLog.getLogsForTag("update").isNotEmpty() }
        assertNull(latestDialog())
    }

    @Test
    fun storeVersionThatIsNotANumberOffersNothing() {
        // A version that is not a number must offer no update and must not crash the launch.
        storePage("Varies with device")
        launch()
        waitFor { ShadowLog.getLogsForTag("update").isNotEmpty() }
        assertNull(latestDialog())
    }
}
