/*
 * Runs the app's main screen: a toolbar with a navigation drawer whose items swap fragments into
 * container_main, each swap pushed on the back stack. onCreate may open the intro, sets up push
 * messages and ads, starts ClipBoardService, makes the image and video folders, shows the
 * dashboard, asks for write permission and records in Const whether two packages are installed. A
 * background GetVersionCode task reads the store listing and offers an update dialog when the
 * listed version is newer. Back presses close the drawer, return to the first back-stack entry, or
 * ask before ending the process.
 */
package com.quaterix.statussaverforallsocialmedia.Activity

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.material.navigation.NavigationView
import com.onesignal.OneSignal
import com.quaterix.statussaverforallsocialmedia.Fragments.DashboardFragment
import com.quaterix.statussaverforallsocialmedia.Fragments.DownloadFragment
import com.quaterix.statussaverforallsocialmedia.Fragments.FacebookFragment
import com.quaterix.statussaverforallsocialmedia.Fragments.InstagramFragment
import com.quaterix.statussaverforallsocialmedia.Fragments.TelegramFragment
import com.quaterix.statussaverforallsocialmedia.Fragments.WhatsappFragment
import com.quaterix.statussaverforallsocialmedia.R
import com.quaterix.statussaverforallsocialmedia.Services.ClipBoardService
import com.quaterix.statussaverforallsocialmedia.utils.CommonData
import com.quaterix.statussaverforallsocialmedia.utils.Const
import com.quaterix.statussaverforallsocialmedia.utils.ShowCustomMessage

import java.io.File
import java.io.IOException

import org.jsoup.Jsoup

/**
 * Serves as the drawer's item listener and as InstagramFragment's interaction callback, which
 * arrives in onInstaFragmentInteraction.
 */
