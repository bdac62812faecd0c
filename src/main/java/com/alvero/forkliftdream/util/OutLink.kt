/*
 * Builds and launches intents that leave the app: a gallery image picker, this app's system
 * settings page and an external browser. outGallery only returns its intent. The two launchers use
 * the Context stored through setContext, and do nothing when none has been stored.
 */
package com.alvero.forkliftdream.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.provider.Settings

//외부 연결
object OutLink {
    var context: Context? = null
        private set

    fun setContext(ctx: Context) {
        context = ctx
    }

    //갤러리
    fun outGallery(): Intent {
        return Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
    }

    //앱 권한 설정
    fun outAuthSetting() {
        val ctx = context ?: return
        ctx.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", ctx.packageName, null)))
    }

    //외부 브라우저
    fun outBrowse(url: String) {
        context?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
