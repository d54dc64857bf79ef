/*
 * Adapts BaseUi to fragments, tying observers to the view lifecycle rather than to the fragment's
 * own.
 */
package com.zenvirex.baselib.baseui

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner

open class BaseFragment<T : BaseViewModel> : Fragment(), BaseUi {

    /**
     * Cached on first read, which must happen while the fragment is attached, since requireContext
     * throws otherwise.
     */
    override val baseUiContext: Context by lazy { requireContext() }
    override val baseViewModelStoreOwner by lazy { this }
    /**
     * A getter, not lazy: each view gets a fresh viewLifecycleOwner, and reading it while there is
     * no view throws.
     */
    override val baseLifecycleOwner: LifecycleOwner get() = viewLifecycleOwner
    override val progressDialog: ProgressDialog by lazy { getBaseProgressDialog() }
    override val viewModel: T by lazy { getBaseViewModel() }

    open val baseRootView: View get() = requireView()

    override fun showToast(@StringRes resId: Int) {
        super.showToast(resId)
    }

    override fun showToast(msg: String) {
        super.showToast(msg)
    }

    override fun getBaseProgressDialog() = super.getBaseProgressDialog()

    override fun getBaseViewModel(): T = super.getBaseViewModel() as T

    override fun initLiveData() = super.initLiveData()

    open override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Called here so the view lifecycle owner exists when LiveData observers are registered.
        initLiveData()
    }

    override fun showLoading(loading: Boolean) {
        super.showLoading(loading)
    }
}
