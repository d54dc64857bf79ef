package example

import android.app.Application
import com.zenvirex.baselib.baseui.BaseActivity
import com.zenvirex.baselib.baseui.BaseViewModel
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

class GreetingViewModel(application: Application) : BaseViewModel(application) {
    fun greet(name: String) {
        toastLiveData.value = "Hello, $name"
    }
}

class GreetingActivity : BaseActivity<GreetingViewModel>()

@RunWith(RobolectricTestRunner::class)
class ReadmeExample {
    @Test
    fun run() {
        val activity = Robolectric.buildActivity(GreetingActivity::class.java).setup().get()
        activity.viewModel.greet("reader") // the view model named by the type argument, made by BaseActivity
        println(ShadowToast.getTextOfLatestToast()) // its message, shown as a toast: Hello, reader
    }
}
