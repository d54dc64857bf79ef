/*
 * Signs the player in and opens MainActivity with their profile stored in UserInfoManager. On
 * creation it sets up the WeChat and Google clients. If Firebase already has a signed-in user, it
 * goes straight to the main screen. The Google button launches the Google sign-in screen, whose
 * result arrives in onActivityResult and is exchanged for a Firebase credential. The resulting
 * Firebase user is then copied into a UserInfoBean. The other button stores a locally generated
 * profile without contacting any sign-in service.
 */
package com.solrevia.chinesechess.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;

import com.solrevia.chinesechess.Beans.UserInfoBean;
import com.solrevia.chinesechess.R;
import com.solrevia.chinesechess.manager.UserInfoManager;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private GoogleSignInClient googleSignInClient;

    private FirebaseAuth firebaseAuth;

    private IWXAPI wechatApi;

    private UserInfoManager userManager;

    private final String wechatAppId = "YOUR_WECHAT_APP_ID";
    /**
     * Tags the Google sign-in launch so onActivityResult can tell its result apart from others.
     */
    private int googleSignInRequestCode = 100;

    private void firebaseAuthWithGoogle(GoogleSignInAccount account) {
        Log.d("chess", "firebaseAuthWithGoogle:" + account.getId());
        // Progress is hidden in the completion callback on both success and failure.
        this.showProgress((ProgressListener) null);
        // The ID token is present because the sign-in options request it with the default web
        // client id.
        AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.d("chess", "signInWithCredential:success");
                            FirebaseUser user = firebaseAuth.getCurrentUser();
                            saveUserAndEnterMain(user);
                        } else {
                            // If sign in fails, display a message to the user.
                            Log.w("chess", "signInWithCredential:failure", task.getException());
                            Snackbar.make(findViewById(R.id.button_google_sign_in), "Authentication Failed.", Snackbar.LENGTH_SHORT).show();
                        }
                        hideProgress();
                    }
                });
    }

    private void saveUserAndEnterMain(FirebaseUser user) {
        // A null user, as at startup when nobody is signed in, does nothing and leaves the login
        // screen showing.
        if (user != null) {
            UserInfoBean userInfoBean = new UserInfoBean();
            userInfoBean.setUserUniqueid(user.getUid());
            // String.valueOf turns a missing photo URL into the text "null" rather than a null
            // field.
            userInfoBean.setUserHeadUrl(String.valueOf(user.getPhotoUrl()));
            userInfoBean.setUserName(user.getDisplayName());
            userManager.setUserInfo(userInfoBean);
            startActivity(new Intent(this, MainActivity.class));
            // Finishing removes the login screen from the back stack.
            finish();
        }
    }

    private void initSignIn() {
        wechatApi = WXAPIFactory.createWXAPI(this, wechatAppId, true);
        wechatApi.registerApp(wechatAppId);
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        googleSignInClient = GoogleSignIn.getClient(this, gso);
        firebaseAuth = FirebaseAuth.getInstance();
        // Checks for an existing Firebase session so a returning user skips the buttons.
        FirebaseUser user = firebaseAuth.getCurrentUser();
        saveUserAndEnterMain(user);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == googleSignInRequestCode) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when Google sign-in failed or was cancelled, which
                // sends control to the catch block.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                firebaseAuthWithGoogle(account);
            } catch (ApiException e) {
                Log.w("chess", "Google sign in failed", task.getException());
                Snackbar.make(findViewById(R.id.button_google_sign_in), "Authentication Failed.", Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_google_sign_in:
                startActivityForResult(googleSignInClient.getSignInIntent(), googleSignInRequestCode);
                break;
            case R.id.button_wechat_sign_in:
                UserInfoBean userInfoBean = new UserInfoBean();
                // The id comes from idGenerator. Unlike the Google path, this branch does not call
                // finish, so the login screen stays on the back stack.
                userInfoBean.setUserUniqueid(idGenerator.generateId());
                userInfoBean.setUserName("love");
                userInfoBean.setUserHeadUrl("null");
                userManager.setUserInfo(userInfoBean);
                startActivity(new Intent(this, MainActivity.class));
                break;
            default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(com.solrevia.chinesechess.R.layout.activity_login);
        findViewById(R.id.button_google_sign_in).setOnClickListener(this);
        findViewById(R.id.button_wechat_sign_in).setOnClickListener(this);
        userManager = UserInfoManager.getInstance();
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        this.initSignIn();
    }
}
