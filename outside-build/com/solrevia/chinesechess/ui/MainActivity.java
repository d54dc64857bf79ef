/*
 * Main lobby screen for a socket-backed chess game: it shows the user's head image, name and
 * score, starts matchmaking, and grants points for rewarded ads. onCreate binds the views and
 * observes user info, then init sends a "user_info" login over the shared socket, or connects
 * first if the socket is down. Every outgoing message reuses the single request field, setting its
 * type and data just before sending. Server replies arrive in onMessage, which dispatches on type
 * to update user info, open ChessActivity, or show toasts and dialogs, and then hides the loading
 * balls. Starting with a score under 1000 first asks for a daily top-up, and that dialog's OK
 * button then sends the start request.
 */
package com.solrevia.chinesechess.ui;

import android.app.AlertDialog;
import android.arch.lifecycle.Observer;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDelegate;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.solrevia.chinesechess.Beans.ChessStartBean;
import com.solrevia.chinesechess.Beans.CommenBean;
import com.solrevia.chinesechess.Beans.StopSearchBackBean;
import com.solrevia.chinesechess.Beans.UserInfoBean;
import com.solrevia.chinesechess.R;
import com.solrevia.chinesechess.views.loadingballs.BallView;
import com.solrevia.chinesechess.manager.MenuAdHelper;
import com.solrevia.chinesechess.manager.RewardAdManager;
import com.solrevia.chinesechess.manager.SocketClient;
import com.solrevia.chinesechess.user.UserInfoManager;
import com.solrevia.chinesechess.utils.DisplayUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.gson.reflect.TypeToken;

public class MainActivity extends BaseActivity implements Observer<UserInfoBean>, View.OnClickListener, BaseActivity.ProgressListener, SocketClient.Listener, RewardAdManager.RewardListener {
    TextView nameView;
    TextView scoreView;
    ImageView headView;
    AdView adView;
    BallView loadingView;
    UserInfoManager userInfoManager;
    SocketClient socketClient;
    RewardAdManager adMenuLoader;
    /**
     * Shared, mutable envelope for every send. Type and data are overwritten before each send, so
     * a message carries only the pair set most recently.
     */
    CommenBean request = new CommenBean();
    RequestOptions headOptions;
    AlertDialog dialog;

