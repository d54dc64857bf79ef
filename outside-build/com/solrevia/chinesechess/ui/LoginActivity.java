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
import com.google.firebase.auth.c;
import com.google.firebase.auth.o;
import com.google.firebase.auth.t;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private GoogleSignInClient googleSignInClient;

    private FirebaseAuth firebaseAuth;

    private com.a.a.a.b.a_2 wechatApi;

    private UserInfoManager userManager;

    private final String wechatAppId = "YOUR_WECHAT_APP_ID";
    private int googleSignInRequestCode = 100;

    private void firebaseAuthWithGoogle(GoogleSignInAccount account) {
        Log.d("chess", "firebaseAuthWithGoogle:" + account.a());
        this.showProgress((ProgressListener) null);
        com.google.firebase.auth.b_2 credential = t.a(account.b(), null);
        firebaseAuth.a(credential)
                .a(this, new OnCompleteListener<c>() {
                    @Override
                    public void a(Task<c> task) {
                        if (task.b()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.d("chess", "signInWithCredential:success");
                            o user = firebaseAuth.a();
                            saveUserAndEnterMain(user);
                        } else {
                            // If sign in fails, display a message to the user.
                            Log.w("chess", "signInWithCredential:failure", task.e());
                            Snackbar.a(findViewById(R.id.button_google_sign_in), "Authentication Failed.", -1).a();
                        }
                        hideProgress();
                    }
                });
    }

    private void saveUserAndEnterMain(o user) {
        if (user != null) {
            UserInfoBean userInfoBean = new UserInfoBean();
            userInfoBean.setUserUniqueid(user.a());
            userInfoBean.setUserHeadUrl(String.valueOf(user.h()));
            userInfoBean.setUserName(user.g());
            userManager.setUserInfo(userInfoBean);
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    private void initSignIn() {
        wechatApi = com.a.a.a.b.b_2.a(this, wechatAppId, true);
        wechatApi.a(wechatAppId);
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.f)
                .a(getString(R.string.default_web_client_id))
                .b()
                .d();

        googleSignInClient = GoogleSignIn.a(this, gso);
        firebaseAuth = FirebaseAuth.getInstance();
        o user = firebaseAuth.a();
        saveUserAndEnterMain(user);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == googleSignInRequestCode) {
            Task<GoogleSignInAccount> task = GoogleSignIn.a(data);
            try {
                GoogleSignInAccount account = task.a(ApiException.class);
                firebaseAuthWithGoogle(account);
            } catch (ApiException e) {
                Log.w("chess", "Google sign in failed", task.e());
                Snackbar.a(findViewById(R.id.button_google_sign_in), "Authentication Failed.", -1).a();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_google_sign_in:
                startActivityForResult(googleSignInClient.a(), googleSignInRequestCode);
                break;
            case R.id.button_wechat_sign_in:
                UserInfoBean userInfoBean = new UserInfoBean();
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
        MobileAds.a(this, "ca-app-pub-0000000000000000~0000000000");
        this.initSignIn();
    }
}
