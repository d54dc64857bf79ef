/*
 * Gives a screen a shared loading dialog, long toasts and a view model resolved from its
 * superclass's generic argument. The implementer supplies the context, lifecycle owner and store
 * owner; getBaseProgressDialog and getBaseViewModel are helpers that can back the abstract
 * progressDialog and viewModel properties. initLiveData links the view model's toast and loading
 * LiveData to showToast and showLoading.
 */
package com.zenvirex.baselib.baseui

import android.app.Application
import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import java.lang.reflect.ParameterizedType

/**
 * Call initLiveData once so toastLiveData and loadingLiveData reach the screen.
 */
interface BaseUi {
    /**
     * [viewModel.loadingLiveData]有效
     */
    val progressDialog: ProgressDialog

    /**
     * Transparent background and zero dim amount leave only the spinner visible, with the screen
     * behind it undimmed.
     */
    fun getBaseProgressDialog(): ProgressDialog = ProgressDialog(baseUiContext).apply {
            window?.setBackgroundDrawableResource(android.R.color.transparent)
            window?.setDimAmount(0F)
        }

    /**
     * [viewModel]的[ViewModelStoreOwner]
     */
    val baseViewModelStoreOwner: ViewModelStoreOwner

    /**
     * 观察[viewModel]数据的[LifecycleOwner]
     */
    val baseLifecycleOwner: LifecycleOwner

    val baseUiContext: Context

    /**
     * dismiss only hides a dialog that was shown if progressDialog returns the same instance on
     * every read.
     */
    fun showLoading(loading: Boolean) {
        progressDialog.apply {
            if (loading) show() else dismiss()
        }
    }

    fun showToast(msg: String) {
        Toast.makeText(baseUiContext, msg, Toast.LENGTH_LONG).show()
    }

    fun showToast(@StringRes stringRes: Int) {
        Toast.makeText(baseUiContext, stringRes, Toast.LENGTH_LONG).show()
    }

    fun initLiveData() {
        // Observers are bound to baseLifecycleOwner, so they stop delivering once it is destroyed.
        viewModel.toastLiveData.observe(baseLifecycleOwner) { showToast(it) }
        viewModel.loadingLiveData.observe(baseLifecycleOwner) { showLoading(it) }
    }

    // 通过父类的泛型参数创建对应的ViewModel
    val viewModel: BaseViewModel

    fun getBaseViewModel(): BaseViewModel {
            // Reads the first type argument of the runtime class's direct superclass, so a class
            // extending a parent declared with MyViewModel as its argument resolves MyViewModel.
            // The cast throws if that superclass is not parameterized. The provider returns one
            // instance per store owner.
            val tClass = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<out BaseViewModel>
            return ViewModelProvider(
                baseViewModelStoreOwner,
                ViewModelProvider.AndroidViewModelFactory.getInstance(baseUiContext.applicationContext as Application)
            )[tClass]
        }
}
