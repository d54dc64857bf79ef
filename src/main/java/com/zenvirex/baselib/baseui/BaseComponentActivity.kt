/*
 * Same BaseUi wiring as BaseActivity, but on a plain ComponentActivity and open rather than
 * abstract. The activity is its own context, store and lifecycle owner, and the dialog and view
 * model come lazily from BaseUi defaults.
 */
package com.zenvirex.baselib.baseui

import android.os.Bundle
import android.view.View
import androidx.activity.ComponentActivity
import androidx.annotation.StringRes

open class BaseComponentActivity<T : BaseViewModel> : ComponentActivity(), BaseUi {

    override val baseUiContext: BaseComponentActivity<T> by lazy { this }
    override val baseViewModelStoreOwner: BaseComponentActivity<T> by lazy { this }
    override val baseLifecycleOwner: BaseComponentActivity<T> by lazy { this }
    override val progressDialog: ProgressDialog by lazy { getBaseProgressDialog() }
    override val viewModel: T by lazy { getBaseViewModel() }
    open val baseRootView: View by lazy { window.decorView }

    override fun showToast(@StringRes resId: Int) {
        super.showToast(resId)
    }

    override fun showToast(msg: String) {
        super.showToast(msg)
    }

    override fun getBaseProgressDialog() = super.getBaseProgressDialog()

    /**
     * Unchecked cast to T; because of erasure, no type check happens here.
     */
    override fun getBaseViewModel(): T = super.getBaseViewModel() as T

    override fun initLiveData() {
        super.initLiveData()
    }

    open override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Follows super.onCreate, so it runs on each creation, including recreation after a
        // configuration change.
        initLiveData()
    }

    override fun showLoading(loading: Boolean) {
        super.showLoading(loading)
    }
}
