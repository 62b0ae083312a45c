/*
 * Shows the home screen: a banner ad, five cards and a background job request. Each card click
 * builds the matching screen fragment and swaps it into container_main on the back stack; the
 * WhatsApp and Telegram screens also get an "operation" argument. The host activity must implement
 * InstagramFragment.OnInstaFragmentInteractionListener, which onAttach checks before onCreateView
 * uses it to pass a label up.
 */
package com.quaterix.statussaverforallsocialmedia.Fragments

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.RequiresApi
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.quaterix.statussaverforallsocialmedia.R
import com.quaterix.statussaverforallsocialmedia.Services.AdSchedulerClass
import com.quaterix.statussaverforallsocialmedia.utils.Const
import com.quaterix.statussaverforallsocialmedia.utils.ShowCustomMessage

class DashboardFragment : Fragment(), View.OnClickListener {
    /**
     * Set in onAttach, which runs before onCreateView, so the label call made there reaches the
     * host.
     */
    var mListener: InstagramFragment.OnInstaFragmentInteractionListener? = null
    var fragment: Fragment? =null
    /**
     * Last operation name handed to WhatsappFragment or TelegramFragment; it is kept between
     * clicks but rewritten before each use.
     */
    var f_type: String  = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        mListener?.onInstaFragmentInteraction("Social Media Saver")
        return inflater.inflate(R.layout.fragment_dashboard, container, false)
    }

    /**
     * JobScheduler and JobInfo below need API 21.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val adRequest= AdRequest.Builder().build()
        requireView().findViewById<AdView>(R.id.adView).loadAd(adRequest)

        // All five cards share this fragment as their click listener, and onClick tells them apart
        // by view id.
        requireView().findViewById<CardView>(R.id.cardwhatsapp).setOnClickListener(this)
        requireView().findViewById<CardView>(R.id.cardinsta).setOnClickListener(this)
        requireView().findViewById<CardView>(R.id.cardfacebook).setOnClickListener(this)
        requireView().findViewById<CardView>(R.id.carddownload).setOnClickListener(this)
        requireView().findViewById<CardView>(R.id.cardtelegram).setOnClickListener(this)

        val scheduler = requireContext().getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler?

        val componentName = ComponentName(requireContext(),AdSchedulerClass::class.java)

        // With the fixed job id 1, each new schedule call replaces a pending job instead of adding
        // another. The 10 ms override deadline lets the job run almost at once even if the device
        // is not charging.
        val jobInfo = JobInfo.Builder(1,componentName)
            .setOverrideDeadline(10L)
            .setRequiresCharging(true)
            .build()
        scheduler?.schedule(jobInfo)
    }

    override fun onClick(v: View?) {
        // A card that opens nothing (WhatsApp not installed) must not reopen the last screen.
        fragment = null
        when(v?.id){
            R.id.cardwhatsapp -> {
                // Opens the WhatsApp screen if either app flag in Const is set; otherwise only a
                // toast is shown and fragment stays null.
                if ( Const.WHATSAPP_INSTALL || Const.WHATSAPP_BUSINESS_INSTALL){
                    val args = Bundle()
                    fragment = WhatsappFragment()
                    f_type = "Whatsapp"
                    args.putString("operation", f_type)
                    fragment!!.arguments = args
                }
                else{
                    ShowCustomMessage.showToast(requireContext(),"Please Install Whatsapp In Your Mobile",R.drawable.whatsapp)
                }
            }
            R.id.cardinsta -> {
                fragment = InstagramFragment()
            }
            R.id.cardfacebook -> {
                fragment = FacebookFragment()
            }
            // Telegram opens with no install check.
            R.id.cardtelegram -> {
                val args = Bundle()
                fragment = TelegramFragment()
                f_type = "Telegram"
                args.putString("operation", f_type)
                fragment!!.arguments = args
            }
            R.id.carddownload -> {
                fragment = DownloadFragment()
            }
        }
        if (fragment != null) {
            // addToBackStack keeps the dashboard reachable with Back; if the fragment is detached,
            // fragmentManager is null and the click does nothing.
            val frag = fragmentManager?.beginTransaction()?.addToBackStack(null)
            frag?.replace(R.id.container_main,fragment!!)?.commit()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is InstagramFragment.OnInstaFragmentInteractionListener) {
            mListener = context
        } else {
            throw ClassCastException("$context must implement OnFragmentInteractionListener")
        }

    }
}
