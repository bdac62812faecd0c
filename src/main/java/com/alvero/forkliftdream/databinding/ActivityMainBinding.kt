/*
 * Both views are looked up by id when the binding is built, and the !! makes a layout missing
 * either id fail right there; viewModel stays null until a caller assigns it.
 */
package com.alvero.forkliftdream.databinding

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.databinding.ViewDataBinding
import com.alvero.forkliftdream.R
import com.alvero.forkliftdream.viewmodel.MainViewModel

/**
 * Stands for the class that the data-binding compiler generates from layout/activity_main.xml.
 */
class ActivityMainBinding(root: View) : ViewDataBinding(root) {
    val rootView: ViewGroup = root.findViewById(R.id.rootView)!!
    val globalWebView: WebView = root.findViewById(R.id.globalWebView)!!
    var viewModel: MainViewModel? = null
}
