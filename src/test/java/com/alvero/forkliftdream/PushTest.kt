/*
 * Checks how push tokens reach SharedPref under AppConst.PREF_FCM_TOKEN: saved at application
 * start when the fetch succeeds, left unchanged when it fails, and replaced by
 * FCMMessageService.onNewToken. It also checks that received messages log only a notification's
 * body. Start-up work is observed after idling the main looper, since the token result is
 * delivered through posted work.
 */
package com.alvero.forkliftdream

import android.os.Looper
import com.alvero.forkliftdream.fcm.FCMMessageService
import com.alvero.forkliftdream.util.AppConst
import com.alvero.forkliftdream.util.SharedPref
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLog
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val app = RuntimeEnvironment.getApplication() as MainApplication

    private fun savedToken() = SharedPref.getPreferencesString(app, AppConst.PREF_FCM_TOKEN)

    @Test
    fun startStoresIssuedToken() {
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(app, MainApplication.appContext)
        // The saved token must equal the one FirebaseMessaging hands out.
        assertEquals(FirebaseMessaging.getInstance().token.result, savedToken())
    }

    /**
     * The shadow makes every token fetch fail. instrumentedPackages lets Robolectric apply a
     * shadow to a class outside the Android framework.
     */
    @Test
    @Config(shadows = [UnreachableFirebaseMessaging::class], instrumentedPackages = ["com.google.firebase.messaging"])
    fun failedFetchKeepsEarlierToken() {
        shadowOf(Looper.getMainLooper()).idle()
        // With nothing saved and the fetch failed, the preference reads as its empty default.
        assertEquals("", savedToken())
        SharedPref.savePreferences(app, AppConst.PREF_FCM_TOKEN, "earlier")
        // Rerunning onCreate repeats the start-up fetch, which fails again and must not clear
        // "earlier".
        app.onCreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("earlier", savedToken())
    }

    @Test
    fun refreshedTokenOverwritesSaved() {
        SharedPref.savePreferences(app, AppConst.PREF_FCM_TOKEN, "old")
        Robolectric.setupService(FCMMessageService::class.java).onNewToken("new")
        assertEquals("new", savedToken())
    }

    @Test
    fun logsNotificationBodyOnly() {
        val service = Robolectric.setupService(FCMMessageService::class.java)
        service.onMessageReceived(RemoteMessage(RemoteMessage.Notification("hello")))
        // A message with no notification must log nothing, so exactly one line is expected under
        // the service's tag.
        service.onMessageReceived(RemoteMessage(null))
        assertEquals(listOf("Message Notification Body: hello"), ShadowLog.getLogsForTag("FCMMessageService").map { it.msg })
    }

    /** The push service out of reach: the token fetch fails. */
    @Implements(FirebaseMessaging::class)
    class UnreachableFirebaseMessaging {
        /**
         * Kotlin's token property reads through getToken(), so this replacement returns an already
         * failed Task.
         */
        @Implementation
        fun getToken(): Task<String> = Tasks.forException(IOException("SERVICE_NOT_AVAILABLE"))
    }
}
