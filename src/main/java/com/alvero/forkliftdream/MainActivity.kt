/*
 * Hosts a web app in a WebView and links it to native features through one MainViewModel.
 * WebViewSetting sets up the main WebView and any popup WebView against that view model. The view
 * model then signals through LiveData: a popup request, a popup close, a push-token send or a file
 * chooser callback. The observers registered in initLiveData react to each signal. A file upload
 * passes a storage permission check, then a gallery activity whose result answers the pending
 * chooser callback. The back key closes the popup first, then walks back through the main page
 * history, before default handling runs.
 */
package com.alvero.forkliftdream

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.view.KeyEvent
import android.webkit.ValueCallback
import android.webkit.WebView
import android.app.AlertDialog
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import com.alvero.forkliftdream.databinding.ActivityMainBinding
import com.alvero.forkliftdream.util.AppConst
import com.alvero.forkliftdream.util.OutLink
import com.alvero.forkliftdream.util.SharedPref
import com.alvero.forkliftdream.viewmodel.MainViewModel
import com.alvero.forkliftdream.webview.WebViewSetting

class MainActivity : AppCompatActivity() {
    private lateinit var binding: ActivityMainBinding

    /**
     * Holds at most one popup at a time; it is non-null while attached to rootView and set back to
     * null by removePopupWebView.
     */
    private var popupWebView: WebView? = null

    private val webViewSetting = WebViewSetting()
    /**
     * Built directly rather than through a ViewModelProvider, so it is not kept when the activity
     * is recreated.
     */
    private val mainViewModel = MainViewModel()

    /**
     * Registered as a field because registerForActivityResult must be called before the activity
     * starts. It answers the pending chooser callback with the picked Uri or with null, then
     * clears it so the next chooser request starts fresh.
     */
    private val galleryResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // Nothing to answer if the callback was already cleared.
        if (mainViewModel.mFilePathCallback.value == null) {
            return@registerForActivityResult
        }

