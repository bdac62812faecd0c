/*
 * Exposes postMessage to page JavaScript; each call moves to the main thread, where "sendToken"
 * raises the view model's push-token flag and any other string is passed to OutLink.outBrowse as a
 * URL.
 */
package com.alvero.forkliftdream.webview

import android.webkit.JavascriptInterface
import com.alvero.forkliftdream.util.OutLink
import com.alvero.forkliftdream.viewmodel.MainViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

//자바스크립트 인터페이스
class WebViewBridge(private val vm: MainViewModel) {

    @JavascriptInterface
    fun postMessage(action: String) {
        // JavaScript interface methods run on a WebView background thread, and LiveData.value may
        // only be set on the main thread.
        CoroutineScope(Dispatchers.Main).launch {
            when (action) {

                //푸시
                "sendToken" -> vm.sendPushToken.value = true

                else -> outBrowse(action)
            }
        }
    }

    //외부 브라우저 이동
    private fun outBrowse(url : String) {
        OutLink.outBrowse(url)
    }
}