class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener,
    InstagramFragment.OnInstaFragmentInteractionListener {
    var mInterstitialAd: InterstitialAd? = null
        private set
    /**
     * Label of the last chosen status source, handed to WhatsappFragment or TelegramFragment under
     * the "operation" argument.
     */
    var f_type:String= ""
    /**
     * Request code that ties checkStoragePermission's request to its branch in
     * onRequestPermissionsResult.
     */
    private val My_PERMISSION_REQUEST_FOR_WRITE_EXTERNAL = 1
    /**
     * Screen last chosen for the container; onNavigationItemSelected resets it to null before each
     * choice so an item without a screen commits no transaction.
     */
    var fragment: Fragment? = null
    /**
     * Installed versionName, set in onCreate and again by GetVersionCode, and compared with the
     * store version in onPostExecute.
     */
    var device_version: String = ""
    /**
     * Holds the support fragment manager only while onBackPressed unwinds the stack.
     */
    var fragmentManager2: FragmentManager? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // With no stored AppIntro value this is true, so the intro opens on top while this
        // activity still finishes its own setup below.
        if (getAppIntro(this)) {
            startActivity(Intent(this, IntroActivity::class.java))
        }
        OneSignal.startInit(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
            .unsubscribeWhenNotificationsAreDisabled(true)
            .init()
        MobileAds.initialize(this, getString(R.string.ab_banner_ad))

        startService(Intent(this, ClipBoardService::class.java))
        // Both folders sit at the root of external storage under names from Const; mkdirs also
        // makes missing parents, and a folder that already exists is only logged.
        val imagesFolder =
            File(Environment.getExternalStorageDirectory(), Const.SocialMediaSaver_IMAGES)

        if (!imagesFolder.exists()) {
            imagesFolder.mkdirs()
        }else{
            Log.e("directory","folder already exists")
        }

        val videosFolder =
            File(Environment.getExternalStorageDirectory(), Const.SocialMediaSaver_VIDEOS)

        if (!videosFolder.exists()) {
            videosFolder.mkdirs()
        }else{
            Log.e("directory","folder already exists")
        }





        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)


        val drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
        val navigationView = findViewById<NavigationView>(R.id.nav_view)
        val toggle = ActionBarDrawerToggle(
            this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close
        )
        drawerLayout.addDrawerListener(toggle)
        toggle.syncState()
        navigationView.setNavigationItemSelectedListener(this)
        try {
            val pInfo = packageManager.getPackageInfo(packageName, 0)
            device_version = "" + pInfo.versionName

            // The task starts inside the same try, so it runs only if the package lookup above
            // succeeded.
            val updateTask = GetVersionCode()
            updateTask.execute()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        fragment = DashboardFragment()
        // The dashboard becomes the first back-stack entry, which onBackPressed treats as home:
        // with one entry it asks to exit, with more it pops back down to it.
        supportFragmentManager.beginTransaction().replace(R.id.container_main, fragment!!).addToBackStack(null).commit()
        checkStoragePermission()
        // Fills the Const install flags that the nav_whatsapp item reads later.
        checkAppInstall()

    }



    /**
     * Fetches the store page off the main thread and returns the listed version text, or an empty
     * string when nothing is found or the fetch fails; onPostExecute then runs on the main thread
     * and decides whether to show the update dialog.
     */
    inner class GetVersionCode : AsyncTask<Void, String, String>() {

        override fun doInBackground(vararg voids: Void): String {

            var newVersion: String = ""
            try {
                try {

                    val manager = packageManager
                    val info = manager.getPackageInfo(
                        packageName, 0
                    )
                    device_version = "" + info.versionName

                } catch (e: PackageManager.NameNotFoundException) {
                    Log.e("error", e.toString())
                }

                try {
                    // Loads the public store listing for this package in English, waiting up to 60
                    // * 1000 ms, with a fixed browser user agent and referrer.
                    val document = Jsoup.connect(
                        "https://play.google.com/store/apps/details?id=" + packageName
                                + "&hl=en"
                    ).timeout(60 * 1000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com").get()
                    if (document != null) {
                        // Each element whose own text contains "Current Version" is a label and
                        // the version sits in its siblings. Because the loops keep overwriting
                        // newVersion, the result is the text of the last sibling of the last
                        // matching label.
                        val elements = document.getElementsContainingOwnText(
                            "Current Version"
                        )
                        for (element in elements) {
                            if (element.siblingElements() != null) {
                                val siblings = element.siblingElements()
                                for (sibling in siblings) {
                                    newVersion = sibling.text()
                                }
                            }
                        }
                    }
                } catch (e: IOException) {
                    Log.e("error", e.toString())
                }

            } catch (e: Exception) {
            }

            // Empty when the page had no matching label or either try failed.
            return newVersion
        }

        override fun onPostExecute(onlineVersion: String?) {
            super.onPostExecute(onlineVersion)
            val currentVersion = device_version
            // An empty result means no store version was found, so only the installed version is
            // logged.
            if (!onlineVersion.equals("", ignoreCase = true)) {
                var onlineParts = onlineVersion!!.split(".").map { it.toIntOrNull() }
                var currentParts = currentVersion.split(".").map { it.toIntOrNull() }
                if (onlineVersion.length != 0) {
                    // The parts are compared in order as numbers, a missing part counting as 0, so
                    // "1.10" is newer than "1.9". A label that is not a dotted number, such as
                    // "Varies with device", offers no update.
                    val diff = (0 until maxOf(onlineParts.size, currentParts.size)).map { (onlineParts.getOrNull(it) ?: 0) - (currentParts.getOrNull(it) ?: 0) }
                    // Example: online "2.1" and installed "2.0.5" give parts [2,1] and [2,0,5] and
                    // differences [0,1,-5]; the first non-zero difference is 1, so the dialog
                    // shows. Equal versions give all zeros and no dialog.
                    if (null !in onlineParts && null !in currentParts && (diff.firstOrNull { it != 0 } ?: 0) > 0) {
                        CommonData.showDialog(
                            this@MainActivity,
                            "Latest update version " + onlineVersion + " is available to download in play store. By Downloading the latest update you will get the latest features."
                        )
                    }
                }
                Log.d(
                    "update",
                    "Current version $device_version" + "playstore version " + onlineVersion
                )
            } else {
                Log.d("update", "Current version $device_version")
            }
        }
    }



    /**
     * Opens the link held in the moreapp string resource with a VIEW intent.
     */
    private fun moreApp() {
        try {
            startActivity(Intent("android.intent.action.VIEW", Uri.parse(resources.getString(R.string.moreapp))))
        }
        catch (e: ActivityNotFoundException)
        {
            // A chooser always opens, and tells the user when no app can show the link.
            startActivity(Intent.createChooser(Intent("android.intent.action.VIEW", Uri.parse(resources.getString(R.string.moreapp))), "choose one"))
        }

    }

    /**
     * Reads the AppIntro flag from the Const.MyPREFERENCES file; it is true when no value has been
     * stored.
     */
    private fun getAppIntro(homeActivity: MainActivity): Boolean {
        val sharedPreferences = homeActivity.getSharedPreferences(Const.MyPREFERENCES, Context.MODE_PRIVATE)
        return sharedPreferences.getBoolean("AppIntro", true)
    }

    /**
     * Sends a plain-text message with the store link for this package through a chooser; any
     * exception is caught, so a failed share leaves the screen as it is.
     */
    private fun shareApp() {
        try {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_SUBJECT, "All In One SD")
            var shareMessage = "\nLet me recommend you this application\n\n"
            shareMessage =
                    shareMessage + "https://play.google.com/store/apps/details?id=" + "com.quaterix.statussaverforallsocialmedia" + "\n\n"
            intent.putExtra(Intent.EXTRA_TEXT, shareMessage)
            startActivity(Intent.createChooser(intent, "choose one"))
        } catch (e: Exception) {
        }

    }

    private fun checkAppInstall() {
        Const.WHATSAPP_INSTALL = appInstallOrNot("com.whatsapp")
        Const.WHATSAPP_BUSINESS_INSTALL = appInstallOrNot("com.whatsapp.w4b")
    }

    /**
     * getPackageInfo succeeds for an installed package and throws NameNotFoundException otherwise,
     * which maps to false.
     */
    private fun appInstallOrNot(uri: String): Boolean {
        val pm = this.packageManager
        var app_installed: Boolean
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES)
            app_installed = true
        } catch (e: PackageManager.NameNotFoundException) {
            app_installed = false
        }

        return app_installed
    }

    /**
     * Asks for write access only when it is not already granted; the answer arrives in
     * onRequestPermissionsResult.
     */
    private fun checkStoragePermission() {
        val permission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)

        if (permission != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(
                    this,
                    arrayOf<String>(android.Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    My_PERMISSION_REQUEST_FOR_WRITE_EXTERNAL)
        }
    }

    public override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // An empty grantResults, as when the request is interrupted, falls to the denied
            // branch.
            My_PERMISSION_REQUEST_FOR_WRITE_EXTERNAL -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "All Videos And Images Stored In \nSocialMediaSaver Folder", Toast.LENGTH_SHORT)
                    .show()
            } else {
                ShowCustomMessage.showToast(this, "You Denied Permission\nPlease Allow From Setting Menu", R.drawable.ic_error)
            }
        }
    }

    /**
     * super is never called, so back never finishes the activity directly: an open drawer closes
     * first, otherwise the back-stack count decides, and with zero entries nothing happens.
     */
    override fun onBackPressed() {
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START)
        } else {
            val fm = supportFragmentManager
            // With only the dashboard entry left, back asks before exiting.
            if (fm.getBackStackEntryCount() == 1) {
                exitApp()
            }

            if (supportFragmentManager.backStackEntryCount > 1) {
                fragmentManager2 = supportFragmentManager
                val backStackEntryCount = fragmentManager2!!.backStackEntryCount
                // Pops count - 1 entries so only the first remains: with 3 entries the loop runs
                // for i = 1 and 2, leaving the dashboard. Each popBackStack call is queued and
                // runs asynchronously.
                for (i in 1 until backStackEntryCount) {
                    fragmentManager2!!.popBackStack()
                }
            }

        }
    }

    /**
     * YES ends the whole process with System.exit(0) rather than finishing the activity; NO only
     * closes the dialog.
     */
    private fun exitApp() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.app_name)
        builder.setMessage(R.string.ask_before_close)
        builder.setIcon(R.mipmap.ic_launcher)
        builder.setPositiveButton("YES") { dialog, which -> System.exit(0) }
        builder.setNegativeButton("NO") { dialog, which -> }
        builder.show()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.getItemId()

        // The settings item is consumed but does nothing.
        if (id == R.id.action_settings) {
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Builds the screen for the chosen drawer item, then closes the drawer; returning true keeps
     * the item shown as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Handle navigation view item clicks here.
        val id = item.getItemId()
        fragment = null

        when (id) {
            R.id.nav_dashboard -> {
                fragment = DashboardFragment()
            }
            R.id.nav_whatsapp -> {
                // The flags come from checkAppInstall in onCreate; either of the two packages
                // being installed is enough.
                if (Const.WHATSAPP_INSTALL || Const.WHATSAPP_BUSINESS_INSTALL) {
                    val bundle = Bundle()
                    fragment = WhatsappFragment()
                    f_type = "Whatsapp"
                    // The same "operation" key carries each source's label in the fragment's
                    // arguments.
                    bundle.putString("operation", f_type)
                    fragment!!.arguments = bundle
                } else {
                    ShowCustomMessage.showToast(this, "Please Install Whastapp In Your mobile", R.drawable.whatsapp)
                }

            }

            R.id.nav_telegram -> {
                val bundle = Bundle()
                fragment = TelegramFragment()
                f_type = "Telegram"
                bundle.putString("operation", f_type)
                fragment!!.arguments = bundle
            }

            R.id.nav_facebook -> {
                fragment = FacebookFragment()
            }
            R.id.nav_instagram -> {
                fragment = InstagramFragment()
            }
            R.id.nav_downloded -> {
                fragment = DownloadFragment()
            }
            R.id.nav_more -> {
                moreApp()
            }
            R.id.nav_share -> {
                shareApp()
            }
        }


        // Items that assign no fragment (more apps, share, WhatsApp not installed) leave the
        // current screen as it is.
        if (fragment != null) {
            val fragmentManager = supportFragmentManager
            fragmentManager.beginTransaction().replace(R.id.container_main, fragment!!).addToBackStack(null).commit()

        }

        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.closeDrawer(GravityCompat.START)
        return true
    }
    /**
     * InstagramFragment calls this through OnInstaFragmentInteractionListener to set the toolbar
     * title; a missing toolbar is ignored.
     */
    override fun onInstaFragmentInteraction(title: String) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        if(toolbar!=null){
            toolbar.title = title
        }

    }
}