        if (it.resultCode == RESULT_OK) {
            val data = it.data?.dataString
            if (data !=null) {
                // Wraps the single picked Uri in the array that the chooser callback expects.
                val pathUri = arrayOf(Uri.parse(data))
                mainViewModel.mFilePathCallback.value?.onReceiveValue(pathUri)
                mainViewModel.mFilePathCallback.value = null
                return@registerForActivityResult
            }
        }
        // Cancelled or empty pick: the chooser callback must still be answered
        mainViewModel.mFilePathCallback.value?.onReceiveValue(null)
        mainViewModel.mFilePathCallback.value = null
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Hands this activity to OutLink before any later path calls its other methods.
        OutLink.setContext(this)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_main)
        binding.viewModel = mainViewModel

        // Set up before loadWebPage so the first load uses these settings. initLiveData runs
        // afterwards, but LiveData delivers its latest value once the activity starts, so an early
        // signal is not lost.
        webViewSetting.initWebView(mainViewModel, binding.globalWebView)
        loadWebPage()
        initLiveData()
    }

    private fun loadWebPage() {
        val webPageUrl = "https://webapp.example/"

        binding.globalWebView.loadUrl(webPageUrl)
    }

    private fun initLiveData() {
        mainViewModel.webViewPopupMessage.observe(this, popupWebView())
        mainViewModel.isCloseWebViewPopup.observe(this, popupCloseWebView())
        mainViewModel.sendPushToken.observe(this, sendPushToken())
        mainViewModel.mFilePathCallback.observe(this, webFileUpload())
    }

    /**
     * Serves a new-window request. The Message carries a WebViewTransport, which is given the new
     * WebView and sent back so the opening page renders into it. A request that arrives while a
     * popup already exists is ignored.
     */
    private fun popupWebView(): Observer<Message?> {
        return Observer {
            if (it != null) {
                if (popupWebView != null) {
                    return@Observer
                }

                popupWebView = WebView(this)
                webViewSetting.initWebView(mainViewModel, popupWebView!!)
                binding.rootView.addView(popupWebView)

                val webTransport = it.obj as WebView.WebViewTransport
                webTransport.webView = popupWebView
                // Must come after the transport holds the new WebView; sending it completes the
                // WebView's window-creation request.
                it.sendToTarget()
            }
        }
    }

    private fun popupCloseWebView(): Observer<Boolean> {
        return Observer {
            if (it) {
                removePopupWebView()
            }
        }
    }

    private fun sendPushToken(): Observer<Boolean> {
        return Observer {
            if (it) {
                // Reads the token that MainApplication saved, then passes it as a quoted string
                // argument to the page function named in AppConst.
                val pushToken = SharedPref.getPreferencesString(applicationContext, AppConst.PREF_FCM_TOKEN)

                binding.globalWebView.evaluateJavascript("javascript:${AppConst.SCRIPT_SEND_PUSH}('$pushToken')", null)
            }
        }
    }

    /**
     * With read permission, opens the gallery. Without it, answers the callback with null at once
     * and starts the permission flow, so the user must retry the upload after granting.
     */
    private fun webFileUpload(): Observer<ValueCallback<Array<Uri>>?> {
        return Observer {
            when {
                (it != null) -> {
                    when {
                        ((ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) -> {
                            fileUpload()
                        }

                        else -> {
                            mainViewModel.mFilePathCallback.value?.onReceiveValue(null)
                            // Setting null notifies this observer again, and the null check above
                            // ignores that value.
                            mainViewModel.mFilePathCallback.value = null

                            checkStoragePermission()
                        }
                    }
                }
            }
        }
    }

    private fun fileUpload() {
        val intent = OutLink.outGallery()
        galleryResult.launch(intent)
    }

    private fun checkStoragePermission() {
        val storagePermission = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        when {
            // Before the first request the rationale check is false too, so that case also asks.
            (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) || !SharedPref.getPreferencesBoolean(this, AppConst.PREF_READ_STORAGE_ASKED)) -> {
                // On the first call, the rationale is false and the flag is unset, so this branch
                // asks. The flag is saved only when OK is pressed, so Cancel keeps the next
                // attempt in this branch.
                AlertDialog.Builder(this)
                    .setMessage(AppConst.AUTH_READ_STORAGE_MESSAGE)
                    .setPositiveButton(AppConst.ALERT_OK) { _, _ ->
                        SharedPref.savePreferences(this, AppConst.PREF_READ_STORAGE_ASKED, true)
                        ActivityCompat.requestPermissions(this, storagePermission, AppConst.READ_STORAGE_CODE)
                    }
                    .setNegativeButton(AppConst.ALERT_CANCEL) { _, _ -> }.setCancelable(false).create().show()
            }

            else -> {
                // Reached when the flag is set and no rationale is shown, which is the state after
                // a denial with "don't ask again"; OK calls OutLink.outAuthSetting.
                AlertDialog.Builder(this)
                    .setMessage(AppConst.AUTH_READ_STORAGE_MESSAGE_INFO)
                    .setPositiveButton(AppConst.ALERT_OK) { _, _ ->
                        OutLink.outAuthSetting()
                    }
                    .setNegativeButton(AppConst.ALERT_CANCEL) { _, _ -> }.setCancelable(false).create().show()
            }
        }
    }

    private fun removePopupWebView() {
        popupWebView?.destroy()
        binding.rootView.removeView(popupWebView)
        // Clearing the field lets the next popup request create a new WebView.
        popupWebView = null
    }

    /**
     * Returning false after back was handled skips super, so default back handling runs only when
     * neither the popup nor the page has anything to unwind.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                if (popupWebViewBack()) {
                    return false
                }

                if (webViewBack()) {
                    return false
                }

                return super.onKeyUp(keyCode, event)
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Any popup uses up the back press: it goes back in its own history if it can, otherwise it is
     * closed.
     */
    private fun popupWebViewBack(): Boolean {
        return if (popupWebView != null) {
            when {
                (popupWebView?.canGoBack() == true) -> {
                    popupWebView?.goBack()
                }

                else -> removePopupWebView()
            }

            true
        } else {
            false
        }
    }

    private fun webViewBack(): Boolean {
        return if (binding.globalWebView.canGoBack()) {
            binding.globalWebView.goBack()
            true
        } else {
            false
        }
    }

}
