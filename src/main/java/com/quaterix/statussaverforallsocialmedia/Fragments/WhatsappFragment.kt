/*
 * Builds the screen the same way as TelegramFragment, but uses its own layout, view ids and title.
 * It reports the title to the host, creates the download folder if it is missing, and sets up an
 * image page and a video page behind labelled tabs. Both pages receive the "operation" argument.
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

class WhatsappFragment : Fragment() {

    var Wtsap_viewPager: ViewPager?=null
    var Wtsap_tabs: TabLayout?=null
    var f_type: String=""


    override fun onCreate(savedInstanceState: Bundle?) {
        // Only calls the superclass. All view and pager setup happens in onCreateView.
        super.onCreate(savedInstanceState)

    }
    /**
     * Bound in onAttach. It stays null only if the host context was null.
     */
    var mListener: InstagramFragment.OnInstaFragmentInteractionListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        mListener?.onInstaFragmentInteraction("Whatsapp Media Saver")

        val v:View =inflater.inflate(R.layout.fragment_whatsapp,container,false)
        val folder = File(Environment.getExternalStorageDirectory(), Const.DownloadFolder)
        // This throws if the fragment was created without arguments. If the key is missing, f_type
        // becomes the text "null".
        f_type= arguments!!.getString("operation").toString()
        Log.e("operation",f_type)

        //create folder if not exist
        if (!folder.exists()) {
            // mkdirs also creates any missing parent directories. If creation fails, its false
            // result is ignored and setup continues.
            folder.mkdirs()
        } else {
            Log.e("Folder", "Exist")
        }
        Wtsap_tabs=v.findViewById(R.id.Wtsap_tabs)
        Wtsap_viewPager=v.findViewById(R.id.Wtsap_viewPager)

        // The order matters: set the adapter, link the tabs, then relabel them. Otherwise there
        // are no tabs for setTabIcons to find.
        setUpViewPager(Wtsap_viewPager)
        Wtsap_tabs?.setupWithViewPager(Wtsap_viewPager)
        setTabIcons()

        return v

    }


    @SuppressLint("InflateParams")
    private fun setTabIcons() {
        // Inflated with no parent, so root layout parameters are dropped; SuppressLint silences
        // that warning.
        var tabOne = LayoutInflater.from(context).inflate(R.layout.tab_layout, null) as TextView
        tabOne.text="IMAGE"
        Wtsap_tabs?.getTabAt(0)?.customView = tabOne


        var tabTwo = LayoutInflater.from(context).inflate(R.layout.tab_layout, null) as TextView
        tabTwo.text="VIDEO"
        Wtsap_tabs?.getTabAt(1)?.customView = tabTwo

    }

    private fun setUpViewPager(wtsap_viewPager: ViewPager?) {
        val adapter = ViewPagerAdapter(childFragmentManager)
        // Page order sets the tab indexes: 0 holds images and 1 holds videos, matching the labels
        // in setTabIcons.
        adapter.addFrag(WhatsappImageFragment(f_type), "Images")
        adapter.addFrag(WhatsappVideoFragment(f_type), "Videos")
        wtsap_viewPager?.adapter = adapter
        wtsap_viewPager?.offscreenPageLimit = 2
    }
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        try {
            mListener = context as InstagramFragment.OnInstaFragmentInteractionListener?
        } catch (e: ClassCastException) {
            // Keeps the ClassCastException but adds the context's text to the message.
            throw ClassCastException(context!!.toString() + " must implement OnFragmentInteractionListener")
        }
    }



}
