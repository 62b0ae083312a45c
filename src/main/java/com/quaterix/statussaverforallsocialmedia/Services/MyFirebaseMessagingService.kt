package com.quaterix.statussaverforallsocialmedia.Services

import android.util.Log

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MyFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage?) {

        super.onMessageReceived(remoteMessage)
        Log.e("From", remoteMessage?.from)
        // A data-only message has no notification payload, so there is no body to log.
        val notification = remoteMessage!!.notification ?: return
        Log.e("Notification", "" + notification.body)
    }

    override fun onNewToken(token: String?) {
        super.onNewToken(token)
        // Throws if the token is null.
        Log.e("NEW_TOKEN", token!!)
    }
}
