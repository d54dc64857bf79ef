/*
 * Lets the user into the app either through Google Sign-In backed by Firebase Authentication or as
 * a visitor named from a stored uuid. onCreate wires both buttons and then calls initData, which
 * builds the Google client and FirebaseAuth and at once tries updateUI with any user Firebase
 * already holds. The Google path runs onClick, then startActivityForResult, onActivityResult,
 * firebaseAuthWithGoogle and finally updateUI. Both the visitor branch and updateUI store a
 * UserInfoBean in UserInfoManager before starting MainActivity.
 */
package com.solrevia.chinesechess.ui

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View

import com.solrevia.chinesechess.R
import com.solrevia.chinesechess.beans.UserInfoBean
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import tasks.Task
import tasks.TaskException
import userinfo.UserInfoManager

class LoginActivity : BaseActivity(), View.OnClickListener {
    override fun onClick(v: View) {
        when (v.id) {
            R.id.sign_in_button -> {
                // mGoogleSignInClient is set by initData inside onCreate, so it is present before
                // any click can reach here.
                val signInIntent = mGoogleSignInClient!!.signInIntent
                startActivityForResult(signInIntent, RC_SIGN_IN)
            }

            R.id.btnVisit -> {
                // The visitor's name reuses the same uuid, so a uuid of abc gives user_abc. This
                // branch doesn't call finish(), so Back returns to this screen.
                val bean = UserInfoBean()
                bean.userUniqueid = spUtil.getUuid()
                bean.userName = "user_" + spUtil.getUuid()
                bean.userHeadUrl = "null"
                UserInfoManager.setUserInfo(bean)
                startActivity(Intent(this, MainActivity::class.java))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        findViewById<View>(R.id.sign_in_button).setOnClickListener(this)
        findViewById<View>(R.id.btnVisit).setOnClickListener(this)

        initData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for any other request code are ignored.
        if (requestCode == RC_SIGN_IN) {
            val task: Task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // Google Sign In was successful, authenticate with Firebase
                val account = task.result as GoogleSignInAccount
                firebaseAuthWithGoogle(account)
            } catch (e: TaskException) {
                // Google Sign In failed, update UI appropriately
                Log.w("dtw", "Google sign in failed", task.exception);
                Snackbar.make(findViewById(R.id.sign_in_button), "Authentication Failed.", Snackbar.LENGTH_SHORT).show();

            }
        }
    }

    private fun firebaseAuthWithGoogle(acct: GoogleSignInAccount) {
        Log.d("dtw", "firebaseAuthWithGoogle:" + acct.id)
        // Opens the progress dialog that the completion listener below closes.
        showProgressDialog(null)
        // Exchanges the Google ID token for a Firebase credential, with the access-token argument
        // left null. The token is there because initData asked for it with requestIdToken.
        val credential = GoogleAuthProvider.getCredential(acct.idToken, null)
        mAuth!!.signInWithCredential(credential)
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) { // Sign in success, update UI with the signed-in user's information
                        Log.d("dtw", "signInWithCredential:success")
                        updateUI(mAuth!!.currentUser)
                    } else { // If sign in fails, display a message to the user.
                        Log.w("dtw", "signInWithCredential:failure", task.exception)
                        Snackbar.make(findViewById(R.id.sign_in_button), "Authentication Failed.", Snackbar.LENGTH_SHORT).show()
                    }
                    // Runs on both outcomes, so the dialog never stays open after the Firebase
                    // call completes.
                    hideProgressDialog()
                }
    }

    private fun initData() {
        iwxapi = WXAPIFactory.createWXAPI(this, APP_ID, true)
        if (iwxapi != null) {
            iwxapi!!.registerApp(APP_ID)
        }
        // requestIdToken with the web client id is what makes acct.idToken available later in
        // firebaseAuthWithGoogle.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(getString(R.string.default_web_client_id)).requestEmail().build()
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
        mAuth = FirebaseAuth.getInstance()
        // A user Firebase kept from an earlier session goes straight on to MainActivity without
        // pressing a button.
        updateUI(mAuth!!.currentUser)
    }

    /**
     * The screen is left only when a user and its display name are both present; otherwise it stays
     * open. finish() keeps Back from returning here.
     */
    private fun updateUI(user: FirebaseUser?) {
        if (user != null && user.displayName != null) {
            val userBean = UserInfoBean()
            userBean.userUniqueid = user.uid
            userBean.userHeadUrl = "" + user.photoUrl
            userBean.userName = user.displayName
            UserInfoManager.setUserInfo(userBean)
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
            finish()
        }
    }

    private var iwxapi: IWXAPI? = null

    private var mGoogleSignInClient: GoogleSignInClient? = null
    private var mAuth: FirebaseAuth? = null

    private val APP_ID = "YOUR_WECHAT_APP_ID"
    /**
     * Tags the Google sign-in intent so onActivityResult can pick out its result.
     */
    private val RC_SIGN_IN = 100

}
