/*
 * Base activity that gives subclasses a shared Gson, lazily created AppPrefs, long toasts and one
 * reusable progress dialog with a ball loading animation. The dialog is built in onCreate, and the
 * show, hide and isShowing helpers all dereference it with !!, so they must only run after
 * onCreate. The isClosedByApp flag tells a dismissal by hideProgressDialog apart from one by the
 * user.
 */
package com.solrevia.chinesechess.ui

import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import app.chess.AppPrefs

import com.solrevia.chinesechess.R
import com.solrevia.chinesechess.views.loadingballs.BallView

import com.google.gson.Gson

open class BaseActivity : AppCompatActivity() {
    private var processDailog: AlertDialog? = null

    var gson: Gson = Gson()

    /**
     * Built on first access, when the activity already exists as a Context.
     */
    val spUtil: AppPrefs by lazy {
        AppPrefs(this)
    }

    /**
     * hideProgressDialog sets this just before dismissing, showProgressDialog resets it, and the
     * dismiss listener reads it.
     */
    private var isClosedByApp = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val dialogBuilder = AlertDialog.Builder(this, R.style.BallDialogStyle)
        dialogBuilder.setView(R.layout.process_dialog_layout)
        processDailog = dialogBuilder.create()
        processDailog!!.setCanceledOnTouchOutside(false)
    }

    protected fun hideProgressDialog() {
        if (processDailog!!.isShowing) {
            isClosedByApp = true
            processDailog!!.dismiss()
        }
    }

    protected fun isProgressDialogShowing(): Boolean = processDailog!!.isShowing

    /**
     * Each call replaces the previous dismiss listener; a null listener means no notification.
     */
    protected fun showProgressDialog(listener: OnDialogDismissListener?) {
        isClosedByApp = false
        processDailog!!.show()
        // Looked up after show() so the dialog's layout has been inflated.
        val ballView = processDailog!!.findViewById<BallView>(R.id.ball_layout)!!
        ballView.startLoadingAnimation()
        // Notify only when the dialog was dismissed by the user, not by hideProgressDialog()
        processDailog!!.setOnDismissListener {
            if (listener != null && !isClosedByApp) {
                listener.onDialogDismiss()
            }
        }
    }

    protected fun showToast(text: CharSequence?) {
        val toast = Toast.makeText(this, text, Toast.LENGTH_LONG)
        toast.show()
    }

    interface OnDialogDismissListener {
        fun onDialogDismiss()
    }
}
