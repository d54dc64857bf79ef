/*
 * Gives AppCompat activities the BaseUi behavior. The activity serves as its own context,
 * ViewModel store and lifecycle owner, while the progress dialog and view model are built lazily
 * on first use through BaseUi's default methods.
 */
package com.zenvirex.baselib.baseui

import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity

abstract class BaseActivity<T : BaseViewModel> : AppCompatActivity(), BaseUi {

    override val baseUiContext: BaseActivity<T> by lazy { this }
    override val baseViewModelStoreOwner: BaseActivity<T> by lazy { this }
    override val baseLifecycleOwner: BaseActivity<T> by lazy { this }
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
     * The cast to T is unchecked at runtime because of erasure.
     */
    override fun getBaseViewModel(): T = super.getBaseViewModel() as T

    override fun initLiveData() {
        super.initLiveData()
    }

    open override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate, so LiveData setup happens once per creation with the activity
        // already initialized.
        initLiveData()
    }

    override fun showLoading(loading: Boolean) {
        super.showLoading(loading)
    }
}
