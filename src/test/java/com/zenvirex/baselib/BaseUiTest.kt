/*
 * Checks that BaseActivity, BaseComponentActivity and BaseFragment each make the view model named
 * by their type argument. Each must turn that model's toast and loading LiveData into a toast and
 * the progress dialog. The Sample classes add nothing but that type argument, and one helper runs
 * the same checks on each screen.
 */
package com.zenvirex.baselib

import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.zenvirex.baselib.baseui.BaseActivity
import com.zenvirex.baselib.baseui.BaseComponentActivity
import com.zenvirex.baselib.baseui.BaseFragment
import com.zenvirex.baselib.baseui.BaseUi
import com.zenvirex.baselib.baseui.BaseViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

class SampleViewModel(application: Application) : BaseViewModel(application)

class SampleActivity : BaseActivity<SampleViewModel>()

class SampleComponentActivity : BaseComponentActivity<SampleViewModel>()

class SampleFragment : BaseFragment<SampleViewModel>() {
    /**
     * A bare View gives the fragment a view without any layout resource.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = View(requireContext())
}

@RunWith(RobolectricTestRunner::class)
class BaseUiTest {
    /** The screen's view model is the type argument's; its messages show as toasts and its loading flag as the dialog. */
    private fun assertShowsMessages(ui: BaseUi) {
        assertTrue(ui.viewModel is SampleViewModel)
        // Two reads of the property must return the same instance, not a new view model each time.
        assertSame(ui.viewModel, ui.viewModel)
        // Setting value on the main thread reaches the active observer at once, so the toast can
        // be checked on the next line.
        ui.viewModel.toastLiveData.value = "hello from " + ui.javaClass.simpleName
        assertEquals("hello from " + ui.javaClass.simpleName, ShadowToast.getTextOfLatestToast())
        ui.viewModel.loadingLiveData.value = true
        assertTrue(ui.progressDialog.isShowing)
        ui.viewModel.loadingLiveData.value = false
        assertFalse(ui.progressDialog.isShowing)
    }

    @Test
    fun eachBaseScreenMakesItsViewModelAndShowsItsMessages() {
        assertShowsMessages(Robolectric.buildActivity(SampleActivity::class.java).setup().get())
        assertShowsMessages(Robolectric.buildActivity(SampleComponentActivity::class.java).setup().get())
        // A plain AppCompatActivity hosts the fragment, so only BaseFragment's own code produces
        // its view model and messages.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = SampleFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // Runs any main-thread work left after the commit before the checks.
        ShadowLooper.idleMainLooper()
        assertShowsMessages(fragment)
        // Back from the back stack: the fragment's view is made again and its messages still arrive.
        host.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        host.supportFragmentManager.beginTransaction().attach(fragment).commitNow()
        fragment.viewModel.toastLiveData.value = "hello again"
        assertEquals("hello again", ShadowToast.getTextOfLatestToast())
    }
}
