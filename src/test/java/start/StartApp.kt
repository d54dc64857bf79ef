package start

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.solrevia.chinesechess.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testsupport.TestServer
import testsupport.idleUntil

/**
 * Starts the app as a launcher would, under Robolectric, against the game server stand-in on localhost:
 * the launcher activity named in the manifest, then the guest button, and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    /**
     * A hidden view is checked first, so a hidden group drops its whole subtree, whether it is
     * INVISIBLE or GONE. Empty TextViews and other leaf views give nothing. For example, a visible
     * layout holding a gone TextView "A" and a visible Button "B" gives ["B"], because Button is a
     * TextView.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotEmpty() -> listOf(view.text.toString())
        else -> emptyList()
    }

    private fun show(screen: Activity) {
        println("== ${screen.javaClass.simpleName}: ${screen.title}")
        texts(screen.window.decorView).forEach { println("   $it") }
    }

    @Test
    fun start() {
        TestServer.connectAppTo()
        println("Game server stand-in at ${TestServer.server.url}")
        val app = RuntimeEnvironment.getApplication()
        // The !! fails the test at once if the manifest names no launcher activity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<Activity>
        val login = Robolectric.buildActivity(launcher, launch).setup().get()
        show(login)
        println("-- tapping \"${login.getString(R.string.enter_as_guest)}\"")
        login.findViewById<View>(R.id.btnVisit).performClick()
        // Robolectric does not start the next activity itself. The Intent the click fired is taken
        // from the shadow and built by hand below. If the click started nothing, this is null and
        // the next line fails.
        val next = shadowOf(login).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val main = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
        // Fails the test after five seconds if no toast appears.
        idleUntil("the server's reply") { ShadowToast.getTextOfLatestToast() != null }
        show(main)
        println("   toast: ${ShadowToast.getTextOfLatestToast()}")
    }
}
