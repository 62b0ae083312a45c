package com.quaterix.statussaverforallsocialmedia.Services

import android.app.Service
import android.content.ClipboardManager
import android.content.Intent
import android.os.IBinder

import com.quaterix.statussaverforallsocialmedia.utils.Const

class ClipBoardService : Service() {
    var cm: ClipboardManager? = null
    var binder: IBinder? = null
    var startMod = 0
    override fun onBind(arg0: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager?

        cm?.addPrimaryClipChangedListener {
            // When the clip holds no text, toString on null gives the string "null".
            Const.COPY_LINK = cm?.text.toString()
            FetchDataFromInstaServer().getDownloadLink(
                this@ClipBoardService,
                Const.COPY_LINK,
                "640 px"
            )
        }
        // startMod is 0, which is START_STICKY_COMPATIBILITY.
        return startMod
    }

}
