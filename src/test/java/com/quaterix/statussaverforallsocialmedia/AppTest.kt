/*
 * Base class for the Robolectric tests. Each test starts with the intro marked as seen. Its
 * helpers install packages, launch MainActivity, drive the drawer, drain the main looper, poll for
 * results, read toasts and dialogs, and write media files. The companion object starts a local
 * server over a temporary folder and sends every https URL to that server. Tests therefore write
 * files under media at the paths the server answers, trigger the app and wait for the outcome.
 */
package com.quaterix.statussaverforallsocialmedia

import android.app.Application
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Environment
import android.os.Looper
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.quaterix.statussaverforallsocialmedia.Activity.MainActivity
import com.quaterix.statussaverforallsocialmedia.stubs.InstagramStubServer
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import java.net.URL
import java.net.URLStreamHandler
import java.nio.file.Files
import javax.imageio.ImageIO

/** Starts the app as Android would, with Instagram's and the store's addresses served on this machine. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app: Application get() = RuntimeEnvironment.getApplication()
    val storage: File get() = Environment.getExternalStorageDirectory()
    val images: File get() = File(storage, "SocialMediaSaver/SocialMediaSaver-Images")
    val videos: File get() = File(storage, "SocialMediaSaver/SocialMediaSaver-Videos")

    @Before
    fun introAlreadySeen() {
        // false under AppIntro means the intro was already shown; commit writes synchronously, so
        // the next launch sees it.
        app.getSharedPreferences("PREFS", 0).edit().putBoolean("AppIntro", false).commit()
        // FileProvider keeps the storage root of its first use; each test has a storage root of its own.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /**
     * Makes the package manager report each given name, such as com.whatsapp, as installed.
     */
    fun install(vararg packages: String) = packages.forEach {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = it })
    }

    /**
     * setup runs create, start, resume and visible. Idling afterwards lets posted work such as the
     * first fragment transaction finish.
     */
    fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    /**
     * Runs every task already due on the main looper; work posted there does not run until this is
     * called.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Picks [item] in the drawer and returns the screen it shows. */
    fun MainActivity.select(item: Int): Fragment {
        onNavigationItemSelected(findViewById<NavigationView>(R.id.nav_view).menu.findItem(item))
        idle()
        // The fragment in container_main after the transaction ran; !! fails the test if the
        // container is empty.
        return supportFragmentManager.findFragmentById(R.id.container_main)!!
    }

    fun waitFor(condition: () -> Boolean) {
        // Polls up to 200 times, 50 ms apart, about 10 seconds in all. It idles the looper each
        // time so that results posted from background threads are delivered.
        repeat(200) {
            idle()
            if (condition()) return
            Thread.sleep(50)
        }
        fail("timed out")
    }

    fun customToast(): String = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toastMsg).text.toString()

    fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()

    fun RecyclerView.holder(position: Int): RecyclerView.ViewHolder {
        // A 1080×1920 measure and layout make the RecyclerView bind its holders; without them the
        // lookup below returns null.
        measure(1080, 1920)
        layout(0, 0, 1080, 1920)
        return findViewHolderForAdapterPosition(position)!!
    }

    /**
     * Takes started activities off the queue until it is empty, so a second call returns only
     * newer ones.
     */
    fun startedActivities(): List<Intent> = generateSequence { shadowOf(app).nextStartedActivity }.toList()

    fun chooserTarget(intent: Intent): Intent = intent.getParcelableExtra(Intent.EXTRA_INTENT)!!

    fun jpeg(file: File, size: Int = 8): File {
        file.parentFile.mkdirs()
        // An all-black size×size JPEG, a real image that bitmap decoders can read.
        ImageIO.write(BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "jpg", file)
        return file
    }

    fun bytes(file: File, count: Int): File {
        file.parentFile.mkdirs()
        // The bytes run 0, 1, 2 … and wrap from 127 to -128, so files of different sizes differ
        // and saved copies can be compared byte for byte.
        file.writeBytes(ByteArray(count) { it.toByte() })
        return file
    }

    companion object {
        /**
         * One folder and one server for the whole JVM, shared by every test class.
         */
        val media: File = Files.createTempDirectory("instagram").toFile()
        val server = InstagramStubServer(media)

        init {
            // On a device Retrofit hands its callbacks to the main thread: make it see the Android platform.
            val vm = System.getProperty("java.vm.name")
            System.setProperty("java.vm.name", "Dalvik")
            // Retrofit chooses its platform when this class is first initialised, so loading it
            // while the name reads Dalvik fixes that choice. The real name is put back afterwards.
            Class.forName("retrofit2.Platform", true, AppTest::class.java.classLoader)
            System.setProperty("java.vm.name", vm)
            // Every https address (the store page) is answered by the local server, never the real one.
            System.setProperty("stub.port", server.port.toString())
            try {
                // URL accepts a stream handler factory only once per JVM and throws an Error on a
                // second attempt. The handler reads the port from the system property on each
                // connection, so it follows the last server that set it.
                URL.setURLStreamHandlerFactory { protocol ->
                    if (protocol != "https") null else object : URLStreamHandler() {
                        override fun openConnection(u: URL) =
                            URL("http", "127.0.0.1", System.getProperty("stub.port").toInt(), u.file).openConnection()
                    }
                }
            } catch (alreadySet: Error) {
            }
        }
    }
}
