/*
 * Shows interstitial ads on a repeating timer while the app is in the foreground. onStartJob
 * starts a timer kept in the companion object. Each tick posts to the handler, checks
 * AdManager.isAppIsInBackground and the shared adClick count, and then calls setInterstitialAd,
 * which loads a new ad whose listener shows it once it has loaded. isRunning stops a second ad
 * from showing until the first is closed or the user leaves the app. adClick counts opened ads
 * across every instance.
 */
package com.quaterix.statussaverforallsocialmedia.Services

import android.app.job.JobParameters
import android.app.job.JobService
import android.os.Build
import android.os.Handler
import android.util.Log

import androidx.annotation.RequiresApi

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.quaterix.statussaverforallsocialmedia.R

import java.util.Timer
import java.util.TimerTask

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
class AdSchedulerClass : JobService() {

    var jobParameters: JobParameters? = null
    var mInterstitialAd: InterstitialAd? = null
    var adRequest: AdRequest? = null
    var isRunning = true
    override fun onStartJob(jobParameters: JobParameters): Boolean {
        this.jobParameters = jobParameters
        // The timer is shared by every instance of the service, so a new start replaces the one
        // that an earlier start left ticking.
        mTimer?.cancel()
        mTimer = Timer()
        // The first tick comes after notify milliseconds (120,000, which is two minutes), and the
        // timer then repeats every two minutes.
        mTimer!!.scheduleAtFixedRate(TimeDisplay(), notify.toLong(), notify.toLong())
        return false
    }

    override fun onStopJob(jobParameters: JobParameters): Boolean {
        return false
    }

    internal inner class TimeDisplay : TimerTask() {
        @RequiresApi(Build.VERSION_CODES.Q)
        override fun run() {
            // The timer runs on its own thread, so posting to the handler moves the work to the
            // thread that created this service.
            handler.post(Runnable {
                if (!AdManager.isAppIsInBackground(this@AdSchedulerClass)) {
                    // While adClick is 0, 1 or 2, a new ad is loaded. The third opened ad raises
                    // it to 3, and no further ads are loaded.
                    if (adClick <= 2) {
                        setInterstitialAd()
                    }
                }
            })
        }
    }

    var handler: Handler  = Handler()
    fun setInterstitialAd() {
        Log.e("clicks", adClick.toString())
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd!!.adUnitId = getString(R.string.ab_fullscreen_ad)
        mInterstitialAd!!.loadAd(AdRequest.Builder().build())
        mInterstitialAd!!.adListener = object : AdListener() {
            override fun onAdLoaded() {
                showInterstitial()
            }

            override fun onAdClosed() {
                isRunning = true
            }

            override fun onAdLeftApplication() {
                mInterstitialAd!!.adListener.onAdClosed()
            }

            override fun onAdOpened() {
                super.onAdOpened()
                adClick++
            }
        }
    }

    private fun showInterstitial() {
        if (isRunning) {
            if (mInterstitialAd!!.isLoaded) {
                isRunning=false
                mInterstitialAd!!.show()
            }
        }
    }



    companion object {
        private var notify = 120000 // 120000 ms = 2 minutes
        var mTimer: Timer? = null
        var adClick = 0
        fun getNotify(): Int {
            return notify
        }
    }
}
