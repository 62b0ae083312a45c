/*
 * Shows the image files saved in a folder on external storage as a one-column list, and lets the
 * user view, delete, share or quickly preview each one. setUpList rebuilds the list from the
 * folder when the view is created, on every resume and after each confirmed delete. imageFiles is
 * the state shared by the adapter, which displays it, and by onItemClick, which looks up entries
 * by position. Because setUpList inserts empty strings into imageFiles, click positions count
 * those entries too.
 */
package com.quaterix.statussaverforallsocialmedia.Fragments

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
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
import com.quaterix.statussaverforallsocialmedia.utils.DownloadHelperMethod
import com.quaterix.statussaverforallsocialmedia.utils.Loader

import java.io.File
import java.util.ArrayList

class DownloadImageFragment : Fragment(), ImageStatusAdapter.onImageClickListener {
    var rcViewImage: RecyclerView? = null
    /**
     * Holds file names only, not full paths, with empty strings mixed in; the folder path is
     * joined to a name when an item is clicked.
     */
    var imageFiles: ArrayList<String> = ArrayList()
    var imageStatusAdapter: ImageStatusAdapter? = null
    /**
     * Reassigned on every setUpList call and passed to the adapter as the base folder for file
     * names.
     */
    var hiddenpath: File? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_download_image, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupView(view)
    }

    private fun setupView(view: View) {
        rcViewImage = view.findViewById(R.id.rcViewImage)
        setUpList()
    }


    /**
     * Rebuilds the list each time the fragment returns to the foreground, so files changed
     * elsewhere show up.
     */
    override fun onResume() {
        super.onResume()
        setUpList()
    }

    // Lists the saved images, inserting an empty entry after every third one
    private fun setUpList() {
        val ex = Environment.getExternalStorageDirectory()
        hiddenpath = File("${ex.absolutePath}${Const.SocialMediaSaver_IMAGES}")
        // list() gives null when the folder is missing or unreadable; files!! then throws inside
        // the try, leaving imageFiles empty so the empty-state text is shown.
        val files = hiddenpath?.list()

        try {
            // Reset before reading, so a rebuild never keeps stale or duplicate names from an
            // earlier pass.
            imageFiles = arrayListOf()
            for (s in files!!) {
                Log.i("LOAD", "------------- $s")
                if (DownloadHelperMethod.isImage(s)) {
                    imageFiles.add(s)
                }
            }
            val loader = Loader()
            loader.loadImages(Environment.getExternalStorageState())
            // Inserts at every multiple of Const.ITEMS_PER_AD against the growing list; e.g. with
            // a value of 3 and 7 images, inserts land at 3, 6 and 9, giving 10 entries, since <=
            // also allows an insert at the end.
            var i = Const.ITEMS_PER_AD
            while (i <= imageFiles.size ){
                imageFiles.add(i,"")
                i += Const.ITEMS_PER_AD
            }
        } catch (e: Exception) {
            Log.e("exception", e.toString())
        }
        rcViewImage?.run {
            layoutManager = LinearLayoutManager(activity)
        }
        var gridLayoutManager = GridLayoutManager(activity,1)
        // Also covers the failure path above, because any exception leaves imageFiles empty.
        if (imageFiles.size == 0) {
            view?.findViewById<TextView>(R.id.txt_null)!!.visibility = View.VISIBLE
            rcViewImage?.visibility = View.GONE
        }else {
        view?.findViewById<TextView>(R.id.txt_null)!!.visibility = View.GONE
        rcViewImage?.visibility = View.VISIBLE
        // The adapter receives the folder path and hands it back as the path argument of
        // onItemClick.
        imageStatusAdapter = ImageStatusAdapter(context!!, imageFiles, hiddenpath!!.absolutePath, this,Const.OFFLINE)
        rcViewImage?.run {
            adapter = imageStatusAdapter
        }
        rcViewImage?.run {
            layoutManager =gridLayoutManager
        }
        imageStatusAdapter?.notifyDataSetChanged()
        }
    }

    override fun onItemClick(view: View, action: String, position: Int, path: String) {
        // position must index the same imageFiles the adapter was built with, including the
        // inserted empty entries.
        val imageUrl = "$path/${imageFiles[position]}"

        when (action) {
            "View" -> {
                val intent = Intent(activity, ImageViewActivity::class.java)
                intent.putExtra("path", imageUrl)
                intent.putExtra("status", Const.OFFLINE)
                startActivity(intent)
            }
            "Delete" -> {
                AlertDialog.Builder(context)
                    .setTitle("Delete Confirmation")
                    .setMessage("Are You Sure To Delete?")
                    .setIcon(R.mipmap.ic_launcher)
                    .setPositiveButton("YES") { _: DialogInterface, _: Int ->
                        val dataHandler = DataHandler()
                        // Only a successful delete changes the list; setUpList then rereads the
                        // folder, which replaces imageFiles entirely.
                        if (dataHandler.deleteContentFromGallery(context!!, imageUrl)) {
                            imageFiles.removeAt(position)
                            setUpList()
                        }
                    }.setNegativeButton("NO") { _: DialogInterface, _: Int ->
                    }.show()
            }
            "Share" -> {
                val dataHandler = DataHandler()
                dataHandler.shareImage(context!!, imageUrl)

            }
            "QuickView" -> {
                quickImageView(view,context!!,imageUrl)
            }
        }
    }

    private fun quickImageView(view: View,context: Context,imgUrl:String) {
        // Inflates the preview layout with a container looked up inside the clicked item view.
        val  layoutView: View = layoutInflater.inflate(R.layout.quick_view, view.findViewById<ViewGroup>(R.id.handelImage))
        val mBuilder: AlertDialog.Builder = AlertDialog.Builder(context)
            .setView(layoutView)
        val mAlertDialog: AlertDialog = mBuilder.create()
        val showImage: ImageView = layoutView.findViewById(R.id.showImage)
        val closeImage: ImageView = layoutView.findViewById(R.id.closeImage)
        showImage.setImageURI(Uri.parse(imgUrl))
        // The dialog has no buttons of its own, so this close icon is its in-layout way to
        // dismiss.
        closeImage.setOnClickListener { mAlertDialog.dismiss() }
        mAlertDialog.show()
    }

}
