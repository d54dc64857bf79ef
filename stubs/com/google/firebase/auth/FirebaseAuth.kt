// Stand-in for Firebase Authentication, which can't be had here: only the members the login screen calls.
// A Google credential signs in when its ID token came from a Google sign-in; the user stays the current user.
package com.google.firebase.auth

import com.google.android.gms.auth.api.signin.GoogleSignIn
import tasks.Task
import tasks.Tasks

class FirebaseAuth private constructor() {
    var currentUser: FirebaseUser? = null
        private set

    fun signInWithCredential(credential: AuthCredential): Task {
        val account = GoogleSignIn.accountForIdToken(credential.idToken)
            ?: return Tasks.forException(FirebaseAuthException("ERROR_INVALID_CREDENTIAL", "The ID token is not valid"))
        currentUser = FirebaseUser(account.id, account.displayName, account.photoUrl)
        return Tasks.forResult(currentUser)
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance() = instance
    }
}

class FirebaseUser(val uid: String, val displayName: String?, val photoUrl: String?)

class AuthCredential(val idToken: String?)

class FirebaseAuthException(val errorCode: String, message: String) : Exception(message)

object GoogleAuthProvider {
    @JvmStatic
    fun getCredential(idToken: String?, accessToken: String?) = AuthCredential(idToken)
}
