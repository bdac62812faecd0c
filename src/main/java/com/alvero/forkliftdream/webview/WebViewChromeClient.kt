/*
 * Handles page-level browser events for a WebView and reports them through the shared
 * MainViewModel. JavaScript alert and confirm calls become native dialogs built on
 * OutLink.context, popup window requests and closes are posted to LiveData for the screen to act
 * on, and file chooser requests park their callback in the view model until a result is delivered.
 */
package com.alvero.forkliftdream.webview

import android.app.AlertDialog
import android.net.Uri
import android.os.Message
import android.webkit.ConsoleMessage
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.alvero.forkliftdream.util.AppConst
import com.alvero.forkliftdream.util.OutLink
import com.alvero.forkliftdream.viewmodel.MainViewModel

class WebViewChromeClient(private val vm: MainViewModel) : WebChromeClient() {
    /* 웹 콘솔 메세지 처리 */
    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        return super.onConsoleMessage(consoleMessage)
    }

    /* Alert 메세지 */
    override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        val context = OutLink.context
        if (context != null) {
            val builder = AlertDialog.Builder(context)
            // setCancelable(false) means the shown dialog can only close through its button, which
            // confirms result so the waiting script resumes.
            builder.setMessage(message ?: "")
                .setPositiveButton(AppConst.ALERT_OK) { _, _ ->
                    result?.confirm()
                }
                .setCancelable(false)
                .create()
                .show()
        }
        // Returning true tells WebView the app handles the alert itself and will settle result.
        return true
    }

    /* Confirm 메세지 */
    override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        val context = OutLink.context
        if (context != null) {
            val builder = AlertDialog.Builder(context)
            // OK confirms and Cancel cancels, so the page's confirm() returns true or false
            // accordingly.
            builder.setMessage(message ?: "")
                .setPositiveButton(AppConst.ALERT_OK) { _, _ ->
                    result?.confirm()
                }
                .setNegativeButton(AppConst.ALERT_CANCEL) { _, _ ->
                    result?.cancel()
                }
                .setCancelable(false)
                .create()
                .show()
        }
        return true
    }

    /* 팝업 처리 */
    override fun onCreateWindow(
        view: WebView?,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message?
    ): Boolean {
        // The transport message is left for the observer, which must attach a new WebView to it
        // and send it; returning true promises a window will be created.
        vm.webViewPopupMessage.value = resultMsg
        return true
    }

    /* 팝업 닫기 */
    override fun onCloseWindow(window: WebView?) {
        super.onCloseWindow(window)
        // The popup WebView is destroyed before the flag is raised, so observers of the close flag
        // must not use it afterwards.
        window?.destroy()
        vm.isCloseWebViewPopup.value = true
    }

    /* 파일 첨부: 이전 콜백은 취소하고 새 콜백을 보관 */
    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        // The earlier callback is answered with null, meaning cancelled; WebView expects each
        // callback to receive exactly one value before another chooser works.
        vm.mFilePathCallback.value?.onReceiveValue(null)
        vm.mFilePathCallback.value = filePathCallback
        return true
    }
}
