/*
 * loadImages only writes the given path to the log and to standard output.
 */
package com.quaterix.statussaverforallsocialmedia.utils

import android.util.Log

class Loader {
    internal var imageFiles: Array<String>? = null


    fun loadImages(path: String){
        Log.e("path",path)
        println(path)

    }

}