    /**
     * Runs only while the preference still allows the tip; onRewarded turns it off after the first
     * rewarded ad.
     */
    private void showAdTip() {
        if (PreferceTool.isShowAdTip()) {
            // Posting to the button defers the work until after layout, so getWidth and
            // getLocationInWindow return real values rather than zero.
            findViewById(R.id.button_show_ad).post(new Runnable() {
                @Override
                public void run() {
                    TextView textView = new TextView(MainActivity.this);
                    textView.setText(R.string.watch_ad_info);
                    final PopupWindow pup = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    pup.setBackgroundDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.back_round_corner_white));
                    textView.setPadding(DisplayUtil.dp2px(10), DisplayUtil.dp2px(10), DisplayUtil.dp2px(10), DisplayUtil.dp2px(10));
                    // Measuring with UNSPECIFIED gives the text's natural size before the popup
                    // exists, which the centering below needs.
                    textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    int popupWidth = textView.getMeasuredWidth(); //  宽

                    int popupHeight = textView.getMeasuredHeight(); //  高

                    int[] location = new int[2];

                    findViewById(R.id.button_show_ad).getLocationInWindow(location);

                    //设置Anim动画
                    pup.setAnimationStyle(R.style.BottomUPAnim);

                    //不获取焦点
                    pup.setFocusable(false);

                    //弹出框以外的区域不可触摸
                    pup.setOutsideTouchable(false);

                    // Centers the popup horizontally over the button and places it directly above.
                    // For example, a button at x=100 with width 200 and a popup 120 wide gives x =
                    // 100 + 100 - 60 = 140, and y is the button's top minus the popup height.
                    pup.showAtLocation(findViewById(R.id.button_show_ad),
                            Gravity.NO_GRAVITY, location[0] + findViewById(R.id.button_show_ad).getWidth() / 2 - popupWidth / 2, location[1] - popupHeight);

                    // Created inside the posted runnable on the UI thread, so it uses the main
                    // looper. The popup closes after 3.5 seconds with no user action.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pup.dismiss();
                        }
                    }, 3500);
                }
            });
        }
    }

    /**
     * Requires the user info LiveData to hold a value, since its unique id is read directly.
     */
    private void sendChessStart() {
        request.setType("chess_start");
        ChessStartBean data = new ChessStartBean();
        data.setUserUniqueid(userInfoManager.getUserInfo().getValue().getUniqueId());
        request.setData(data);
        socketClient.send(request);
    }

    /**
     * The head URL comes from the LiveData's current value rather than the argument. Name and
     * score come from the argument.
     */
    @Override
    public void onChanged(UserInfoBean userInfoBean) {
        Glide.with(this)
                .load(userInfoManager.getUserInfo().getValue().getHeadUrl())
                .apply(headOptions)
                .into(headView);
        nameView.setText(userInfoBean.getName());
        // Concatenating with "" passes a String, because setText(int) would treat the score as a
        // string resource id.
        scoreView.setText(userInfoBean.getScore() + "");
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // Asks the server to credit the ad reward. The server's "watch_ads" reply is handled in
        // onMessage.
        request.setType("watch_ads");
        request.setData(userInfoManager.getUserInfo().getValue());
        socketClient.send(request);
        PreferceTool.setShowAdTip(false);
    }

    @Override
    public void onMessage(String msg) {
        Log.i("dtw", msg);
        // First parses the message untyped only to read its type. Each branch then parses it again
        // with a TypeToken to get typed data.
        CommenBean baseMsg = gson.fromJson(msg, CommenBean.class);
        // 成功登录
        if ("user_info".equals(baseMsg.getType())) {
            showToast(getString(R.string.sign_in_success));
            CommenBean<UserInfoBean> userInfoBeanCommenBean = gson.fromJson(msg, new TypeToken<CommenBean<UserInfoBean>>() {
            }.getType());
            userInfoManager.setUserInfo(userInfoBeanCommenBean.getData());
        } else if ("chess_start".equals(baseMsg.getType())) {

            // Closes the progress shown when the start button was pressed. The owner id and
            // opponent info are handed to ChessActivity as extras.
            dismissProgress();
            CommenBean<ChessStartBean> commenBean = gson.fromJson(msg, new TypeToken<CommenBean<ChessStartBean>>() {
            }.getType());
            ChessStartBean startBean = commenBean.getData();

            Intent intent = new Intent(MainActivity.this, ChessActivity.class);
            intent.putExtra("KeyHouseOwnerUniqueID", startBean.getHouseOwnerUniqueId());
            intent.putExtra("KeyOppoentInfo", startBean.getOpponentInfo());
            startActivity(intent);

        } else if ("stop_search".equals(baseMsg.getType())) {

            CommenBean<StopSearchBackBean> commenBean =
                    gson.fromJson(msg, new TypeToken<CommenBean<StopSearchBackBean>>() {
                    }.getType());
            // Any result other than "success" means the stop came too late because an opponent was
            // already matched.
            if (!"success".equals(commenBean.getData().getResult())) {
                showToast(getString(R.string.already_find_opponent));
            }
        } else if ("day_fraction".equals(baseMsg.getType())) {
            CommenBean<UserInfoBean> bean = gson.fromJson(msg, new TypeToken<CommenBean<UserInfoBean>>() {
            }.getType());
            // The old score is read before setUserInfo replaces it, so the message shows the
            // points gained. For example, 800 before and 1000 after shows 200. Pressing OK then
            // starts matchmaking.
            int lastScore = userInfoManager.getUserInfo().getValue().getScore();
            userInfoManager.setUserInfo(bean.getData());
            dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.day_fraction)
                    .setMessage(getString(R.string.day_fraction_success) +
                            (bean.getData().getScore() - lastScore) + getString(R.string.day_fraction_success_next))
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MainActivity.this.dialog.dismiss();
                            sendChessStart();
                        }
                    })
                    .show();
        } else if ("watch_ads".equals(baseMsg.getType())) {
            CommenBean<UserInfoBean> bean = gson.fromJson(msg, new TypeToken<CommenBean<UserInfoBean>>() {
            }.getType());
            int lastScore = userInfoManager.getUserInfo().getValue().getScore();
            userInfoManager.setUserInfo(bean.getData());
            // Same score-difference message as the daily top-up, but here OK only closes the
            // dialog.
            dialog = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog)
                    .setTitle(R.string.ad_fraction)
                    .setMessage(getString(R.string.ad_fraction_success) +
                            (bean.getData().getScore() - lastScore) + getString(R.string.ad_fraction_success_next))
                    .setPositiveButton(R.string.ok, null)
                    .show();
        } else {
            // Among other types, only "msg" with code 6 is shown, as a toast of its data.
            // Everything else is ignored.
            if ("msg".equals(baseMsg.getType()) && baseMsg.getCode() == 6) {
                String info = baseMsg.getData().toString();
                showToast(info);
            }
        }
        // Runs after every branch, so any handled or ignored reply hides the loading balls.
        loadingView.stopAnimation();
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onDebug(String message) {
        Log.i("dtw", message);
    }

    @Override
    public void sendStopSearch() {
        // Sends the current user info with type "stop_search". The server's answer is checked in
        // onMessage.
        request.setType("stop_search");
        request.setData(userInfoManager.getUserInfo().getValue());
        socketClient.send(request);
    }

    /**
     * Sends the "user_info" login request again, whatever the shared request last held.
     */
    @Override
    public void onReconnect() {
        request.setType("user_info");
        request.setData(userInfoManager.getUserInfo().getValue());
        socketClient.send(request);
    }

    @Override
    public void onConnectFailed() {
        // Skips the toast once the activity is finishing.
        if (!isFinishing())
            showToast(getString(R.string.failed_connect_server));
    }

    /**
     * Must run after userInfoManager and adView are set, because it reads both.
     */
    public void init() {
        socketClient = SocketClient.getInstance(gson);
        Log.i("dtw", socketClient.isConnected() + "");
        // The login data and type are put in the shared request before branching. When the socket
        // is down, only connect() is called here.
        request.setData(userInfoManager.getUserInfo().getValue());
        request.setType("user_info");
        if (socketClient.isConnected())
            socketClient.send(request);
        else
            socketClient.connect();

        final AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // 提示广告可以涨分
        showAdTip();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_start:
                showProgress(MainActivity.this);
                // Below 1000 points the server is asked for a daily top-up first, and the top-up
                // dialog sends the start request. The progress shown above is dismissed in
                // onMessage's "chess_start" branch.
                if (userInfoManager.getUserInfo().getValue().getScore() < 1000) {
                    request.setType("ask_day_fraction");
                    request.setData(userInfoManager.getUserInfo().getValue());
                    socketClient.send(request);
                } else {
                    sendChessStart();
                }
                break;
            case R.id.button_show_ad:
                adMenuLoader.showAd();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets vector drawables load from resources through AppCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        setContentView(R.layout.activity_main);

        nameView = (TextView) findViewById(R.id.text_name);
        scoreView = (TextView) findViewById(R.id.text_score);
        headView = (ImageView) findViewById(R.id.img_head);
        adView = (AdView) findViewById(R.id.adView);
        loadingView = (BallView) findViewById(R.id.ballview);
        findViewById(R.id.button_start).setOnClickListener(this);
        findViewById(R.id.button_show_ad).setOnClickListener(this);
        userInfoManager = UserInfoManager.getInstance();
        // Observing with this activity as lifecycle owner limits onChanged calls to while the
        // activity is active.
        userInfoManager.getUserInfo().observe(this, this);
        headOptions = RequestOptions.placeholderOf(R.drawable.icon_head)
                .transform(new CircleCrop());

        // This activity is the reward listener, so a completed ad calls onRewarded.
        adMenuLoader = new RewardAdManager(this, this);
        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        MenuItem menuItem = menu.findItem(R.id.menu_ad);

        ImageView imageView = new ImageView(this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        imageView.setLayoutParams(layoutParams);
        imageView.setImageResource(R.drawable.loading_ad_vector);
        imageView.setPadding(0, 0, DisplayUtil.dp2px(10), 0);

        // The item starts hidden with the image as its action view, and is then handed to
        // MenuAdHelper.
        menuItem.setVisible(false);
        menuItem.setActionView(imageView);

        new MenuAdHelper(this).bind(menuItem);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the socket obtained from SocketClient.getInstance when this activity is
        // destroyed.
        socketClient.close();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity as the socket listener on every resume, so replies reach
        // onMessage here while this screen is in front.
        if (socketClient != null)
            socketClient.setListener(this);
    }
}
