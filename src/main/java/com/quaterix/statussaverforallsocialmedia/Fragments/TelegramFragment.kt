/*
 * Shows a screen with two pages: it sends a title to the host activity, makes sure the download
 * folder exists on external storage, and fills a ViewPager with an image page and a video page
 * that both get the "operation" argument. onAttach has to bind the listener before onCreateView
 * uses it.
 */
package com.quaterix.statussaverforallsocialmedia.Fragments

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.quaterix.statussaverforallsocialmedia.Adapter.ViewPagerAdapter
import com.quaterix.statussaverforallsocialmedia.R
import com.quaterix.statussaverforallsocialmedia.utils.Const
import java.io.File

class TelegramFragment : Fragment() {
    /**
     * Set from the "operation" argument in onCreateView before setUpViewPager passes it to both
     * pages; until then it is empty.
     */
    var f_type: String=""

    var Telegram_viewPager:ViewPager?=null
    var Telegram_tabs:TabLayout?=null
    /**
     * onAttach runs before onCreateView, so the title call there reaches the host activity.
     */
    var mListener: InstagramFragment.OnInstaFragmentInteractionListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mListener?.onInstaFragmentInteraction("Telegram Media Downloader")
        val v:View=inflater.inflate(R.layout.fragment_telegram,container,false)
        val folder = File(Environment.getExternalStorageDirectory(), Const.DownloadFolder)
      // The fragment must be created with arguments or the !! throws. A missing key becomes the
      // text "null", not a null value.
      f_type= arguments!!.getString("operation").toString()
        Log.e("operation",f_type)

        //create folder if not exist
        if (!folder.exists()) {
            folder.mkdirs()
        } else {
            Log.e("Folder", "Exist")
        }
        Telegram_tabs=v.findViewById(R.id.Telegram_tabs)
        Telegram_viewPager=v.findViewById(R.id.Telegram_viewPager)

        // The pager needs its adapter before setupWithViewPager makes one tab per page.
        // setTabIcons must come last, because getTabAt returns null before the tabs exist and the
        // labels would be skipped.
        setUpViewPager(Telegram_viewPager)
        Telegram_tabs?.setupWithViewPager(Telegram_viewPager)
        setTabIcons()

        return v
    }


    @SuppressLint("InflateParams")
    private fun setTabIcons() {
        var tabOne = LayoutInflater.from(context).inflate(R.layout.tab_layout, null) as TextView
        tabOne.text="IMAGE"
        Telegram_tabs?.getTabAt(0)?.customView = tabOne


        var tabTwo = LayoutInflater.from(context).inflate(R.layout.tab_layout, null) as TextView
        tabTwo.text="VIDEO"
        Telegram_tabs?.getTabAt(1)?.customView = tabTwo

    }

    private fun setUpViewPager(Telegram_viewPager: ViewPager?) {
        val adapter = ViewPagerAdapter(childFragmentManager)

        adapter.addFrag(WhatsappImageFragment(f_type), "Images")
        adapter.addFrag(WhatsappVideoFragment(f_type), "Videos")
        Telegram_viewPager?.adapter = adapter
        // There are only two pages, so this keeps both page fragments alive while swiping.
        Telegram_viewPager?.offscreenPageLimit = 2
    }
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        try {
            // The cast to a nullable type lets a null context through. Any context that does not
            // implement the listener is rethrown with a clearer message.
            mListener = context as InstagramFragment.OnInstaFragmentInteractionListener?
        } catch (e: ClassCastException) {
            throw ClassCastException(context!!.toString() + " must implement OnFragmentInteractionListener")
        }
    }

}
