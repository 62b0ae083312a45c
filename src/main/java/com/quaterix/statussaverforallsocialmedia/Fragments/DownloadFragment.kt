/*
 * Shows downloaded media as two swipeable tabs, images and videos, reusing the fragment_whatsapp
 * layout and its Wtsap ids. onCreateView fills the pager with child fragments, links the tab strip
 * to it, then swaps in custom tab labels. The host must implement the Instagram interaction
 * listener.
 */
package com.quaterix.statussaverforallsocialmedia.Fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.quaterix.statussaverforallsocialmedia.Adapter.ViewPagerAdapter
import com.quaterix.statussaverforallsocialmedia.R

class DownloadFragment : Fragment() {

    var Download_viewPager: ViewPager? = null
    var Download_tabs: TabLayout? = null
    var mListener: InstagramFragment.OnInstaFragmentInteractionListener? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        mListener?.onInstaFragmentInteraction("Downloaded Media")
        val view= inflater.inflate(R.layout.fragment_whatsapp, container, false)
        Download_tabs = view.findViewById(R.id.Wtsap_tabs)
        Download_viewPager = view.findViewById(R.id.Wtsap_viewPager)


        // Order matters: setupWithViewPager creates the tabs from the adapter, and setTabIcons can
        // only find tabs 0 and 1 after that.
        setupViewPager(Download_viewPager)
        Download_tabs?.setupWithViewPager(Download_viewPager)
        setTabIcons()

        return view
    }

    private fun setupViewPager(download_viewPager: ViewPager?) {
        // childFragmentManager makes the two pages children of this fragment, so they are created
        // and destroyed with it.
        val adapter = ViewPagerAdapter(childFragmentManager)

        adapter.addFrag(DownloadImageFragment(),"Image")
        adapter.addFrag(DownloadVideoFragment(),"Video")

        download_viewPager?.adapter= adapter
        // With two pages, a limit of 2 keeps both alive instead of recreating the off-screen one.
        download_viewPager?.offscreenPageLimit = 2
    }

    private  fun setTabIcons(){
        // Labels must follow the addFrag order: index 0 is the image page and index 1 is the video
        // page.
        var tabTextView = (LayoutInflater.from(context).inflate(R.layout.tab_layout, null) as TextView).apply {
            text = "IMAGE"
        }
        Download_tabs?.getTabAt(0)?.customView  = tabTextView

        tabTextView = (LayoutInflater.from(context).inflate(R.layout.tab_layout, null) as TextView).apply {
            text = "VIDEO"
        }
        Download_tabs?.getTabAt(1)?.customView  = tabTextView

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
