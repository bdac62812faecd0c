/*
 * Drives MainActivity under Robolectric through the hooks its page uses: the Chrome client's
 * dialogs, window and file chooser callbacks, the JavaScript bridge, and the back key. Each test
 * reads results from shadows after idling the main looper, because dialogs, evaluated JavaScript
 * and started activities only appear once posted work has run. requestWindow, choose, click and
 * back wrap these steps, so the tests read as sequences of user or page actions. The sent counter
 * and the answers list record what the activity handed back.
 */
package com.alvero.forkliftdream

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.KeyEvent
import android.view.ViewGroup
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebView
import com.alvero.forkliftdream.util.AppConst
import com.alvero.forkliftdream.util.OutLink
import com.alvero.forkliftdream.util.SharedPref
import com.alvero.forkliftdream.webview.WebViewBridge
import com.alvero.forkliftdream.webview.WebViewChromeClient
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * JUnit makes a new instance per test, so every test gets its own activity, taken by setup()
     * to resumed.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val main: WebView = activity.findViewById(R.id.globalWebView)!!
    private val rootView: ViewGroup = activity.findViewById(R.id.rootView)!!
    /**
     * These are getters, so each access reads the current client or interface from the shadow
     * rather than a copy taken at construction.
     */
    private val chrome get() = shadowOf(main).webChromeClient
    private val bridge get() = shadowOf(main).getJavascriptInterface(AppConst.BRIDGE_TAG) as WebViewBridge
    /**
     * The main WebView is child 0 of rootView and a popup, when one is open, is child 1.
     * getChildAt returns null past the end, which makes popup null when no popup exists.
     */
    private val popup get() = rootView.getChildAt(1) as WebView?
    private var sent = 0
    /**
     * Each file chooser answer is appended here, and a null entry means the page was answered with
     * no file.
     */
    private val answers = mutableListOf<Array<Uri>?>()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun requestWindow(): WebView.WebViewTransport {
        val transport = main.WebViewTransport()
        // The callback counts deliveries of the result message and consumes them. sent therefore
        // rises only when the activity actually sends the transport back after filling it.
        val handler = Handler(Looper.getMainLooper()) { sent++; true }
        // onCreateWindow must return true for the request to count as handled. The transport
        // travels inside the message as its obj.
        assertTrue(chrome.onCreateWindow(main, false, true, handler.obtainMessage(0, transport)))
        idle()
        return transport
    }

    /**
     * Passes null FileChooserParams; every answer the activity gives lands in answers.
     */
    private fun choose() = chrome.onShowFileChooser(main, ValueCallback { answers += it }, null)

    private fun click(button: Int, text: String) {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Every dialog the page triggers must be non-cancelable, and the clicked button must carry
        // the expected label before it is pressed.
        assertFalse(shadowOf(dialog).isCancelable)
        assertEquals(text, dialog.getButton(button).text)
        dialog.getButton(button).performClick()
        idle()
    }

    private fun back() {
        // Sends a full press, down then up, as a hardware back key does.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
    }

    @Test
    fun opensWebAppInSetUpWebView() {
        assertEquals("https://webapp.example/", shadowOf(main).lastLoadedUrl)
        assertSame(rootView, main.parent)
        assertTrue(main.settings.javaScriptEnabled && main.settings.supportMultipleWindows())
        assertTrue(chrome is WebViewChromeClient)
    }

    @Test
    fun sendsSavedPushTokenToPage() {
        SharedPref.savePreferences(activity, AppConst.PREF_FCM_TOKEN, "token-1")
        bridge.postMessage("sendToken")
        idle()
        // The saved token is handed to the page by evaluating a javascript: URL that calls
        // getPushToken.
        assertEquals("javascript:getPushToken('token-1')", shadowOf(main).lastEvaluatedJavascript)
    }

    @Test
    fun opensOutsideLinkInBrowser() {
        bridge.postMessage("https://outside.example/page")
        idle()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://outside.example/page", intent.dataString)
    }

    @Test
    fun alertConfirmsResult() {
        var confirmed: Boolean? = null
        // The receiver records whether the result was confirmed. Returning true means the activity
        // shows its own dialog instead of the WebView's default.
        assertTrue(chrome.onJsAlert(main, "", "hello", JsResult(JsResult.ResultReceiver { confirmed = it.result })))
        assertEquals("hello", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        click(BUTTON_POSITIVE, AppConst.ALERT_OK)
        assertEquals(true, confirmed)
    }

    @Test
    fun confirmAnswersOkAndCancel() {
        var confirmed = false
        assertTrue(chrome.onJsConfirm(main, "", "sure?", JsResult(JsResult.ResultReceiver { confirmed = it.result })))
        click(BUTTON_POSITIVE, "확인")
        assertTrue(confirmed)

        // This receiver ignores the outcome, so the cancellation is read from the JsResult's
        // shadow instead.
        val cancelled = JsResult(JsResult.ResultReceiver {})
        chrome.onJsConfirm(main, "", "sure?", cancelled)
        click(BUTTON_NEGATIVE, "취소")
        assertTrue(shadowOf(cancelled).wasCancelled())
    }

    @Test
    fun opensOnePopupAtATime() {
        val transport = requestWindow()
        assertSame(popup, transport.webView)
        assertEquals(1, sent)
        assertTrue(shadowOf(popup).webChromeClient is WebViewChromeClient)
        assertTrue(shadowOf(popup).getJavascriptInterface(AppConst.BRIDGE_TAG) is WebViewBridge)

        // While a popup is open, a second request gets no WebView. No third child is added, and
        // sent stays at 1 because the message is never sent.
        assertNull(requestWindow().webView)
        assertEquals(2, rootView.childCount)
        assertEquals(1, sent)
    }

    @Test
    fun popupClosesItself() {
        requestWindow()
        val closed = popup!!
        // Closing through the popup's own client destroys it and detaches it. A later request then
        // gets a fresh WebView, and sent reaches 2.
        shadowOf(closed).webChromeClient.onCloseWindow(closed)
        assertTrue(shadowOf(closed).wasDestroyCalled())
        assertEquals(1, rootView.childCount)

        assertNotSame(closed, requestWindow().webView)
        assertEquals(2, sent)
    }

    @Test
    fun backStepsOutThroughPopupAndPage() {
        requestWindow()
        val opened = popup!!
        // With two entries each, both views can go back once. Press 1 goes back in the popup.
        // Press 2 finds it unable to go back and closes it. Press 3 goes back in the main page.
        // Press 4 finishes the activity.
        for (page in listOf("a", "b")) {
            shadowOf(main).pushEntryToHistory(page)
            shadowOf(opened).pushEntryToHistory(page)
        }

        back()
        assertEquals(1, shadowOf(opened).goBackInvocations)
        back()
        assertNull(popup)
        back()
        assertEquals(1, shadowOf(main).goBackInvocations)
        assertFalse(activity.isFinishing)
        back()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun uploadsPickedImage() {
        shadowOf(activity.application).grantPermissions(READ_EXTERNAL_STORAGE)
        choose()
        val pick = shadowOf(activity).nextStartedActivityForResult.intent
        // filterEquals compares action, data, type and the other intent-filter fields, so the
        // started pick must match what outGallery builds.
        assertTrue(pick.filterEquals(OutLink.outGallery()))
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/1")))
        assertArrayEquals(arrayOf(Uri.parse("content://media/1")), answers.single())

        // The first pick is answered. A second pick is then pending, and the third choose, made
        // while it is open, is answered null at once. Cancelling the pending pick gives null, and
        // an OK result without data gives null too, so there are three nulls after the first
        // answer.
        choose()
        choose()
        assertEquals(listOf(null), answers.drop(1))
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null)
        choose()
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, Intent())
        assertEquals(listOf(null, null, null), answers.drop(1))
    }

    @Test
    fun withoutPermissionRationaleAsksForIt() {
        // When a rationale is due, the page is answered null at once and an explanation is shown.
        // Confirming it requests the permission under READ_STORAGE_CODE.
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, true)
        choose()
        assertNull(answers.single())
        assertEquals(AppConst.AUTH_READ_STORAGE_MESSAGE, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        click(BUTTON_POSITIVE, "확인")
        assertEquals(AppConst.READ_STORAGE_CODE, shadowOf(activity).lastRequestedPermission.requestCode)
    }

    @Test
    fun withoutPermissionAsksFirstThenOpensAppSettings() {
        // The first request asks for the permission, which this test never grants. The next choose
        // then shows the info message instead, and confirming it opens the settings page for this
        // app's package.
        choose()
        click(BUTTON_POSITIVE, "확인")
        assertEquals(AppConst.READ_STORAGE_CODE, shadowOf(activity).lastRequestedPermission.requestCode)
        choose()
        assertEquals(listOf(null, null), answers)
        assertEquals(AppConst.AUTH_READ_STORAGE_MESSAGE_INFO, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        click(BUTTON_POSITIVE, "확인")
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.action)
        assertEquals("package:com.alvero.forkliftdream", intent.dataString)
    }
}
