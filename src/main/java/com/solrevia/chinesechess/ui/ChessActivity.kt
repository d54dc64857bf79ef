/*
 * Runs one online Chinese chess match screen: it shows both players, relays board states through a
 * shared WebSocket manager, and tracks captured pieces, score bars and 30-second move timers. A
 * local move arrives through onChessBeanChage and goes out as a "chess_data" message. Incoming
 * messages in onMessage update the board, give the turn back, and switch which timer runs. The
 * player who is not the room owner plays red, builds the starting board and sends it first. A game
 * end goes out as "chess_over" with a multiple, and the server's "chess_over" reply, carrying
 * updated user info, closes the screen.
 */
package com.solrevia.chinesechess.ui

import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.solrevia.chinesechess.R
import com.solrevia.chinesechess.beans.ChessBean
import com.solrevia.chinesechess.beans.ChessOverBean
import com.solrevia.chinesechess.beans.CommonBean
import com.solrevia.chinesechess.beans.UserInfoBean
import com.solrevia.chinesechess.databinding.ActivityChessBinding
import com.solrevia.chinesechess.views.ChessView
import com.solrevia.chinesechess.views.ProgressTimerView
import com.google.gson.reflect.TypeToken
import app.chess.AppPrefs
import app.chess.BoardBuilder
import app.chess.PieceUtils
import userinfo.UserInfoManager
import websocket.WebSocketManager
import java.util.concurrent.TimeUnit

