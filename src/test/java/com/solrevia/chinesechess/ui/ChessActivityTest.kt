/*
 * Plays ChessActivity under Robolectric against a test server, with the app's player facing a
 * second user driven by a raw client that sends and awaits named messages. Each test pairs the two
 * through the main screen, opens the game screen from the intent the main screen started, then
 * drives it with taps, messages and clock steps. Animation frames are paused, so the turn timers
 * move only as advance moves the main looper's clock.
 */
package com.solrevia.chinesechess.ui

import android.app.AlertDialog
import android.content.DialogInterface
import android.media.MediaPlayer
import android.os.Looper
import android.widget.ProgressBar
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.solrevia.chinesechess.R
import com.solrevia.chinesechess.beans.ChessBean
import com.solrevia.chinesechess.beans.UserInfoBean
import com.solrevia.chinesechess.views.ChessView
import com.solrevia.chinesechess.views.ProgressTimerView
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import testsupport.RawClient
import testsupport.TestServer
import testsupport.idleUntil
import testsupport.online
import testsupport.tap
import testsupport.withDailyPoints
import userinfo.UserInfoManager
import websocket.WebSocketManager

@RunWith(RobolectricTestRunner::class)
class ChessActivityTest {
    private val clients = ArrayList<RawClient>()
    private val server get() = TestServer.server
    private lateinit var me: UserInfoBean
    private lateinit var opponent: RawClient
    private lateinit var screen: ActivityController<ChessActivity>
    private val chess get() = screen.get()

    private val chessView get() = chess.findViewById<ChessView>(R.id.chessView)
    private val mineTimer get() = chess.findViewById<ProgressTimerView>(R.id.mineTimeProcess)
    private val opponentTimer get() = chess.findViewById<ProgressTimerView>(R.id.opponentTimeProcess)
    private fun bar(id: Int) = chess.findViewById<ProgressBar>(id)

    @Before
    fun setUp() {
        TestServer.connectAppTo()
        // Every MediaPlayer source reports 60000 ms of media, so the background music and tick can
        // be prepared and played in the shadow.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60000, 0) }
    }

    /**
     * Steps the clock 100 ms at a time, ten steps a second, so timers and delayed work fire in
     * order rather than all at once.
     */
    private fun advance(seconds: Int) = repeat(seconds * 10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }

    @After
    fun closeClients() {
        // The app goes off the server before the raw clients close.
        TestServer.disconnectApp()
        clients.forEach { it.close() }
    }

