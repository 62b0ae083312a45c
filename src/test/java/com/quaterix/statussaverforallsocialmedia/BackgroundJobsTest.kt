/*
 * Checks the job service that shows interstitial ads and the push messaging service.
 * startScheduledJob launches the app and confirms one pending job, id 1, for AdSchedulerClass. It
 * then runs onStartJob with reflectively built JobParameters, cancels the static timer and resets
 * the static ad counter. The ad tests then run TimeDisplay ticks by hand and idle the looper so
 * the ad work each tick posts takes place.
 */
package com.quaterix.statussaverforallsocialmedia

import android.app.ActivityManager
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.content.Intent
import android.os.Bundle
import com.google.android.gms.ads.InterstitialAd
import com.google.firebase.messaging.RemoteMessage
import com.quaterix.statussaverforallsocialmedia.Services.AdSchedulerClass
import com.quaterix.statussaverforallsocialmedia.Services.MyFirebaseMessagingService
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

class BackgroundJobsTest : AppTest() {

    /** Starts the job the dashboard scheduled, as JobScheduler would, and stops its two-minute timer. */
    private fun startScheduledJob(): AdSchedulerClass {
        launch()
        val job = app.getSystemService(JobScheduler::class.java).allPendingJobs.single()
        assertEquals(1, job.id)
        assertEquals(AdSchedulerClass::class.java.name, job.service.className)
        val service = Robolectric.buildService(AdSchedulerClass::class.java).create().get()
        // JobParameters has no public constructor. The one with the most parameters is made
        // accessible and given 0, false or null for each type.
        val constructor = JobParameters::class.java.declaredConstructors.maxByOrNull { it.parameterCount }!!
        constructor.isAccessible = true
        val defaults = constructor.parameterTypes.map {
            when (it) { Int::class.java -> 0; Boolean::class.java -> false; Long::class.java -> 0L; else -> null }
        }
        parameters = constructor.newInstance(*defaults.toTypedArray()) as JobParameters
        // false from onStartJob tells JobScheduler the job needs no further time.
        assertFalse(service.onStartJob(parameters))
        // The timer and adClick are static and outlive the service, so each test stops the timer
        // and counts ads from zero.
        AdSchedulerClass.mTimer!!.cancel()
        AdSchedulerClass.adClick = 0
        return service
    }

    /**
     * Set by startScheduledJob and reused by tests that start the job again.
     */
    private lateinit var parameters: JobParameters

    @Test
    fun startingTheJobAgainLeavesOneTimer() {
        val service = startScheduledJob()
        // A second start on the same service, then a start on a new instance, must each drop the
        // earlier timer. Scheduling on a cancelled Timer throws IllegalStateException, which the
        // last line relies on.
        service.onStartJob(parameters)
        val first = AdSchedulerClass.mTimer!!
        Robolectric.buildService(AdSchedulerClass::class.java).create().get().onStartJob(parameters)
        AdSchedulerClass.mTimer!!.cancel()
        assertThrows(IllegalStateException::class.java) { first.schedule(service.TimeDisplay(), 1000) }
    }

    @Test
    fun interstitialsShowOnEachTickUntilThreeWereOpened() {
        val service = startScheduledJob()
        val ads = mutableSetOf<InterstitialAd>()
        // Four ticks yield only three distinct ads, because the fourth tick leaves the third ad in
        // place once adClick is 3.
        repeat(4) {
            service.TimeDisplay().run()
            idle()
            ads += service.mInterstitialAd!!
        }
        assertEquals(3, ads.size)
        assertEquals(3, AdSchedulerClass.adClick)
    }

    @Test
    fun noInterstitialWhileTheAppIsInTheBackground() {
        val service = startScheduledJob()
        val process = ActivityManager.RunningAppProcessInfo(app.packageName, 1, arrayOf(app.packageName))
        // IMPORTANCE_CACHED marks the app's only process as in the background, so the tick must
        // create no ad.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(process))
        service.TimeDisplay().run()
        idle()
        assertNull(service.mInterstitialAd)
    }

    @Test
    fun pushMessageBodyAndNewTokenAreLogged() {
        val registered = app.packageManager.queryIntentServices(
            Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0).single()
        assertEquals(MyFirebaseMessagingService::class.java.name, registered.serviceInfo.name)
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        val message = Bundle().apply {
            putString("from", "sender")
            // gcm.n.e set to 1 gives the message a notification part, whose body is what gets
            // logged under Notification.
            putString("gcm.n.e", "1")
            putString("gcm.n.body", "New statuses")
        }
        service.onMessageReceived(RemoteMessage(message))
        assertEquals("New statuses", ShadowLog.getLogsForTag("Notification").last().msg)
        // A data-only message has no notification part, so the Notification log stays at one
        // entry.
        service.onMessageReceived(RemoteMessage(Bundle().apply { putString("from", "sender"); putString("key", "value") }))
        assertEquals(1, ShadowLog.getLogsForTag("Notification").size)
        service.onNewToken("token-1")
        assertEquals("token-1", ShadowLog.getLogsForTag("NEW_TOKEN").last().msg)
    }
}