class ChessActivity : BaseActivity(), ChessView.OnChessBeanChangeListener,
        WebSocketManager.Listener, ProgressTimerView.TimerListener {

    private val binding: ActivityChessBinding by lazy {
        ActivityChessBinding.inflate(layoutInflater)
    }
    /**
     * Latest board state. It is replaced on every local or received move and resent after either
     * side reconnects.
     */
    private var chessBean: ChessBean = ChessBean()
    private val opponentInfoBean: UserInfoBean by lazy {
        // The launching intent must carry the opponent's UserInfoBean; the !! throws on first
        // access if it is missing.
        intent.getParcelableExtra<UserInfoBean>(MainActivity.KeyOpponentInfo)!!
    }
    /**
     * Both lists are shared by reference with the adapters below, so adding to a list and then
     * calling notifyDataSetChanged updates its column.
     */
    var eatenByOpponentChessList: MutableList<ChessBean.DataBean> = mutableListOf()
    var eatenByMeChessList: MutableList<ChessBean.DataBean> = mutableListOf()
    private var eatenByMeChessAdapter = EatenChessAdapter(eatenByMeChessList)
    private var eatenByOpponentAdapter = EatenChessAdapter(eatenByOpponentChessList)
    private var mediaPlayerBack: MediaPlayer? = null
    private var mediaPlayerTick: MediaPlayer? = null
    val requestOptions: RequestOptions =
            RequestOptions.placeholderOf(R.drawable.default_head_img)
                    .transform(CircleCrop())
    private var sharedPreferencesUtils: AppPrefs? = null

    var alertDialog: AlertDialog? = null
    var chessOver: Boolean = false
    /**
     * Both sides are placeholders; initData sets the real colours from room ownership.
     */
    var myType: Int = ChessView.PLAYER_BLACK
    var opponentType: Int = ChessView.PLAYER_BLACK
    /**
     * Decides what the back-press dialog does: quit with "pullout" while the opponent is online,
     * or claim a win while they are offline.
     */
    var opponentOnline: Boolean = true
    /**
     * Set to false by onClose, so the next "chess_data" message is handled as a post-reconnect
     * sync instead of a move.
     */
    var meOnline: Boolean = true
    var netModel: WebSocketManager? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        sharedPreferencesUtils = AppPrefs(this)
        binding.chessView.setOnChessClickListener(this)
        // These tags come back as the tag argument of onTimeOver.
        binding.mineTimeProcess.bindListener(this, "mine")
        binding.opponentTimeProcess.bindListener(this, "opponent")
        binding.eatenByMe.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, true)
        binding.eatenByOpponent.layoutManager = LinearLayoutManager(this)
        binding.eatenByMe.adapter = eatenByMeChessAdapter
        binding.eatenByOpponent.adapter = eatenByOpponentAdapter
        Glide.with(this).load(UserInfoManager.getUserInfo().userHeadUrl).apply(requestOptions)
                .into(binding.mineHeadImg)
        Glide.with(this).load(opponentInfoBean.userHeadUrl).apply(requestOptions)
                .into(binding.opponentHeadImg)
        binding.opponentName.text = opponentInfoBean.userName
        binding.opponentScore.text = "" + opponentInfoBean.userScore
        binding.mineName.text = UserInfoManager.getUserInfo().userName
        binding.mineScore.text = "" + UserInfoManager.getUserInfo().userScore
        initData()
        initAndPlayBackMusic()
    }

    private fun initAndPlayBackMusic() {
        mediaPlayerBack = MediaPlayer.create(this, R.raw.back)
        mediaPlayerBack?.isLooping = true
        mediaPlayerBack?.setVolume(0.6f, 0.6f)
        if (sharedPreferencesUtils!!.shouldShowAd()) {
            mediaPlayerBack?.start()
        }
        // The tick sound is only loaded here; onLast7Second plays it.
        mediaPlayerTick = MediaPlayer.create(this, R.raw.tick)
    }

    private fun initData() {
        // Shared manager instance; setListener routes its callbacks to this screen, and onResume
        // registers it again.
        netModel = WebSocketManager.getInstance(gson)
        netModel!!.setListener(this)

        myType = ChessView.PLAYER_BLACK
        opponentType = ChessView.PLAYER_RED
        // The non-owner takes red, builds the opening board off the main path, shows it, sends it,
        // and then runs the opponent's timer while waiting.
        if (opponentInfoBean.houseOwnerId != UserInfoManager.getUserInfo().userUniqueid) {
            myType = ChessView.PLAYER_RED
            opponentType = ChessView.PLAYER_BLACK

            BoardBuilder().buildAsync { list ->
                val commonBean = CommonBean<Any>()
                commonBean.type = "chess_data"
                chessBean.data = list
                binding.chessView.updateBoard(chessBean, myType)
                commonBean.data = chessBean

                // When not yet connected, the board is not sent here; connect() is called, and
                // onOpen later sends "chess_start".
                if (netModel!!.connected) {
                    netModel!!.send(commonBean)
                } else {
                    netModel!!.connect()
                }
                binding.opponentTimeProcess.setProgressTime(30*1000L)
            }
        }
        (if (myType == ChessView.PLAYER_BLACK) binding.opponentChessImg else binding.mineChessImg).setColorFilter(Color.WHITE)
        binding.chessView.chessFace = ChessView.FACE_IMAGE
        eatenByOpponentAdapter.chessFace = ChessView.FACE_IMAGE
        eatenByMeChessAdapter.chessFace = ChessView.FACE_IMAGE
        // My captures are opponent pieces, so each column is drawn in the colour of the pieces it
        // holds.
        eatenByMeChessAdapter.chessType = opponentType
        eatenByOpponentAdapter.chessType = myType
    }

    public override fun onBackPressed() {
        // Until the game is over, back opens a confirmation dialog instead of leaving.
        if (!chessOver) {
            val builder: AlertDialog.Builder
            var click: DialogInterface.OnClickListener? = null
            if (opponentOnline) {
                builder = AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog).setTitle(R.string.hint).setMessage(R.string.chess_exit)
                // Confirming sends "pullout" with my info, then finishes 5 seconds later unless
                // the activity is already destroyed, for example by a "chess_over" reply.
                click = DialogInterface.OnClickListener {dialog1 , which ->
                    alertDialog!!.dismiss()
                    val commonBean = CommonBean<Any>()
                    commonBean.setType("pullout")
                    commonBean.setData(UserInfoManager.getUserInfo())
                    netModel!!.send(commonBean)

                    Handler().postDelayed({
                        if (this@ChessActivity.lifecycle.getCurrentState() !== Lifecycle.State.DESTROYED) {
                            finish()
                        }
                    }, TimeUnit.SECONDS.toMillis(5))
                }
            } else {
                // With the opponent offline, confirming claims the win with multiple 0.
                builder = AlertDialog.Builder(this).setTitle(R.string.hint).setMessage(R.string.fail_you)
                click = DialogInterface.OnClickListener { dialog1 , which ->
                    alertDialog!!.dismiss()
                    sendWinMsg(0)
                }
            }
            alertDialog = builder.setPositiveButton(R.string.dialog_ok, click)
                    .setNegativeButton(R.string.dialog_cancel, null).show()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Reports me as winner and the opponent as loser. Multiples used: 0 for back-press against an
     * offline opponent, 5 for emptying the opponent's score bar, and 10 for the opponent timing
     * out or leaving.
     */
    private fun sendWinMsg(multiple: Int) {
        val commonBean = CommonBean<Any>()
        commonBean.type = "chess_over"
        val chessOverBean = ChessOverBean()
        chessOverBean.setWinnerUniqueid(UserInfoManager.getUserInfo().userUniqueid)
        chessOverBean.setLoserUniqueid(opponentInfoBean.userUniqueid)
        chessOverBean.setMultiple(multiple)
        commonBean.data = chessOverBean
        netModel!!.send(commonBean)
    }

    /**
     * Called after a local move. It stores the board, locks input, sends the board, starts the
     * opponent's 30-second timer, stops mine and pauses the tick sound.
     */
    override fun onChessBeanChage(chessBean: ChessBean) {
        val commonBean = CommonBean<Any>()
        Log.i("dtw", gson.toJson(commonBean))
        this.chessBean = chessBean
        binding.chessView.myTurn = false
        commonBean.setType("chess_data")
        commonBean.setData(chessBean)
        netModel!!.send(commonBean)
        binding.opponentTimeProcess.setProgressTime(30*1000L)
        binding.mineTimeProcess.stopTimer()
        if (mediaPlayerTick!!.isPlaying) {
            mediaPlayerTick!!.pause()
        }
    }

    override fun onChessEaten(eatenChessBean: ChessBean.DataBean) {
        Log.i("dtw", "" + eatenChessBean.getType())
        // The tens digit of the type is the side and the ones digit is the piece kind; for
        // example, type 15 gives side 1 and kind 5 for getPieceScore.
        if (eatenChessBean.getType() / 10 == myType) {
            eatenByOpponentChessList.add(eatenChessBean)
            eatenByOpponentAdapter.notifyDataSetChanged()
            // Losing a piece lowers my score bar by its piece score; at zero or below the game
            // ends as my loss, and no message is sent from this side.
            binding.mineScoreProcess.setProgress(binding.mineScoreProcess.getProgress() - PieceUtils.getPieceScore(eatenChessBean.getType() % 10))
            if (binding.mineScoreProcess.getProgress() <= 0) {
                showToast(getString(R.string.hint_you_fail))
                chessOver = true
            }
        } else {
            eatenByMeChessList.add(eatenChessBean)
            eatenByMeChessAdapter.notifyDataSetChanged()
            // Only the capturing side sends "chess_over", with multiple 5, once the opponent's bar
            // reaches zero or below.
            binding.opponentScoreProcess.setProgress(binding.opponentScoreProcess.getProgress() - PieceUtils.getPieceScore(eatenChessBean.getType() % 10))
            if (binding.opponentScoreProcess.getProgress() <= 0) {
                showToast(getString(R.string.hint_success))
                chessOver = true
                sendWinMsg(5)
            }
        }
    }

    override fun sendDataOnACloaedConnection() {}

    /**
     * Marks me offline, shows "Break" on my timer and reconnects at once.
     */
    override fun onClose(message: String?) {
        showToast(getString(R.string.online_fail))
        binding.mineTimeProcess.text = "Break"
        meOnline = false
        netModel!!.connect()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Assumes onCreate created both players; the !! throws if either is null.
        if (mediaPlayerBack!!.isPlaying) {
            mediaPlayerBack!!.stop()
        }
        mediaPlayerBack!!.release()
        if (mediaPlayerTick!!.isPlaying) {
            mediaPlayerTick!!.stop()
        }
        mediaPlayerTick!!.release()
    }

    override fun onFail() {}
    override fun onLast7Second() {
        // The tick plays only on my turn and, if not already playing, restarts from the beginning.
        if (binding.chessView.myTurn && !mediaPlayerTick!!.isPlaying) {
            mediaPlayerTick!!.seekTo(0)
            mediaPlayerTick!!.start()
        }
    }

    override fun onMessage(message: String?) {
        Log.i("dtw", message!!)
        val commonBean: CommonBean<Any?> = gson.fromJson(message, object : TypeToken<CommonBean<Any?>>() {

        }.type)
        when (commonBean.getType()) {
            "chess_data" -> {
                // After a reconnect, the received board is compared as JSON with the same message
                // rebuilt around the local board. If they differ, the local board is pushed and
                // the turn and timer pass to the opponent. In either case the received board is
                // ignored.
                if (!meOnline) {
                    // after a reconnect, push the local board if it differs from the received one
                    binding.mineTimeProcess.text = ""
                    meOnline = true
                    commonBean.setData(chessBean)
                    if (message != gson.toJson(commonBean)) {
                        netModel!!.send(commonBean)
                        binding.mineTimeProcess.stopTimer()
                        binding.opponentTimeProcess.setProgressTime(30*1000L)
                    }
                    return
                }
                // Parsed again with a typed token so that data is a ChessBean, not a generic map.
                val chessBeanCommonBean = gson.fromJson<CommonBean<ChessBean>>(message, object : TypeToken<CommonBean<ChessBean>>() {

                }.getType())
                binding.chessView.updateBoard(chessBeanCommonBean.data, myType)
                // A received board means it is my move, so my 30-second timer starts and the
                // opponent's stops.
                binding.chessView.myTurn = true
                chessBean = chessBeanCommonBean.data!!
                binding.mineTimeProcess.setProgressTime(30*1000L)
                binding.opponentTimeProcess.stopTimer()
            }
            "msg" -> when (commonBean.getCode()) {
                // opponent went offline
                2, 3 -> {
                    showToast(getString(R.string.online_close))
                    opponentOnline = false
                    binding.opponentTimeProcess.text = "Break"
                }
                // opponent is gone; claim the win and stop both timers
                4 -> {
                    // Claims the win with multiple 10 and freezes both timers until the result
                    // arrives.
                    showToast(getString(R.string.online_close))
                    sendWinMsg(10)
                    binding.opponentTimeProcess.stopTimer()
                    binding.mineTimeProcess.stopTimer()
                }
                // opponent is back online; resend the board while it is their move
                5 -> {
                    showToast(getString(R.string.online_success))
                    opponentOnline = true
                    binding.opponentTimeProcess.text = ""
                    // Resends only while it is the opponent's move; on my move, my next local move
                    // sends the board anyway.
                    if (!binding.chessView.myTurn) {
                        commonBean.setType("chess_data")
                        commonBean.setData(chessBean)
                        netModel!!.send(commonBean)
                    }
                }
                7 -> showToast(getString(R.string.opponent_leave))
            }
            "chess_over" -> {
                // The result carries my updated user info, which is stored before the screen
                // closes.
                val commonBeanResult = gson.fromJson<CommonBean<UserInfoBean>>(message, object : TypeToken<CommonBean<UserInfoBean>>() {

                }.getType())
                UserInfoManager.setUserInfo(commonBeanResult.data!!)
                finish()
            }
        }
    }

    /**
     * Once connected, announces readiness with a "chess_start" message that has no data.
     */
    override fun onOpen() {
        val opponentOnLineMsg = CommonBean<Any>()
        opponentOnLineMsg.setType("chess_start")
        netModel!!.send(opponentOnLineMsg)
    }

    override fun onResume() {
        super.onResume()
        // Takes the shared manager's callbacks back after another screen may have set its own
        // listener.
        netModel?.setListener(this)
    }

    override fun onTimeOver(tag: String) {
        chessOver = true
        showToast(getString(when (tag) {
            "mine" -> R.string.mine_over_time
            "opponent" -> {
                sendWinMsg(10)
                R.string.hint_success
            }
            else -> return
        }))
    }
}
