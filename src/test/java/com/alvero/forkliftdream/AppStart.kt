package com.alvero.forkliftdream

import android.os.Looper
import android.webkit.WebView
import com.alvero.forkliftdream.util.AppConst
import com.alvero.forkliftdream.util.SharedPref
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app in Robolectric, its host here, as Android does: MainActivity from the manifest,
 * which creates MainApplication first, taken to resumed. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val webView = activity.findViewById<WebView>(R.id.globalWebView)
        println("loaded: " + shadowOf(webView).lastLoadedUrl)
        println("${AppConst.PREF_FCM_TOKEN}: " + SharedPref.getPreferencesString(activity, AppConst.PREF_FCM_TOKEN))
    }
}
