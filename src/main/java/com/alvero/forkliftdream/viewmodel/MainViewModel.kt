/*
 * Holds LiveData shared between the web view clients and the screen: the pending popup window
 * message, a popup-closed flag, a push-token request flag and the pending file-chooser callback.
 */
package com.alvero.forkliftdream.viewmodel

import android.net.Uri
import android.os.Message
import android.webkit.ValueCallback
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class MainViewModel : ViewModel(){
    // 상세 webView popup message
    var webViewPopupMessage = MutableLiveData<Message?>()
    var isCloseWebViewPopup = MutableLiveData<Boolean>()

    //공통 푸시토큰
    var sendPushToken = MutableLiveData<Boolean>()

    /* 파일 첨부 */
    var mFilePathCallback = MutableLiveData<ValueCallback<Array<Uri>>?>()


}
