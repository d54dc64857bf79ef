/*
 * Home screen that shows the current user and talks to a game server over the shared
 * WebSocketManager connection. initData makes this activity the socket listener and sends a
 * user_info message, or connects first and sends it from onOpen. Replies arrive in onMessage,
 * which branches on their type and stores the returned user in UserInfoManager; its observer
 * onChanged then redraws the head image, name and score. Starting a game first asks for a daily
 * top-up when the score is below 1000, and a watched ad is reported to the server, which replies
 * with the new score. One commonBean is reused for every outgoing message, so each sender sets its
 * type before send.
 */
package com.solrevia.chinesechess.ui

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat

import ad.AdAbroad
import ad.AdConfig

import app.chess.DensityUtils

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.solrevia.chinesechess.R
import com.solrevia.chinesechess.beans.CommonBean
import com.solrevia.chinesechess.beans.StopSearchBackBean
import com.solrevia.chinesechess.beans.UserInfoBean
import com.solrevia.chinesechess.databinding.ActivityMainBinding
import com.google.gson.reflect.TypeToken

import userinfo.UserInfoManager

import websocket.WebSocketManager

class MainActivity : BaseActivity(), WebSocketManager.Listener, BaseActivity.OnDialogDismissListener {
    override fun onClose(msg: String?) {
        Log.i("dtw", msg!!)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        setContentView(binding.root)
        // Function references route both buttons to the private onClick below.
        binding.buttonStart.setOnClickListener(::onClick)
        binding.buttonShowAd.setOnClickListener(::onClick)
        // Registers onChanged with this activity as owner, so the setUserInfo calls in onMessage
        // are what refresh the header views.
        UserInfoManager.observe(this, ::onChanged)
        initData()
    }

    fun onChanged(bean: UserInfoBean) {
        // Glide shows the placeholder shape until the head image loads, then crops the image to a
        // circle.
        Glide.with(this).load(bean.userHeadUrl).apply(requestOptions).into(binding.imgHead)
        binding.textName.setText(bean.userName)
        binding.textScore.setText(bean.userScore.toString())
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        val menuItem = menu.findItem(R.id.action_settings)
        // The settings item is inflated but kept hidden.
        menuItem.isVisible = false
        return super.onCreateOptionsMenu(menu)
    }

    private fun onClick(view: View) {
        when (view.id) {
            R.id.buttonStart -> {
                // Passes this activity as the OnDialogDismissListener, and its onDialogDismiss
                // sends stop_search to the server.
                showProgressDialog(this)
                // With a score of 800 the app first asks for the day's top-up, and the
                // day_fraction reply starts the game from its dialog button. With 1000 or more it
                // sends chess_start straight away.
                if (UserInfoManager.getUserInfo().userScore < 1000) {
                    commonBean.type = "ask_day_fraction"
                    commonBean.data = UserInfoManager.getUserInfo()
                    netModel!!.send(commonBean)
                } else startChess()
            }
            R.id.buttonShowAd -> {
                // Only the loadAd callback in initData turns this button back on.
                binding.buttonShowAd.isEnabled = false
                // The lambda reports watch_ads with the current user, and the watch_ads branch of
                // onMessage then shows the score gained.
                adAbroad.showAd(this) {
                    commonBean.type = "watch_ads"
                    commonBean.data = UserInfoManager.getUserInfo()
                    netModel!!.send(commonBean)
                }
            }
        }
    }

