/*
 * Prepares a WebView for the web app by enabling JavaScript, installing the Chrome client and
 * exposing WebViewBridge to page scripts under AppConst.BRIDGE_TAG, both bound to the same view
 * model.
 */
package com.alvero.forkliftdream.webview

import android.webkit.WebView
import android.webkit.WebViewClient
import com.alvero.forkliftdream.util.AppConst
import com.alvero.forkliftdream.viewmodel.MainViewModel

class WebViewSetting {
    fun initWebView(vm: MainViewModel, webView: WebView) {
        webView.settings.javaScriptEnabled = true
        // Multiple windows, so window.open reaches WebViewChromeClient.onCreateWindow.
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.settings.setSupportMultipleWindows(true)
        webView.webChromeClient = WebViewChromeClient(vm)
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.webViewClient = WebViewClient()
        webView.addJavascriptInterface(WebViewBridge(vm), AppConst.BRIDGE_TAG)
    }
}
