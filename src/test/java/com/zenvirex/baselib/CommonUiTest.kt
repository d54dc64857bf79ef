/*
 * Exercises PrivacyDialog and WebActivity on a plain AppCompatActivity host: the dialog's agree,
 * disagree and policy-link paths, and the web screen's loading, full-screen mode and back
 * handling. privacyDialog shows a fresh dialog on each call and records every choice its callback
 * gets. That lets the tests see which clicks reported nothing.
 */
package com.zenvirex.baselib

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.zenvirex.baselib.commonui.PrivacyDialog
import com.zenvirex.baselib.commonui.WebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CommonUiTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own host activity.
     */
    private val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val choices = ArrayList<Boolean>()

    private fun privacyDialog() = PrivacyDialog(host, "Please read our Privacy Policy first.", "Privacy Policy", "https://privacy.example/") {
        choices.add(it)
    }.apply { show() }

    @Test
    fun privacyIsAgreedOnlyWithTheBoxTickedOrDisagreed() {
        val dialog = privacyDialog()
        dialog.findViewById<View>(R.id.privacy_agree)!!.performClick()
        // Agree with the box unticked only shows this tip: the dialog stays and no choice is
        // recorded, which the final list [true, false] confirms.
        assertEquals(host.getString(R.string.privacy_agree_tip), ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        dialog.findViewById<CheckBox>(R.id.agree_box)!!.isChecked = true
        dialog.findViewById<View>(R.id.privacy_agree)!!.performClick()
        assertFalse(dialog.isShowing)
        val refused = privacyDialog()
        refused.findViewById<View>(R.id.privacy_disagree)!!.performClick()
        assertFalse(refused.isShowing)
        assertEquals(listOf(true, false), choices)
    }

    @Test
    fun thePolicyLinkOpensTheWebScreen() {
        val text = privacyDialog().findViewById<TextView>(R.id.privacy_text)!!.text as Spanned
        // single() fails unless the text holds exactly one clickable span.
        val link = text.getSpans(0, text.length, ClickableSpan::class.java).single()
        assertEquals("Privacy Policy", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString())
        link.onClick(View(host))
        val web = shadowOf(host).nextStartedActivity
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        assertEquals("https://privacy.example/", web.getStringExtra("url"))
        // The title passed on is the dialog title string, not the link text.
        assertEquals(host.getString(R.string.privacy_dialog_title), web.getStringExtra("title"))
    }

    @Test
    fun theWebScreenLoadsFullScreenAndBackWalksItsHistory() {
        val intent = WebActivity.createIntent(host, "Help", "https://help.example/", fullScreen = true, loadingGifId = R.drawable.default_head_img)
        val web = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
        val page = web.findViewById<WebView>(R.id.web_view)
        assertEquals("Help", web.title)
        assertEquals("https://help.example/", shadowOf(page).lastLoadedUrl)
        assertEquals(View.VISIBLE, web.findViewById<ImageView>(R.id.loading_img).visibility)
        assertFalse(web.supportActionBar!!.isShowing)
        // Tells the shadow WebView it has history, so back should go back in the page instead of
        // closing the screen.
        shadowOf(page).setCanGoBack(true)
        web.onBackPressed()
        assertEquals(1, shadowOf(page).goBackInvocations)
        assertFalse(web.isFinishing)
        // The close button finishes the screen even though the page still has history.
        web.findViewById<View>(R.id.close).performClick()
        assertTrue(web.isFinishing)
    }
}
