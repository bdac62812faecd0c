// Stand-in for FirebaseMessaging of Firebase Cloud Messaging, which needs Google Play services and
// Google's servers: it issues one random push token, kept while the app runs.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseMessaging private constructor() {
    private val issuedToken = UUID.randomUUID().toString()

    val token: Task<String>
        get() = Tasks.forResult(issuedToken)

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance() = instance
    }
}
