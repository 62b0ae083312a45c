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
    var clipChanged: ClipboardManager.OnPrimaryClipChangedListener? = null
    override fun onBind(arg0: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager?

        // Only the first start adds the listener, so each clip change is fetched once; onDestroy
        // removes it.
        if (clipChanged == null) {
            clipChanged = ClipboardManager.OnPrimaryClipChangedListener {
                // A clip that holds no text is not a link.
                Const.COPY_LINK = cm?.text?.toString() ?: return@OnPrimaryClipChangedListener
                FetchDataFromInstaServer().getDownloadLink(
                    this@ClipBoardService,
                    Const.COPY_LINK,
                    "640 px"
                )
            }
            cm?.addPrimaryClipChangedListener(clipChanged)
        }
        // startMod is 0, which is START_STICKY_COMPATIBILITY.
        return startMod
    }

    override fun onDestroy() {
        cm?.removePrimaryClipChangedListener(clipChanged)
        super.onDestroy()
    }

}