    private fun showADInfo() {
        // Posted to the button so it runs after layout, once the button's window position and
        // width are known.
        findViewById<View>(R.id.buttonShowAd).post {
            val tv = TextView(this)
            tv.setText(R.string.string_ad_content)
            val window = PopupWindow(tv, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
            window.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.drawable_tips_bg))
            tv.setPadding(DensityUtils.dp2px(10f), DensityUtils.dp2px(10f), DensityUtils.dp2px(10f), DensityUtils.dp2px(10f))
            // Passing 0 for both specs means UNSPECIFIED, so the text reports its natural size
            // before the popup is placed.
            tv.measure(0, 0)
            val tvWidth = tv.getMeasuredWidth()
            val tvHeigh = tv.getMeasuredHeight()
            val location = IntArray(2)
            findViewById<View>(R.id.buttonShowAd).getLocationInWindow(location)
            window.setAnimationStyle(R.style.push_bottom_out)
            window.setFocusable(false)
            window.setOutsideTouchable(false)
            // Centres the tip above the button. With the button at x=100, a width of 200 and a tip
            // width of 120, x is 100+100-60 = 140, and y is the button's top minus the tip's
            // height.
            window.showAtLocation(findViewById<View>(R.id.buttonShowAd), Gravity.NO_GRAVITY,
                    location[0] + (findViewById<View>(R.id.buttonShowAd).getWidth() / 2) - (tvWidth / 2),
                    location[1] - tvHeigh
            )
            // The no-argument Handler uses the main looper here, so the tip is dismissed on the UI
            // thread 5.5 seconds later.
            Handler().postDelayed({
                window.dismiss()
            }, 5500)
        }
    }

    private fun startChess() {
        // Only the type is changed, so data still holds whatever the previous sender put in
        // commonBean.
        commonBean.type = "chess_start"
        netModel!!.send(commonBean)
    }

    override fun onMessage(text: String?) {
        Log.i("dtw", text!!)
        // Parsed once as a raw CommonBean to read type and code, then parsed again in each branch
        // with a TypeToken so data gets the right class.
        val netBaseBean = gson.fromJson(text, CommonBean::class.java)

        if ("user_info" == netBaseBean.type) {
            showToast(getString(R.string.string_online))
            val cb = gson.fromJson<CommonBean<UserInfoBean>>(text, object : TypeToken<CommonBean<UserInfoBean?>?>() {}.type)
            UserInfoManager.setUserInfo(cb.data)
        } else if ("chess_start" == netBaseBean.type) {
            hideProgressDialog()
            val cb = gson.fromJson<CommonBean<UserInfoBean>>(text, object : TypeToken<CommonBean<UserInfoBean?>?>() {}.type)
            val intent = Intent(this, ChessActivity::class.java)
            // The user carried by the reply is passed to ChessActivity under KeyOpponentInfo.
            intent.putExtra(KeyOpponentInfo, cb.data)
            startActivity(intent)

        } else if ("stop_search" == netBaseBean.type) {
            val cb = gson.fromJson<CommonBean<StopSearchBackBean>>(text, object : TypeToken<CommonBean<StopSearchBackBean?>?>() {}.type)
            // Only a state other than success is reported, and a successful stop passes silently.
            if ("success" != cb.data.state) {
                showToast(getString(R.string.error_stop_search))
            }
        } else if ("day_fraction" == netBaseBean.type) {
            hideProgressDialog()
            val cb = gson.fromJson<CommonBean<UserInfoBean>>(text, object : TypeToken<CommonBean<UserInfoBean?>?>() {}.type)
            // The old score is read before setUserInfo replaces it so the gain can be shown: going
            // from 600 to 1100 reports 500.
            val lastScore = UserInfoManager.getUserInfo().userScore
            UserInfoManager.setUserInfo(cb.data)
            alertDialog = AlertDialog.Builder(this)
                    .setTitle(R.string.string_congratulations)
                    .setMessage(getString(R.string.string_you_have_received) + (cb.data.userScore - lastScore) + getString(R.string.string_watch_ads_ticket))
                    .setPositiveButton(R.string.string_in_the_know, DialogInterface.OnClickListener { dialog, which ->
                        alertDialog!!.dismiss()
                        // Acknowledging the top-up goes on into matchmaking with chess_start.
                        startChess()
                    })
                    .show()

        } else if ("watch_ads" == netBaseBean.type) {
            val cb = gson.fromJson<CommonBean<UserInfoBean>>(text, object : TypeToken<CommonBean<UserInfoBean?>?>() {}.type)
            val lastScore = UserInfoManager.getUserInfo().userScore
            UserInfoManager.setUserInfo(cb.data)
            alertDialog = AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog)
                    .setTitle(R.string.string_reward_notice)
                    .setMessage(getString(R.string.string_you_have_obtained) + (cb.data.userScore - lastScore) + getString(R.string.string_equal_to_ticket))
                    .setPositiveButton(R.string.string_in_the_know, null)
                    .show()
        } else if ("msg" == netBaseBean.type) {
            // Only code 6 closes the progress dialog and shows the server's text; other msg codes
            // change nothing here.
            if (netBaseBean.code == 6) {
                hideProgressDialog()
                showToast(netBaseBean.data.toString())
            }
        }
        // Runs after every message, including types that no branch above matched.
        binding.ballview.stopAnimation()
        binding.ballview.setVisibility(View.GONE)
    }

    override fun onFail() {
        // Skips the toast while the activity is already finishing.
        if (!isFinishing) {
            showToast(getString(R.string.string_you_are_not_online))
        }
    }

    fun initData() {
        // getInstance hands back the shared connection, and setListener points its callbacks at
        // this activity.
        netModel = WebSocketManager.getInstance(gson)
        netModel!!.setListener(this)
        Log.i("dtw", "WerSocket Connected: ${netModel!!.connected}")

        commonBean.data = UserInfoManager.getUserInfo()
        commonBean.type = "user_info"
        // When the socket isn't connected yet, connect() is called and onOpen later sends this
        // same user_info bean.
        if (netModel!!.connected) netModel!!.send(commonBean) else netModel!!.connect()

        showADInfo()
        // The ad button is enabled only once loadAd reports that an ad is ready.
        adAbroad.loadAd(this) { binding.buttonShowAd.isEnabled = true }
    }

    override fun sendDataOnACloaedConnection() {
        showToast(getString(R.string.string_conn_cancel))
    }

    override fun onOpen() {
        // Sends commonBean as it stands, which right after initData is the user_info request.
        netModel!!.send(commonBean)
    }

    override fun onDialogDismiss() {
        commonBean.type = "stop_search"
        commonBean.data = UserInfoManager.getUserInfo()
        netModel!!.send(commonBean)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the shared connection when this screen is destroyed.
        netModel!!.close()
    }

    override fun onRestart() {
        super.onRestart()
        // Makes this activity the listener again when it comes back, so server replies reach
        // onMessage here.
        if (this.netModel != null) netModel!!.setListener(this)
    }

    var alertDialog: AlertDialog? = null
    var netModel: WebSocketManager? = null
    val requestOptions = RequestOptions.placeholderOf(R.drawable.shape_how_headbg).transform(CircleCrop())
    /**
     * Shared by every send in this class, so its fields carry over from one message to the next
     * unless overwritten.
     */
    var commonBean = CommonBean<Any>()
    var adAbroad = AdAbroad(AdConfig())

    /**
     * Inflated on first use, which is the setContentView call in onCreate.
     */
    val binding by lazy { ActivityMainBinding.inflate(layoutInflater) }

    companion object {
        const val KeyOpponentInfo = "KeyOpponentInfo"
    }
}
