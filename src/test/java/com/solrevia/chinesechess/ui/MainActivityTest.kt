/*
 * Runs the main screen against a local TestServer, with the app connected before each test and
 * disconnected after; RawClient instances play the other players by sending raw messages. Tests
 * bring the screen online, press start or the ad button, then use idleUntil to wait for server
 * state, a toast or a dialog before asserting. Points rules show through the score text: a 0-point
 * user gets the daily 1000 before matching, and a user already given today's points gets a server
 * notice instead.
 */
package com.solrevia.chinesechess.ui

import android.app.AlertDialog
import android.content.DialogInterface
import com.google.gson.JsonObject
import com.solrevia.chinesechess.R
import com.solrevia.chinesechess.beans.UserInfoBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testsupport.RawClient
import testsupport.TestServer
import testsupport.idleUntil
import testsupport.online
import testsupport.withDailyPoints
import userinfo.UserInfoManager

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val clients = ArrayList<RawClient>()
    /**
     * A getter, so each read fetches TestServer.server afresh instead of holding one instance.
     */
    private val server get() = TestServer.server

    @Before
    fun connectToTheServer() = TestServer.connectAppTo()

    @After
    fun closeClients() {
        TestServer.disconnectApp()
        clients.forEach { it.close() }
    }

    /**
     * Registers a new user with the server and keeps the client so closeClients closes it.
     */
    private fun client(name: String) = RawClient(TestServer.newUser(name)).also { clients.add(it) }

    private fun latestAlert() = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog

    @Test
    fun theMainScreenComesOnlineAndShowsTheUser() {
        val me = TestServer.newUser("online")
        val main = online(me)
        assertEquals(me.userName, main.binding.textName.text.toString())
        assertEquals("0", main.binding.textScore.text.toString())
        assertNotNull(main.binding.imgHead.drawable)
    }

    @Test
    fun withoutAServerTheScreenSaysItIsNotOnline() {
        // Points the app at port 1 on the local machine, where the test expects no server,
        // replacing the connection made in connectToTheServer.
        TestServer.connectAppTo("ws://127.0.0.1:1/websocket")
        UserInfoManager.setUserInfo(TestServer.newUser("offline"))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleUntil("the not online toast") { ShadowToast.getTextOfLatestToast() == main.getString(R.string.string_you_are_not_online) }
    }

    @Test
    fun belowOneThousandTheDailyPointsComeFirstThenTheMatchOpensTheGame() {
        val opponent = client("opponent")
        opponent.send("chess_start")
        val main = online(TestServer.newUser("poor"))
        // The opponent must already be waiting so the server pairs it with this user's search.
        idleUntil("the opponent waiting") { server.waitingPlayers == 1 }
        main.binding.buttonStart.performClick()
        // The search dialog shows at once; the points alert comes after it, because this user
        // starts at 0.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        idleUntil("the day_fraction dialog") { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals("You have received 1000 points for today", shadowOf(latestAlert()).message.toString())
        assertEquals("1000", main.binding.textScore.text.toString())
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil("the game screen") { shadowOf(main).peekNextStartedActivity() != null }
        val game = shadowOf(main).nextStartedActivity
        assertEquals(ChessActivity::class.java.name, game.component!!.className)
        // houseOwnerId is checked against the opponent, the player who was waiting first.
        val opponentInfo = game.getParcelableExtra<UserInfoBean>(MainActivity.KeyOpponentInfo)!!
        assertEquals(opponent.user.userName, opponentInfo.userName)
        assertEquals(opponent.user.userUniqueid, opponentInfo.houseOwnerId)
    }

    @Test
    fun closingTheSearchDialogStopsTheSearch() {
        val me = TestServer.newUser("rich")
        // With the daily points already given, the search starts without a points dialog to
        // confirm, so the server soon counts this user as waiting.
        withDailyPoints(me)
        val main = online(me)
        main.binding.buttonStart.performClick()
        idleUntil("the search") { server.waitingPlayers == 1 }
        ShadowDialog.getLatestDialog().dismiss()
        idleUntil("the search stopped") { server.waitingPlayers == 0 }
        // Gives any late reply to the stop time to arrive and runs it on the main looper, so the
        // check would see an error toast shown after the stop.
        Thread.sleep(200)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(ShadowToast.getTextOfLatestToast() != main.getString(R.string.error_stop_search))
    }

    @Test
    fun aStopThatTheServerRefusesShowsAToast() {
        val main = online(TestServer.newUser("late"))
        main.binding.buttonStart.performClick()
        // Dismissed right after the click, without waiting for the server to count a waiting
        // player; the test expects the server to refuse this stop.
        ShadowDialog.getLatestDialog().dismiss()
        idleUntil("the refused stop") { ShadowToast.getTextOfLatestToast() == main.getString(R.string.error_stop_search) }
    }

    @Test
    fun watchingAnAdEarnsPointsAndATipPointsAtTheButton() {
        val main = online(TestServer.newUser("viewer"))
        // The tip is the popup window shown once the screen is online, holding the ad text.
        val tip = shadowOf(main.application).latestPopupWindow
        assertEquals(main.getString(R.string.string_ad_content), (tip.contentView as android.widget.TextView).text.toString())
        assertTrue(main.binding.buttonShowAd.isEnabled)
        main.binding.buttonShowAd.performClick()
        idleUntil("the reward dialog") { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals("You have obtained 100 points for watching the ad", shadowOf(latestAlert()).message.toString())
        assertEquals("100", main.binding.textScore.text.toString())
    }

    @Test
    fun aServerNoticeShowsAsAToast() {
        val me = TestServer.newUser("loser")
        withDailyPoints(me)
        val winner = client("winner")
        val loser = RawClient(me).also { clients.add(it) }
        // The loser waits first so the winner's start pairs them; the game then ends with this
        // user as loser before the app connects as that user.
        loser.send("chess_start")
        idleUntil("the loser waiting") { server.waitingPlayers == 1 }
        winner.send("chess_start")
        loser.await("chess_start")
        winner.send("chess_over", JsonObject().apply {
            addProperty("winner_uniqueid", winner.user.userUniqueid)
            addProperty("loser_uniqueid", me.userUniqueid)
            addProperty("multiple", 10)
        })
        loser.await("chess_over")
        val main = online(me)
        // The loss leaves 900, below 1000, where a 0-point user earlier got the daily points. This
        // user already had them, so start brings the server's notice and no dialog stays showing.
        assertEquals("900", main.binding.textScore.text.toString())
        main.binding.buttonStart.performClick()
        idleUntil("the notice") { ShadowToast.getTextOfLatestToast() == "Today's points have been given already" }
        assertTrue(!ShadowDialog.getLatestDialog().isShowing)
    }
}
