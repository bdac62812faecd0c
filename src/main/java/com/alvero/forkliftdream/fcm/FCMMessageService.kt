/*
 * Receives Firebase Cloud Messaging callbacks: notification bodies of incoming messages are only
 * logged, and each newly issued registration token is written to the default preferences file
 * under the FCM token key.
 */
package com.alvero.forkliftdream.fcm

import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.alvero.forkliftdream.util.AppConst
import com.alvero.forkliftdream.util.SharedPref

class FCMMessageService : FirebaseMessagingService() {

    companion object {
        private const val TAG = "FCMMessageService"
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Data-only messages carry no notification payload, so nothing is logged for them.
        remoteMessage.notification?.let {
            Log.d(TAG, "Message Notification Body: ${it.body}")
        }
    }

    override fun onNewToken(token: String) {
        SharedPref.savePreferences(applicationContext, AppConst.PREF_FCM_TOKEN, token)
    }
}
