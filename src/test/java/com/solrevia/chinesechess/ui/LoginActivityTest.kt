/*
 * Drives the login screen under Robolectric through three paths: Google sign-in, the shortcut for
 * a user already signed in, and the guest button. Each test checks which screen starts next and
 * what user info is stored. signOut clears the shared FirebaseAuth user before each test.
 * signInWith walks the click-then-result round trip, and googleResult builds the result the screen
 * reads.
 */
package com.solrevia.chinesechess.ui

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import app.chess.AppPrefs
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.solrevia.chinesechess.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.idleUntil
import userinfo.UserInfoManager

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    /**
     * Every field comes from the one id, so assertions can predict them: "g1" gives token
     * "token-g1", name "Name g1" and a photo URL ending in "g1.png".
     */
    private fun googleResult(id: String) = Intent()
        .putExtra(GoogleSignIn.EXTRA_ID, id)
        .putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "token-$id")
        .putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, "Name $id")
        .putExtra(GoogleSignIn.EXTRA_PHOTO_URL, "https://photos.example/$id.png")

    @Before
    fun signOut() {
        // The FirebaseAuth instance is shared across tests, so a user signed in by one test (as
        // the third one does) would send the next LoginActivity straight to the main screen.
        // Reflection sets its currentUser field to null.
        FirebaseAuth::class.java.getDeclaredField("currentUser").apply { isAccessible = true }.set(FirebaseAuth.getInstance(), null)
    }

    private fun signInWith(result: Intent): Activity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<android.view.View>(R.id.sign_in_button).performClick()
        // Clicking the button starts an activity for result, which Robolectric records. Reusing
        // that request's intent makes receiveResult deliver result as an OK answer to that same
        // request.
        val request = shadowOf(login).nextStartedActivityForResult
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, result)
        return login
    }

    @Test
    fun googleSignInEntersTheMainScreenAsTheFirebaseUser() {
        val login = signInWith(googleResult("g1"))
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        assertTrue(login.isFinishing)
        val user = UserInfoManager.getUserInfo()
        assertEquals("g1", user.userUniqueid)
        assertEquals("Name g1", user.userName)
        assertEquals("https://photos.example/g1.png", user.userHeadUrl)
    }

    @Test
    fun aSignInWithoutAnAccountShowsAuthenticationFailed() {
        // An empty Intent carries no account, and the snackbar appears later, so idleUntil polls
        // for its view before the text is read.
        val login = signInWith(Intent())
        idleUntil("the snackbar") { login.findViewById<TextView>(com.google.android.material.R.id.snackbar_text) != null }
        assertEquals("Authentication Failed.", login.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString())
        assertTrue(!login.isFinishing)
    }

    @Test
    fun aUserAlreadySignedInGoesStraightToTheMainScreen() {
        // The token given to signInWithCredential matches the one googleResult puts for "g2", and
        // the name checked below is that result's display name.
        GoogleSignIn.getSignedInAccountFromIntent(googleResult("g2"))
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("token-g2", null))
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        assertTrue(login.isFinishing)
        assertEquals("Name g2", UserInfoManager.getUserInfo().userName)
    }

    @Test
    fun aGuestEntersUnderTheStablePerInstallId() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<android.view.View>(R.id.btnVisit).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        // The id must read the same through the activity and through the application context, and
        // the guest user takes it as unique id and "user_" plus it as name.
        val id = AppPrefs(login).getUuid()
        assertEquals(id, AppPrefs(login.applicationContext).getUuid())
        assertEquals(id, UserInfoManager.getUserInfo().userUniqueid)
        assertEquals("user_$id", UserInfoManager.getUserInfo().userName)
    }
}
