/*
 * Runs a first-launch walkthrough built on the AppIntro library, with one slide per supported
 * source. onCreate adds the slides and hides the skip button, so the user can leave only by
 * pressing Done. Done saves false under the "AppIntro" key in the Const.MyPREFERENCES preferences
 * and then closes the screen.
 */
package com.quaterix.statussaverforallsocialmedia.Activity

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.github.paolorotolo.appintro.AppIntro
import com.github.paolorotolo.appintro.AppIntroFragment
import com.quaterix.statussaverforallsocialmedia.R
import com.quaterix.statussaverforallsocialmedia.utils.Const

class IntroActivity : AppIntro() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each slide takes a title, a description, an image and a background colour parsed from a
        // hex string. Slides appear in the order they are added.
        addSlide(
            AppIntroFragment.newInstance(
                "Whatsapp Status Downloader",
                "Tap To Open Whatsapp Downloader \n Click On Download",
                R.drawable.whatsapp,
                Color.parseColor("#FF3380")
            )
        )
        addSlide(
            AppIntroFragment.newInstance(
                "Telegram Image Video Downloader",
                "Tap To Open Telegram Downloader \n Click On Download",
                R.drawable.telegram_icon,
                Color.parseColor("#FF6E33")
            )
        )
        addSlide(
            AppIntroFragment.newInstance(
                "Instagram Image Video Downloader",
                "To Download Just Copy Link From Instagram \n Select Images or Video \n And Press Download",
                R.drawable.instagram,
                Color.parseColor("#4AA8FC")
            )
        )
        addSlide(
            AppIntroFragment.newInstance(
                "Facebook Video Downloader",
                "To Download Login Into Facebook \n Through our App and \n Select Video Which You Want To Download",
                R.drawable.facebook,
                Color.parseColor("#DB04B1")
            )
        )
        // With skip hidden, the empty onSkipPressed below is not reached through the button.
        showSkipButton(false)
    }

    override fun onSkipPressed(currentFragment: Fragment?) {}
    override fun onDonePressed(currentFragment: Fragment?) {
        val intro = getSharedPreferences(Const.MyPREFERENCES, Context.MODE_PRIVATE)
        val editor = intro.edit()
        editor.putBoolean("AppIntro", false)
        // commit writes the flag synchronously, so it is stored before finish closes the screen.
        editor.commit()
        finish()
    }

    /**
     * Slide changes need no handling here.
     */
    override fun onSlideChanged(oldFragment: Fragment?, newFragment: Fragment?) {}
}
