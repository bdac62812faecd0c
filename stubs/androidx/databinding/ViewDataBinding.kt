// Stand-in for ViewDataBinding of androidx.databinding, the base of generated bindings: it holds the
// bound layout's root view.
package androidx.databinding

import android.view.View

abstract class ViewDataBinding(val root: View)
