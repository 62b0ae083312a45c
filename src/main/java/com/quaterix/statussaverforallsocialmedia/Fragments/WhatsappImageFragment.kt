/*
 * Lists the image files from one app's status folder in a single-column grid, and sends taps on
 * them to a preview dialog, a viewer screen, a download or a share. Once the view exists,
 * setUpList picks a folder under external storage from the action and the install flags. loadData
 * then fills imgFiles with the image names it finds, plus blank entries, and setUpAdapter shows
 * either the empty message or the list. onItemClick joins the path the adapter passes with
 * imgFiles at the tapped position, so imgFiles must match what the adapter shows.
 */
package com.quaterix.statussaverforallsocialmedia.Fragments

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quaterix.statussaverforallsocialmedia.Activity.ImageViewActivity
import com.quaterix.statussaverforallsocialmedia.Adapter.ImageStatusAdapter
import com.quaterix.statussaverforallsocialmedia.R
import com.quaterix.statussaverforallsocialmedia.utils.Const
import com.quaterix.statussaverforallsocialmedia.utils.DataHandler
import com.quaterix.statussaverforallsocialmedia.utils.HelperMethods
import com.quaterix.statussaverforallsocialmedia.utils.Loader

import java.io.File

class WhatsappImageFragment() : Fragment(), ImageStatusAdapter.onImageClickListener {
    // The action is kept in the arguments, so a page that the fragment manager recreates keeps it.
    constructor(action: String) : this() { arguments = Bundle().apply { putString("action", action) } }
    /**
     * With no arguments the action is empty, so it matches neither branch in setUpList and no
     * folder is loaded.
     */
    internal val action: String get() = arguments?.getString("action") ?: ""
    var rcViewImage: RecyclerView? = null
    var hiddenPath: File? = null
    var images = ArrayList<Int>()
    /**
     * Holds bare file names, not full paths, including the blank entries loadData inserts.
     */
    var imgFiles = ArrayList<String>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_whatsapp_image, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpView(view)
    }



    /**
     * Builds a dialog from the quick_view layout that shows the image at imgUrl; its close button
     * dismisses it.
     */
    private fun quickView(view: View, context: Context, imgUrl: String) {
        val layoutView = layoutInflater.inflate(R.layout.quick_view,
            view.findViewById(R.id.handelImage))
        val build = AlertDialog.Builder(context)
        build.setView(layoutView)
        val dialog = build.create()
        val showImage = layoutView.findViewById<ImageView>(R.id.showImage)
        val closeImage = layoutView.findViewById<ImageView>(R.id.closeImage)
        showImage.setImageURI(Uri.parse(imgUrl))
        closeImage.setOnClickListener(View.OnClickListener {
            dialog.dismiss()
        })
        dialog.show()
    }

    private fun setUpView(view: View) {
        rcViewImage = view.findViewById(R.id.rcViewImage)
        setUpList()
    }

    private fun setUpList() {
        // The spinner is shown before loading starts, and setUpAdapter hides it in both of its
        // branches.
        requireView().findViewById<ProgressBar>(R.id.simpleProgressBar).visibility=View.VISIBLE

        if (action == "Whatsapp") {
            requireView().findViewById<TextView>(R.id.txt_null).text="No Media Available \n View Status On Whatsapp After It Will Available Automatically"

            // When both apps are installed, the regular WhatsApp folder is used; when neither is,
            // nothing is loaded and the empty message appears.
            if(Const.WHATSAPP_INSTALL && Const.WHATSAPP_BUSINESS_INSTALL){
                loadData(Const.WHATSAPP_STATUS_PATH)
            }
            else if(Const.WHATSAPP_INSTALL){
                loadData(Const.WHATSAPP_STATUS_PATH)
            }
            else if(Const.WHATSAPP_BUSINESS_INSTALL){
                loadData(Const.WHATSAPP_BUSINESS_STATUS_PATH)
            }

        }

        if (action == "Telegram") {
            requireView().findViewById<TextView>(R.id.txt_null).text="No Media Available"
            loadData(Const.TELEGRAM_IMAGES)
        }

        setUpAdapter()
    }

    private fun setUpAdapter() {
        // This linear manager is replaced by the one-column grid only when there are items to
        // show.
        rcViewImage?.layoutManager = LinearLayoutManager(activity)
        val manager = GridLayoutManager(activity, 1)
        // Blank entries are only inserted once the list holds at least ITEMS_PER_AD names, so a
        // size of zero means no image names were found.
        if(imgFiles.size==0){
            requireView().findViewById<ProgressBar>(R.id.simpleProgressBar)?.visibility=View.GONE
            requireView().findViewById<TextView>(R.id.txt_null).visibility=View.VISIBLE
            rcViewImage?.visibility=View.GONE

        }
        else {
            // This needs an attached context, and a hiddenPath set by loadData. That always holds
            // here, because only loadData adds to imgFiles.
            val adapter = ImageStatusAdapter(
                context!!,
                imgFiles,
                hiddenPath!!.absolutePath,
                this,
                Const.ONLINE
            )
            rcViewImage?.adapter = adapter
            rcViewImage?.layoutManager = manager
            adapter.notifyDataSetChanged()
            requireView().findViewById<ProgressBar>(R.id.simpleProgressBar).visibility=View.GONE
        }
    }

    private fun loadData(path: String) {
        val storage = Environment.getExternalStorageDirectory()
        // The path is appended with no separator, so each Const path must start with one.
        val fullPath = "${storage.absolutePath}$path"

        hiddenPath = File(fullPath)
        // Clearing first stops a repeated load from stacking names from earlier folders.
        imgFiles.clear()

        var files: Array<String>? = null
        if (hiddenPath != null) {
            // list() returns null for a missing or unreadable folder. The files!! below then
            // throws, the catch logs it, and imgFiles stays empty, which shows the empty message.
            files = hiddenPath!!.list()
        }
        try {
            for (file in files!!) {
                if (HelperMethods.isImage(file)) {
                    imgFiles.add(file)
                }
            }
            Loader().loadImages(Environment.getExternalStorageState())
            // Insert an empty entry after every third image
            var i = Const.ITEMS_PER_AD
            while (i <= imgFiles.size) {
                imgFiles.add(i, "")
                i += Const.ITEMS_PER_AD
            }
        } catch (e: Exception) {
            Log.e("error", e.toString())
        }
    }

    override fun onItemClick(view: View, action: String, position: Int, path: String) {
        // The position counts blank entries too, so a blank slot yields a path ending in a slash.
        val quickPath = "$path/${imgFiles[position]}"

        // Any action other than these four does nothing.
        if (action == "QuickView") {
            quickView(view, context!!, quickPath)
        } else if (action == "View") {
            val intent = Intent(context, ImageViewActivity::class.java)
            intent.putExtra("path",quickPath)
            intent.putExtra("status",Const.ONLINE)
            startActivity(intent)
        } else if (action == "Download") {
            DataHandler().downloadData(context!!,quickPath,Const.Images)
        } else if (action == "Share") {
            DataHandler().shareImage(context!!,quickPath)
        }
    }

}
