// Stand-in for Google Sign-In (play-services-auth), which can't be had here: only the members the login screen calls.
// The Google sign-in screen is not rebuilt: the result Intent it would return carries the account as extras.
package com.google.android.gms.auth.api.signin

import android.app.Activity
import android.content.Intent
import com.google.android.gms.common.api.ApiException
import tasks.Task
import tasks.Tasks

object GoogleSignIn {
    const val EXTRA_ID = "id"
    const val EXTRA_ID_TOKEN = "id_token"
    const val EXTRA_DISPLAY_NAME = "display_name"
    const val EXTRA_PHOTO_URL = "photo_url"

    /** Status code of a sign-in that gave no account. */
    const val SIGN_IN_CANCELLED = 12501

    private val issued = HashMap<String, GoogleSignInAccount>()

    @JvmStatic
    fun getClient(activity: Activity, options: GoogleSignInOptions) = GoogleSignInClient(options)

    /** The account the sign-in screen returned; a result without one fails with [ApiException]. */
    @JvmStatic
    fun getSignedInAccountFromIntent(data: Intent?): Task {
        val id = data?.getStringExtra(EXTRA_ID) ?: return Tasks.forException(ApiException(SIGN_IN_CANCELLED))
        val account = GoogleSignInAccount(
            id, data.getStringExtra(EXTRA_ID_TOKEN), data.getStringExtra(EXTRA_DISPLAY_NAME), data.getStringExtra(EXTRA_PHOTO_URL)
        )
        account.idToken?.let { issued[it] = account }
        return Tasks.forResult(account)
    }

    /** The account an ID token was issued for, as Google's servers would tell Firebase. */
    internal fun accountForIdToken(idToken: String?): GoogleSignInAccount? = issued[idToken]
}

class GoogleSignInAccount(val id: String, val idToken: String?, val displayName: String?, val photoUrl: String?)

class GoogleSignInClient(val options: GoogleSignInOptions) {
    val signInIntent: Intent
        get() = Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").putExtra("server_client_id", options.serverClientId)
}

class GoogleSignInOptions private constructor(val serverClientId: String?, val requestsEmail: Boolean) {
    class Builder(options: GoogleSignInOptions) {
        private var serverClientId = options.serverClientId
        private var requestsEmail = options.requestsEmail

        fun requestIdToken(serverClientId: String) = apply { this.serverClientId = serverClientId }

        fun requestEmail() = apply { requestsEmail = true }

        fun build() = GoogleSignInOptions(serverClientId, requestsEmail)
    }

    companion object {
        @JvmField
        val DEFAULT_SIGN_IN = GoogleSignInOptions(null, false)
    }
}
