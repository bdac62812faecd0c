/*
 * Stores its context in a static field and starts an asynchronous fetch of the Firebase messaging
 * token at launch. On success the token is saved to shared preferences, where MainActivity reads
 * it. A failed fetch is ignored, so any value saved earlier stays in place.
 */
package com.alvero.forkliftdream

import android.app.Application
import android.content.Context
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging
import com.alvero.forkliftdream.util.AppConst
import com.alvero.forkliftdream.util.SharedPref

class MainApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        appContext = applicationContext

        getFcmToken()
    }

    private fun getFcmToken() {
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener(OnCompleteListener { task ->
                if (!task.isSuccessful) {
                    return@OnCompleteListener
                } else {
                    val pushToken = task.result
                    SharedPref.savePreferences(applicationContext, AppConst.PREF_FCM_TOKEN, pushToken)
                }
            })
    }

    companion object {
        /**
         * Assigned in onCreate; reading it before then throws
         * UninitializedPropertyAccessException.
         */
        lateinit var appContext: Context
    }
}