    /** Two players meet through the main screen; [meOwner] tells whether the app's player waited first. */
    private fun startGame(meOwner: Boolean) {
        me = TestServer.newUser("me")
        withDailyPoints(me)
        opponent = RawClient(TestServer.newUser("opponent")).also { clients.add(it) }
        val main = online(me)
        if (meOwner) main.binding.buttonStart.performClick() else opponent.send("chess_start")
        // Waiting until the server lists one player keeps the order of the two starts, and so
        // which side owns the room, fixed.
        idleUntil("the first player waiting") { server.waitingPlayers == 1 }
        if (meOwner) opponent.send("chess_start") else main.binding.buttonStart.performClick()
        opponent.await("chess_start")
        // Pairing makes the main screen start the game screen; its intent is caught here, not
        // launched.
        idleUntil("the game screen") { shadowOf(main).peekNextStartedActivity() != null }
        // Animation frames, and so the turn timers, run only as the test moves the clock on.
        ShadowChoreographer.setPaused(true)
        // Building the game screen from that intent gives it whatever the main screen put in it.
        screen = Robolectric.buildActivity(ChessActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        // One 100 ms step lets work posted during setup run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    private fun piece(type: Int, open: Boolean = true) = ChessBean.DataBean().apply { this.type = type; isOpen = open }

    /**
     * Nulls in the list are empty squares; Gson writes the board as the chess_data payload.
     */
    private fun sendBoard(board: List<ChessBean.DataBean?>) = opponent.send("chess_data", Gson().toJson(ChessBean().apply { data = board }))

    private fun boardOf(message: JsonObject): List<ChessBean.DataBean?> =
        Gson().fromJson(message.get("data"), ChessBean::class.java).data

    /** The app owns the room: the opponent's board arrives with the app's soldiers at 0 and 4, the opponent's chariot at 1 and soldier at 8. */
    private fun ownedGameWithBoard(): MutableList<ChessBean.DataBean?> {
        startGame(meOwner = true)
        val board = MutableList<ChessBean.DataBean?>(32) { null }
        board[0] = piece(16)
        board[1] = piece(4)
        board[4] = piece(16)
        // Squares 5 and 9 hold face-down pieces whose tens digit, 1, matches the app's soldiers;
        // the tests flip them.
        board[5] = piece(11, open = false)
        board[8] = piece(6)
        board[9] = piece(12, open = false)
        sendBoard(board)
        // As room owner the app moves first, so the board's arrival makes it the app's turn.
        idleUntil("the board") { chessView.myTurn }
        return board
    }

    private fun mediaPlayer(name: String) =
        ChessActivity::class.java.getDeclaredField(name).apply { isAccessible = true }.get(chess) as MediaPlayer

    /**
     * Presses the positive button of the most recent dialog.
     */
    private fun confirm() = (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    @Test
    fun theGuestBuildsAndSendsTheBoardAndTheOwnerMovesFirst() {
        startGame(meOwner = false)
        // As guest, the app builds and sends the board: 32 face-down pieces, 16 with type below
        // 10.
        val board = boardOf(opponent.await("chess_data"))
        assertEquals(32, board.size)
        assertEquals(16, board.count { it!!.type < 10 })
        assertTrue(board.none { it!!.isOpen })
        assertFalse(chessView.myTurn)
        assertTrue(opponentTimer.valueAnimator!!.isRunning)
        // While it waits, the app's side image is filtered and the opponent's is not.
        assertNotNull(chess.findViewById<ImageView>(R.id.mineChessImg).colorFilter)
        assertNull(chess.findViewById<ImageView>(R.id.opponentChessImg).colorFilter)
        assertTrue(mediaPlayer("mediaPlayerBack").isPlaying)
        assertEquals(ChessView.PLAYER_RED, chess.myType)
    }

    @Test
    fun theOwnerReceivesTheBoardAndMovesFirst() {
        ownedGameWithBoard()
        assertEquals(ChessView.PLAYER_BLACK, chess.myType)
        assertTrue(mineTimer.valueAnimator!!.isRunning)
        assertNull(chess.findViewById<ImageView>(R.id.mineChessImg).colorFilter)
    }

    @Test
    fun aFlipGoesToTheOpponentAndTheTimersSwap() {
        ownedGameWithBoard()
        chessView.tap(5)
        val board = boardOf(opponent.await("chess_data"))
        assertTrue(board[5]!!.isOpen)
        assertFalse(chessView.myTurn)
        assertFalse(mineTimer.valueAnimator!!.isRunning)
        assertTrue(opponentTimer.valueAnimator!!.isRunning)
    }

    @Test
    fun theOpponentsCaptureFillsTheEatenListAndLowersTheScoreBar() {
        val board = ownedGameWithBoard()
        // Flipping 5 passes the turn, so the board below arrives as the opponent's move.
        chessView.tap(5)
        opponent.await("chess_data")
        bar(R.id.mineScoreProcess).progress = 4
        // The opponent's chariot at 1 takes the app's soldier at 0, and the board keeps 5 open as
        // the app left it.
        val soldier = board[0]!!
        board[0] = board[1]
        board[1] = null
        board[5]!!.isOpen = true
        sendBoard(board)
        idleUntil("the capture") { chess.eatenByOpponentChessList.isNotEmpty() }
        assertEquals(soldier.type, chess.eatenByOpponentChessList.single().type)
        assertEquals(1, chess.findViewById<RecyclerView>(R.id.eatenByOpponent).adapter!!.itemCount)
        // Losing one soldier lowers the app's bar from the 4 set above to 2, while the opponent's
        // bar stays at 100.
        assertEquals(2, bar(R.id.mineScoreProcess).progress)
        assertEquals(100, bar(R.id.opponentScoreProcess).progress)
        // Flipping 9 passes the turn again; the chariot, now at 0, then takes the soldier at 4,
        // the app's last points, and the game is lost.
        chessView.tap(9)
        opponent.await("chess_data")
        board[9]!!.isOpen = true
        board[4] = board[0]
        board[0] = null
        sendBoard(board)
        idleUntil("the lost game") { chess.chessOver }
        assertEquals(chess.getString(R.string.hint_you_fail), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun takingTheOpponentsLastPointsWinsAndTheResultReturnsToTheMainScreen() {
        ownedGameWithBoard()
        // With the opponent's bar at 2, one soldier's worth ends the game.
        bar(R.id.opponentScoreProcess).progress = 2
        // Selects the app's soldier at 4, then moves it onto the opponent's soldier at 8.
        chessView.tap(4)
        chessView.tap(8)
        idleUntil("the game over") { chess.isFinishing }
        // The win is stored both in UserInfoManager and on the server: 1050.
        assertEquals(1050, UserInfoManager.getUserInfo().userScore)
        assertEquals(1050, server.score(me.userUniqueid!!))
    }

    @Test
    fun theSameBoardArrivingAgainRestartsTheTurnTimerWithoutLosing() {
        val board = ownedGameWithBoard()
        val running = mineTimer.valueAnimator
        sendBoard(board)
        // A different animator object shows the timer restarted.
        idleUntil("the board again") { mineTimer.valueAnimator !== running }
        assertFalse(chess.chessOver)
        assertTrue(mineTimer.valueAnimator!!.isRunning)
    }

    @Test
    fun closingTheGameReleasesTheMusicAndTheTickThatNeverPlayed() {
        ownedGameWithBoard()
        val players = listOf(mediaPlayer("mediaPlayerBack"), mediaPlayer("mediaPlayerTick"))
        screen.destroy()
        // END is the shadow's state after release.
        players.forEach { assertEquals(ShadowMediaPlayer.State.END, shadowOf(it).state) }
    }

    @Test
    fun theLastSevenSecondsTickAndRunningOutLoses() {
        ownedGameWithBoard()
        // 24 seconds into the app's turn the tick is playing; 7 more, 31 in all, run the turn out.
        advance(24)
        assertTrue(mediaPlayer("mediaPlayerTick").isPlaying)
        advance(7)
        assertTrue(chess.chessOver)
        assertEquals(chess.getString(R.string.mine_over_time), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theOpponentRunningOutOfTimeWins() {
        startGame(meOwner = false)
        opponent.await("chess_data")
        // The guest waits first, so these 31 seconds run out the opponent's turn.
        advance(31)
        idleUntil("the game over") { chess.isFinishing }
        // The opponent's timeout gives 1100, as a pullout does.
        assertEquals(1100, UserInfoManager.getUserInfo().userScore)
    }

    @Test
    fun backAsksFirstThenPullsOut() {
        ownedGameWithBoard()
        chess.onBackPressed()
        assertEquals(chess.getString(R.string.chess_exit), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        // Confirming sends the opponent a msg with code 4; the screen closes only after 5 more
        // seconds.
        confirm()
        assertEquals(4, opponent.await("msg").get("code").asInt)
        advance(5)
        assertTrue(chess.isFinishing)
    }

    @Test
    fun backWhileTheOpponentIsOfflineClaimsTheWin() {
        ownedGameWithBoard()
        opponent.close()
        idleUntil("the opponent offline") { !chess.opponentOnline }
        assertEquals(chess.getString(R.string.online_close), ShadowToast.getTextOfLatestToast())
        assertEquals("Break", opponentTimer.text)
        chess.onBackPressed()
        // With the opponent offline, back shows the fail_you message instead of chess_exit, and
        // confirming ends the game with the score at 1000.
        assertEquals(chess.getString(R.string.fail_you), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        confirm()
        idleUntil("the game over") { chess.isFinishing }
        assertEquals(1000, UserInfoManager.getUserInfo().userScore)
    }

    @Test
    fun theOpponentComingBackGetsTheBoardAgain() {
        startGame(meOwner = false)
        val sent = opponent.await("chess_data")
        opponent.close()
        idleUntil("the opponent offline") { !chess.opponentOnline }
        // A new raw client for the same user comes back with chess_start and no payload.
        val back = RawClient(opponent.user).also { clients.add(it) }
        back.send("chess_start", null)
        idleUntil("the opponent back") { chess.opponentOnline }
        assertEquals(chess.getString(R.string.online_success), ShadowToast.getTextOfLatestToast())
        assertEquals("", opponentTimer.text)
        // The returning client gets the last board twice, both the same as the board first sent.
        assertEquals("the last board", sent.get("data"), back.await("chess_data").get("data"))
        assertEquals("resent by the app", sent.get("data"), back.await("chess_data").get("data"))
    }

    @Test
    fun theOpponentGoneForGoodLosesTheGame() {
        ownedGameWithBoard()
        // A pullout from the opponent ends the game in the app's favour at 1100.
        opponent.send("pullout")
        idleUntil("the game over") { chess.isFinishing }
        assertEquals(1100, UserInfoManager.getUserInfo().userScore)
    }

    @Test
    fun aLostConnectionReconnectsAndTheGameGoesOn() {
        val board = ownedGameWithBoard()
        // Closing the app's socket makes the opponent's client receive msg codes 2 and then 5, in
        // that order.
        WebSocketManager.getInstance(Gson())!!.close()
        assertEquals(2, opponent.await("msg").get("code").asInt)
        assertEquals(5, opponent.await("msg").get("code").asInt)
        idleUntil("back online") { chess.meOnline }
        assertTrue(ShadowToast.showedToast(chess.getString(R.string.online_fail)))
        assertEquals("", mineTimer.text)
        board[5]!!.isOpen = true
        sendBoard(board)
        // A board with 5 open reaching the view shows play resumed after the reconnect.
        idleUntil("the next move") { chessView.chessBean!!.data[5]!!.isOpen }
    }
}
