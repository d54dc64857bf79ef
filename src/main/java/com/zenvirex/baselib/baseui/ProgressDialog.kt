/*
 * A dialog holding only a spinner, which the user cannot cancel.
 */
package com.zenvirex.baselib.baseui

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

class ProgressDialog(context: Context) : Dialog(context) {
    init {
        val progressBar = ProgressBar(context)
        setCancelable(false)
        this.setContentView(progressBar)
    }
}
