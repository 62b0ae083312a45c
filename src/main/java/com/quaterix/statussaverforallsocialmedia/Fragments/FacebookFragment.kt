/*
 * Loads Facebook's mobile site in a WebView with JavaScript on and watches every navigation
 * through shouldOverrideUrlLoading. Each address goes through videoLink. When that finds an .mp4,
 * the fragment sets the shared Const.MediaType to video, shows a toast and hands the address to
 * DownloadFileFromURL, and the page stays where it was. onAttach must run first: it stores the
 * host as the listener that onCreateView then gives the screen title to.
 */
package com.quaterix.statussaverforallsocialmedia.Fragments

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.quaterix.statussaverforallsocialmedia.R
import com.quaterix.statussaverforallsocialmedia.Services.DownloadFileFromURL
import com.quaterix.statussaverforallsocialmedia.utils.Const
import com.quaterix.statussaverforallsocialmedia.utils.ShowCustomMessage

/**
 * The user logs in to Facebook's mobile site here; a video the page is sent to is downloaded into
 * SocialMediaSaver-Videos instead of being opened.
 */
class FacebookFragment : Fragment() {
    var mListener: InstagramFragment.OnInstaFragmentInteractionListener? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // MainActivityTest expects exactly this text as the action bar title once the screen is
        // selected.
        mListener?.onInstaFragmentInteraction("Facebook Video Downloader")
        return inflater.inflate(R.layout.fragment_facebook, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val webView = view.findViewById<WebView>(R.id.facebookWebView)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                val videoUrl = videoLink(url) ?: return false
                // Anything but "GraphImage" is saved as a video.
                Const.MediaType = "GraphVideo"
                ShowCustomMessage.showToast(requireContext(), "Download started... \n See Download Progress On Top", R.drawable.ic_menu_download)
                DownloadFileFromURL(requireContext()).execute(videoUrl)
                // true marks the navigation as handled here, so the video address is never opened
                // inside the page.
                return true
            }
        }
        webView.loadUrl("https://m.facebook.com/")
    }

    /**
     * The address itself when it is an .mp4 file, else the .mp4 address carried in its src parameter.
     */
    private fun videoLink(url: String): String? {
        val uri = Uri.parse(url)
        if (uri.path?.endsWith(".mp4") == true) return url
        // getQueryParameter throws on opaque URIs such as mailto:x, so those become null before it
        // is called.
        val src = if (uri.isHierarchical) uri.getQueryParameter("src") else null
        return if (src != null && Uri.parse(src).path?.endsWith(".mp4") == true) src else null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host without the listener fails here at attach time instead of quietly never receiving
        // the title.
        if (context is InstagramFragment.OnInstaFragmentInteractionListener) {
            mListener = context
        } else {
            throw ClassCastException("$context must implement OnFragmentInteractionListener")
        }
    }
}
