/*
 * Shows a long, vertically centred toast built from the custom_toast layout, with the message in
 * its text view and the given drawable as its image view's background.
 */
package com.quaterix.statussaverforallsocialmedia.utils

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.quaterix.statussaverforallsocialmedia.R

object ShowCustomMessage {

    fun showToast(context: Context , msg:String,icon:Int){
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with no parent, so the root's layout parameters are not applied, and the toast
        // takes the view as its own.
        val layout  = inflater.inflate(R.layout.custom_toast,null)
        val text = layout.findViewById<TextView>(R.id.toastMsg)
        text.text = msg

        val imageView = layout.findViewById<ImageView>(R.id.toastImg)
        imageView.setBackgroundResource(icon)

        val toast = Toast(context)
        toast.setGravity(Gravity.CENTER_VERTICAL,0,0)
        toast.duration = Toast.LENGTH_LONG
        toast.view = layout
        toast.show()
    }
}
