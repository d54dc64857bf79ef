/*
 * Runs one networked Chinese chess match. The board view reports moves and captures, the activity
 * sends each move to the server through a shared SocketClient, and incoming messages update the
 * board, the turn, the timers and the connection state. The house owner keeps the default colors;
 * the other player mirrors them, loads the first board and sends it, which gives the owner the
 * first move. Two timers alternate with the turn, and each capture drains the losing side's
 * progress bar. A chess_over message from the server stores new user info and closes the screen.
 */
package com.solrevia.chinesechess.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.solrevia.chinesechess.Beans.ChessBean;
import com.solrevia.chinesechess.Beans.ChessOverBean;
import com.solrevia.chinesechess.Beans.ChessStartBean;
import com.solrevia.chinesechess.Beans.CommenBean;
import com.solrevia.chinesechess.Beans.UserInfoBean;
import com.solrevia.chinesechess.R;
import com.solrevia.chinesechess.views.ChessView;
import com.solrevia.chinesechess.views.ProgressTimerView;
import com.solrevia.chinesechess.manager.UserInfoManager;
import com.solrevia.chinesechess.net.SocketClient;
import com.solrevia.chinesechess.util.ChessDataLoader;
import com.solrevia.chinesechess.util.ChessPieceUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ChessActivity
        extends BaseActivity
        implements ChessView.ChessListener, ProgressTimerView.OnFinishListener, SocketClient.Listener {


    TextView opponentNameView;
    TextView opponentScoreView;
    TextView myNameView;
    TextView myScoreView;
    ProgressBar opponentProgress;
    ProgressBar myProgress;
    ChessView chessView;
    RecyclerView eatenByOpponentRecycler;
    RecyclerView eatenByMeRecycler;
    ProgressTimerView myTimer;
    ProgressTimerView opponentTimer;
    ImageView myChessImage;
    ImageView opponentChessImage;
    UserInfoBean opponentInfo;
    UserInfoManager userManager;


    EatenAdapter eatenByOpponentAdapter;
    EatenAdapter eatenByMeAdapter;

    /**
     * Shared envelope for every outgoing message. onMessageReceived replaces it with each parsed
     * incoming message, so values the senders never set, such as code, carry over into the next
     * send.
     */
    CommenBean message = new CommenBean<>();//消息包

    /**
     * Backing lists handed to the two adapters in onCreate. They are appended in place, followed
     * by refresh().
     */
    List<ChessBean.DataBean> eatenByOpponentList = new ArrayList<>();
    List<ChessBean.DataBean> eatenByMeList = new ArrayList<>();

    /**
     * Latest board, either my last move or the last board received. It is resent when the opponent
     * reconnects or the link resyncs.
     */
    ChessBean chessData = new ChessBean();

    String houseOwnerUniqueId;

    /**
     * Both colors are overwritten in setUpGame depending on whether this player owns the house.
     */
    int myColor = ChessView.PLAYER_RED;// 我的棋子颜色
    int opponentColor = ChessView.PLAYER_RED;

    AlertDialog exitDialog;

    /**
     * Set on a loss, a win or a timeout. Back press closes the screen directly only once this is
     * true.
     */
    boolean gameOver = false;

    SocketClient socketClient;

    RequestOptions headOptions;

    /**
     * opponentOnline chooses which exit dialog is shown. connected stays false from a connection
     * error until the next chess_data, which then takes the resync branch.
     */
    boolean opponentOnline = true;
    boolean connected = true;

    /**
     * Always names the local user as winner and the opponent as loser. multiple is 10 for a win by
     * capture, timeout or the opponent quitting, and 0 when leaving while the opponent is offline.
     */
    private void sendGameOver(int multiple) {
        message.setType("chess_over");
        ChessOverBean chessOverBean = new ChessOverBean();
        chessOverBean.setWinnerUniqueid(userManager.getCurrent().getUserInfo().getUserUniqueid());
        chessOverBean.setLoserUniqueid(opponentInfo.getUserUniqueid());
        chessOverBean.setMultiple(multiple);
        message.setData(chessOverBean);
        socketClient.send(message);
    }

    private void setUpGame() {
        this.socketClient = SocketClient.getInstance(gson);
        this.socketClient.setListener(this);
        myColor = ChessView.PLAYER_RED;
        opponentColor = ChessView.FACE_IMAGE;
        // Relies on houseOwnerUniqueId and userManager, so onCreate must read the intent extras
        // first.
        if (!this.houseOwnerUniqueId.equals(this.userManager.getCurrent().getUserInfo().getUserUniqueid())) {
            // 不是房主的棋盘与房主的成镜像
            myColor = ChessView.FACE_IMAGE;
            opponentColor = ChessView.PLAYER_RED;
            this.message.setType("chess_data");
            // Only the non-owner loads the starting board. Sending it makes the owner receive
            // chess_data and start its turn, while this side starts the opponent timer.
            new ChessDataLoader().load(new ChessDataLoader.Callback() {
                @Override
                public void onDataLoaded(List<ChessBean.DataBean> dataList) {
                    chessData.setData(dataList);
                    chessView.setChess(chessData, myColor);
                    message.setData(chessData);
                    if (socketClient.isConnected()) {
                        socketClient.send(message);
                    } else {
                        socketClient.connect();
                    }
                    opponentTimer.setProgressTime(30000L);
                }
            });
        }
        ColorStateList colorWhiteTint = ColorStateList.valueOf(Color.WHITE);
        ImageView image = this.myColor == ChessView.PLAYER_RED ? this.opponentChessImage : this.myChessImage;
        image.setColorFilter(Color.WHITE);
        this.chessView.setChessFace(ChessView.PLAYER_BLACK);
        this.eatenByOpponentAdapter.setFace(ChessView.PLAYER_BLACK);
        this.eatenByMeAdapter.setFace(ChessView.PLAYER_BLACK);
        this.eatenByMeAdapter.setColor(this.opponentColor);
        this.eatenByOpponentAdapter.setColor(this.myColor);
    }

    @Override
    public void onPieceClick(ChessBean.DataBean chessPiece) {
        // A null piece means the click captured nothing.
        if (chessPiece == null) {
            return;
        }
        Log.i("chess", "" + chessPiece.getType());
        // The piece type packs the side in the tens digit and the kind in the ones digit. For type
        // 23, 23 / 10 = 2 is compared with myColor and 23 % 10 = 3 is scored by ChessPieceUtil.
        if (chessPiece.getType() / 10 == myColor) {
            //我方被吃
            this.eatenByOpponentList.add(chessPiece);
            this.eatenByOpponentAdapter.refresh();
            myProgress.setProgress(myProgress.getProgress() - ChessPieceUtil.getPieceScore(chessPiece.getType() % 10));
            // The losing side only marks the game over. The chess_over message comes from the
            // winning side's branch below.
            if (myProgress.getProgress() <= 0) {
                showToast(this.getString(R.string.lose));
                gameOver = true;
                //对方胜
                return;
            }
        } else {
            //对方被吃
            this.eatenByMeList.add(chessPiece);
            this.eatenByMeAdapter.refresh();
            opponentProgress.setProgress(opponentProgress.getProgress() - ChessPieceUtil.getPieceScore(chessPiece.getType() % 10));
            // When the opponent's bar reaches zero, this side claims the win with multiple 10.
            if (opponentProgress.getProgress() <= 0) {
                showToast(this.getString(R.string.win));
                gameOver = true;
                //我方胜
                this.sendGameOver(10);
            }
        }
    }

    @Override
    public void onBoardChanged(ChessBean chessBean) {
        Log.i("chess", gson.toJson(this.message));
        this.chessData = chessBean;
        // The turn passes to the opponent: my turn is cleared, the board is sent, the opponent's
        // timer starts and mine stops.
        chessView.setMyTurn(false);
        this.message.setType("chess_data");
        this.message.setData(chessBean);
        this.socketClient.send(this.message);
        opponentTimer.setProgressTime(30000L);
        myTimer.stopAnimation();
    }

    @Override
    public void onMessageReceived(String text) {
        Log.i("chess", text);
        // First parsed as a raw envelope only to read type and code. Each case that needs a typed
        // payload parses text again with a TypeToken.
        this.message = gson.fromJson(text, CommenBean.class);
        switch (message.getType()) {
            case "chess_data":
                // Resync after a connection error. The local board is put into the envelope and
                // its JSON is compared with the received text. Only if they differ is the local
                // board resent and the turn handed to the opponent. The received board is never
                // applied in this branch.
                if (!connected) {
                    myTimer.setText("");
                    connected = true;
                    message.setData(chessData);
                    if (!text.equals(gson.toJson(message))) {
                        socketClient.send(message);
                        myTimer.stopAnimation();
                        opponentTimer.setProgressTime(30000L);
                    }
                    return;
                }
                CommenBean<ChessBean> receive = gson.fromJson(text, new TypeToken<CommenBean<ChessBean>>() {
                }.getType());
                // Normal case: the opponent moved, so its board is shown from my color's side, my
                // turn begins and the timers swap.
                chessView.setChess(receive.getData(), myColor);
                chessView.setMyTurn(true);
                this.chessData = receive.getData();
                myTimer.setProgressTime(30000L);
                opponentTimer.stopAnimation();
                break;
            case "msg":
                switch (message.getCode()) {
                    // Codes 2 and 3 are handled identically and mark the opponent offline.
                    case 3:
                    case 2:
                        showToast(this.getString(R.string.opponent_outline));
                        opponentOnline = false;
                        opponentTimer.setText("Break");
                        break;
                    case 5://对方重新上线
                        showToast(this.getString(R.string.opponent_online_again));
                        opponentOnline = true;
                        opponentTimer.setText("");
                        // If the opponent was to move, the board is resent so it has the current
                        // position.
                        if (!chessView.isMyTurn()) {
                            this.message.setType("chess_data");
                            this.message.setData(chessData);
                            this.socketClient.send(message);
                        }
                        break;
                    case 4://对方退出
                        showToast(this.getString(R.string.opponent_outline));
                        // The opponent leaving counts as my win with multiple 10, and both timers
                        // stop.
                        this.sendGameOver(10);
                        opponentTimer.stopAnimation();
                        myTimer.stopAnimation();
                        break;
                    case 7:
                        showToast(this.getString(R.string.no_room));
                        break;
                }
                break;
            case "chess_over":
                CommenBean<UserInfoBean> chessOverBeanCmd = gson.fromJson(text, new TypeToken<CommenBean<UserInfoBean>>() {
                }.getType());
                // The chess_over payload is stored as the current user's info. Finishing here is
                // how the screen closes after a game, since back press does not close it while
                // gameOver is false.
                this.userManager.setUserInfo(chessOverBeanCmd.getData());
                this.finish();
                break;
        }
    }

    @Override
    public void onConnectionError(String text) {
        // Marks the link down so the next chess_data goes through the resync branch, shows Break
        // on my timer and retries at once.
        showToast(this.getString(R.string.unable_to_connect_server));
        myTimer.setText("Break");
        connected = false;
        socketClient.connect();
    }

    @Override
    public void onFinish(String name) {
        gameOver = true;
        // The names match those registered in onCreate. My own timeout only ends the game locally;
        // the opponent's timeout claims the win.
        switch (name) {
            case "mine":
                showToast(this.getString(R.string.out_time));
                break;
            case "opponent":
                this.sendGameOver(10);
                showToast(this.getString(R.string.win));
                break;
        }
    }

    @Override
    public void sendGameStart() {
        this.message.setType("chess_start");
        ChessStartBean startBean = new ChessStartBean();
        // Carries the owner's id rather than the sender's, so either player who calls this sends
        // the same id.
        startBean.setUserUniqueid(houseOwnerUniqueId);
        this.message.setData(startBean);
        socketClient.send(message);
    }

    @Override
    public void onReady() {

    }

    @Override
    public void onBackPressed() {
        // While the game runs, back press shows a confirmation instead of closing. The dialog is
        // stored in exitDialog so the button handlers can dismiss it.
        if (!gameOver) {
            AlertDialog.Builder builder;
            if (opponentOnline) {
                builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog)
                        .setTitle(R.string.warning)
                        .setMessage(R.string.force_out_warning_info)
                        .setPositiveButton(R.string.pull_out, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                exitDialog.dismiss();
                                // With the opponent online, leaving sends a pullout request
                                // carrying my user info.
                                message.setType("pullout");
                                message.setData(userManager.getCurrent().getUserInfo());
                                socketClient.send(message);
                            }
                        })
                        .setNegativeButton(R.string.stay, null);
            } else {
                builder = new AlertDialog.Builder(this)
                        .setTitle(R.string.warning)
                        .setMessage(R.string.opponent_outline_fourceout_info)
                        .setPositiveButton(R.string.pull_out, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                exitDialog.dismiss();
                                // With the opponent offline, leaving claims the game with multiple
                                // 0.
                                sendGameOver(0);
                            }
                        })
                        .setNegativeButton(R.string.stay, null);
            }
            exitDialog = builder.show();
            // Returning here keeps the activity open. It closes when chess_over arrives.
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_chess);

        this.chessView = findViewById(R.id.chessView);
        this.opponentNameView = findViewById(R.id.text_name_opponent);
        this.opponentScoreView = findViewById(R.id.text_score_opponent);
        this.myNameView = findViewById(R.id.text_name_mine);
        this.myScoreView = findViewById(R.id.text_score_mine);
        this.opponentProgress = findViewById(R.id.progress_opponent);
        this.myProgress = findViewById(R.id.progress_mine);
        this.chessView.setOnChessClickListener(this);
        this.eatenByOpponentRecycler = findViewById(R.id.recycler_eaten_by_opponent);
        this.eatenByMeRecycler = findViewById(R.id.recyclerView_eaten_by_me);
        this.myTimer = findViewById(R.id.progress_time_mine);
        this.opponentTimer = findViewById(R.id.progress_time_opponent);
        this.myChessImage = findViewById(R.id.image_chess_mine);
        this.opponentChessImage = findViewById(R.id.image_chess_opponent);
        // These names are the strings onFinish switches on.
        myTimer.setOnFinishListener(this, "mine");
        opponentTimer.setOnFinishListener(this, "opponent");
        this.eatenByOpponentAdapter = new EatenAdapter(this.eatenByOpponentList);
        this.eatenByMeAdapter = new EatenAdapter(this.eatenByMeList);
        // Passing true reverses the layout, so this list stacks from the bottom.
        this.eatenByMeRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true));
        this.eatenByOpponentRecycler.setLayoutManager(new LinearLayoutManager(this));
        this.eatenByMeRecycler.setAdapter(this.eatenByMeAdapter);
        this.eatenByOpponentRecycler.setAdapter(this.eatenByOpponentAdapter);


        // The extras must be read before setUpGame, which compares this id with the current user's
        // id.
        this.houseOwnerUniqueId = this.getIntent().getStringExtra("KeyHouseOwnerUniqueID");
        this.opponentInfo = this.getIntent().getParcelableExtra("KeyOppoentInfo");
        // Both avatars share a placeholder and a circle crop.
        this.headOptions = RequestOptions.placeholderOf(R.drawable.icon_head).transform(new CircleCrop());
        this.userManager = UserInfoManager.getInstance();
        Glide.with(this).load(this.userManager.getCurrent().getUserInfo().getUserHeadUrl()).apply(headOptions).into((ImageView) findViewById(R.id.img_head_mine));
        Glide.with(this).load(this.opponentInfo.getUserHeadUrl()).apply(headOptions).into((ImageView) findViewById(R.id.img_head_opponent));
        this.opponentNameView.setText(this.opponentInfo.getUserName());
        this.opponentScoreView.setText(this.opponentInfo.getUserScore() + "");
        this.myNameView.setText(this.userManager.getCurrent().getUserInfo().getUserName());
        this.myScoreView.setText(this.userManager.getCurrent().getUserInfo().getUserScore() + "");
        // Runs last because it uses the views, the adapters and the extras set above.
        this.setUpGame();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (socketClient != null) {
            // SocketClient is obtained through getInstance. Re-registering here makes messages
            // reach this screen again after another screen has set its own listener on the shared
            // client.
            socketClient.setListener(this);
        }
    }
}
