/*
 * Shows a non-cancelable consent dialog with one highlighted, tappable phrase that opens the
 * privacy URL in WebActivity, and reports the user's decision through userChoice. The init block
 * builds the spanned text and wires up both buttons. Disagreeing reports false at once, while
 * agreeing reports true only after the checkbox is ticked.
 */
package com.zenvirex.baselib.commonui

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatDialog
import com.zenvirex.baselib.R

class PrivacyDialog(
    context: Context,
    content: CharSequence,
    privacyFocusText: String,
    privacyUrl: String,
    userChoice: (Boolean) -> Unit
) : AppCompatDialog(
    context, R.style.PrivacyDialog
) {
    private val privacyText by lazy {
        findViewById<TextView>(R.id.privacy_text)
    }
    private val agreeBox by lazy {
        findViewById<CheckBox>(R.id.agree_box)
    }

    // Opens the privacy policy page when the highlighted text is tapped
    class PrivacyLinkSpan(
        private val context: Context,
        private val url: String
    ) : ClickableSpan() {

        override fun onClick(widget: View) {
            val title = context.getString(R.string.privacy_dialog_title)
            context.startActivity(WebActivity.createIntent(context, title, url))
        }
    }

    init {
        setContentView(R.layout.dialog_privacy)
        setTitle(R.string.privacy_dialog_title)
        // The focus phrase must occur within content. For content "Read the Privacy Policy" and
        // phrase "Privacy Policy", start is 9 and end is 23, and both spans cover exactly that
        // range.
        val start = content.indexOf(privacyFocusText)
        val end = start + privacyFocusText.length

        val highlightedContent = SpannableString(content).apply {
            setSpan(
                ForegroundColorSpan(context.resources.getColor(R.color.privacy_link_color)),
                start,
                end,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            setSpan(
                PrivacyLinkSpan(context, privacyUrl),
                start,
                end,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        privacyText?.text = highlightedContent
        privacyText?.movementMethod = LinkMovementMethod.getInstance()
        // With cancel disabled, back presses and outside taps do nothing, so only the two buttons
        // close the dialog.
        setCancelable(false)

        findViewById<View>(R.id.privacy_disagree)?.setOnClickListener {
            // The dialog is dismissed before the callback runs, so the callback finds it already
            // closed.
            dismiss()
            userChoice.invoke(false)
        }
        findViewById<View>(R.id.privacy_agree)?.setOnClickListener {
            if (agreeBox?.isChecked == true) {
                dismiss()
                userChoice.invoke(true)
            } else {
                Toast.makeText(context, context.getString(R.string.privacy_agree_tip), Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun getDialogTitle(): CharSequence? {
        return privacyText?.text
    }

    /**
     * Replaces the whole body text, so the highlighted link spans set in init are lost.
     */
    fun setDialogTitle(value: CharSequence?) {
        privacyText?.text = value
    }
}
