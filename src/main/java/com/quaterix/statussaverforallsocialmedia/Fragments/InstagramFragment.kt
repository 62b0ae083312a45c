/*
 * Starts a download from a pasted link by handing it to FetchDataFromInstaServer together with a
 * size label. The host activity must implement OnInstaFragmentInteractionListener: onAttach throws
 * otherwise, and onCreateView uses it to report the screen title. Video requests go out at once
 * with a fixed "640px" label. Image requests first open a resolution dialog and send the label of
 * the chosen option.
 */
package com.quaterix.statussaverforallsocialmedia.Fragments

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.quaterix.statussaverforallsocialmedia.R
import com.quaterix.statussaverforallsocialmedia.Services.FetchDataFromInstaServer
import com.quaterix.statussaverforallsocialmedia.utils.ShowCustomMessage

/**
 * Fragment for downloading Instagram images and videos from a pasted link.
 */
class InstagramFragment : Fragment() {
    /**
     * Set on each download press; getImageResolution declares its own local of the same name and
     * does not touch this field.
     */
    var selectedRadioButton: RadioButton? = null

    var mListener: OnInstaFragmentInteractionListener? = null
    /**
     * Last link sent for fetching, reread from the input box at each request.
     */
    var url: String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        if (mListener != null) {
            // onAttach runs before onCreateView, so the title is sent every time the view is
            // recreated.
            mListener!!.onInstaFragmentInteraction("Instagram Media Downloader")
        }
        return inflater.inflate(R.layout.fragment_instagram, container, false)

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new banner request is made each time the view is created.
        val adRequest: AdRequest = AdRequest.Builder().build()

        val adView: AdView = requireView().findViewById(R.id.adView)

        adView.loadAd(adRequest)


        requireView().findViewById<Button>(R.id.btnDownload).setOnClickListener {
            val inputlink: EditText = requireView().findViewById(R.id.ed_PutLink)



            // Only a completely empty box is rejected; whitespace or any other text goes on to the
            // fetch.
            if (inputlink.text.toString().length == 0) {
                ShowCustomMessage.showToast(
                    requireContext(),
                    "Please Paste Link First",
                    R.drawable.ic_error
                );
            } else {
                val radioGroup: RadioGroup = requireView().findViewById(R.id.radioMediaGroup)
                val selectedId = radioGroup.checkedRadioButtonId
                // find the radiobutton by returned id
                selectedRadioButton = requireActivity().findViewById(selectedId)
                val selectedMediaType = selectedRadioButton?.text.toString()

                // Compared against the buttons' visible labels, so those labels must read exactly
                // IMAGES and VIDEOS.
                if (selectedMediaType == "IMAGES") {
                    getImageResolution()
                }

                if (selectedMediaType == "VIDEOS") {
                    url = requireView().findViewById<EditText>(R.id.ed_PutLink).text.toString()
                    val fetchDataFromServer: FetchDataFromInstaServer = FetchDataFromInstaServer()
                    fetchDataFromServer.getDownloadLink(requireContext(), url, "640px")
                }


            }
        }
    }


    /**
     * Shows a size picker and starts the image fetch only when its button is pressed; closing the
     * dialog another way sends nothing.
     */
    private fun getImageResolution() {
        var selectedRadioButton: RadioButton? = null
        val inflater = layoutInflater
        val alertLayout = inflater.inflate(R.layout.select_resolution, null)

        val dialogBuilder = AlertDialog.Builder(requireContext())
        dialogBuilder.setView(alertLayout)
        val radioGroup = alertLayout.findViewById<RadioGroup>(R.id.radioSizeGroup)

        val btnStartDownload = alertLayout.findViewById<Button>(R.id.btnStartDownload)
        val dialog = dialogBuilder.create()

        dialog.show()
        btnStartDownload.setOnClickListener {
            val selectedId = radioGroup.checkedRadioButtonId
            // An option must be checked before pressing: with none checked the lookup returns null
            // and the non-null cast throws.
            selectedRadioButton = alertLayout.findViewById<View>(selectedId) as RadioButton

            url = requireView().findViewById<EditText>(R.id.ed_PutLink).text.toString()
            // The option's label is passed in the same slot the video path fills with "640px".
            val selectedMediaResolution: String = selectedRadioButton?.text.toString()

            dialog.dismiss()

            val fetchDataFromServer: FetchDataFromInstaServer = FetchDataFromInstaServer()
            fetchDataFromServer.getDownloadLink(
                requireContext(),
                url,
                selectedMediaResolution
            )

            Log.e("Request Url", url)
        }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Failing here stops the attach early instead of leaving mListener null, which
        // onCreateView would then skip.
        if (context is OnInstaFragmentInteractionListener) {
            mListener = context
        } else {
            throw ClassCastException(
                "$context must implement OnFragmentInteractionListener"
            )
        }
    }

    /**
     * Implemented by the host activity to receive the title string this fragment reports when its
     * view is created.
     */
    interface OnInstaFragmentInteractionListener {
        fun onInstaFragmentInteraction(title: String)
    }


}
