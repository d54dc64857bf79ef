/*
 * Draws a 4-by-8 board of face-down and face-up pieces and turns taps into flips, selections,
 * moves and captures for the local player. Layout runs onMeasure, then onSizeChanged, which sets
 * boardRect and cellSize and only then builds the paints, line coordinates and cell centres that
 * onDraw uses. A tap goes from onTouchEvent through the gesture detector to onSingleTapUp, which
 * changes the board list in place and reports it through the listener. setChess swaps in a board
 * from outside and reports the difference from the previous one. The board, selectedIndex,
 * myPlayer and myTurn are shared by drawing, tap handling and setChess.
 */
package com.solrevia.chinesechess.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.solrevia.chinesechess.AttrIds;
import com.solrevia.chinesechess.Beans.ChessBean;
import com.solrevia.chinesechess.utils.ChessPieceUtil;
import com.solrevia.chinesechess.utils.DisplayUtil;

import java.util.ArrayList;

/**
 * The board is 4 columns by 8 rows, 32 cells, and cell index = row * 4 + column. For a piece type,
 * type / 10 is the player (0 red, 1 black) and type % 10 is the rank.
 */
public class ChessView extends View {
    /**
     * Has no initializer, so it is 0 by Java default, which matches the player digit of red piece
     * types.
     */
    public static int PLAYER_RED;
    public static int PLAYER_BLACK = 1;
    /**
     * drawPieces only tests for FACE_TEXT, so any other value draws bitmaps.
     */
    public static int FACE_TEXT = 0;            // 棋子样式
    public static int FACE_IMAGE = 1;
    /**
     * measureSize falls back to these when the parent does not force a size; 400 by 800 dp keeps
     * the board's 1:2 shape.
     */
    int viewWidth = DisplayUtil.dp2px(400);
    int viewHeight = DisplayUtil.dp2px(800);
    int pieceMargin = DisplayUtil.dp2px(5);

    /**
     * Each slot of the data list is one cell, and a null slot is an empty cell.
     */
    ChessBean chess;
    private Bitmap pieceBitmap;
    /**
     * SRC_IN keeps the bitmap's shape and paints its opaque pixels in the side's colour.
     */
    private PorterDuffColorFilter redFilter, blackFilter;
    RectF boardRect;
    /**
     * 14 segments of 4 floats each: 5 vertical lines, then 9 horizontal ones.
     */
    float[] lineCoords = new float[4 * 14];

    /**
     * onSizeChanged sets this to a quarter of the board width, and since the board is 1:2 this is
     * also an eighth of its height, so cells are square.
     */
    float cellSize;
    PointF[] pointCenters = new PointF[32];
    Paint linePaint, cellPaint, textPaint, piecePaint;
    /**
     * Read from the styled attributes in the constructor.
     */
    int lineColor, cellColor, redColor, blackColor;
    float lineWidth;

    /**
     * Stays -1 until setChess, so before that no piece counts as the player's own.
     */
    int myPlayer = -1;
    /**
     * Index of the piece picked for the next move, or -1 when none is picked.
     */
    int selectedIndex = -1;
    int chessFace = 0;            // 棋子样式
    boolean myTurn = false;             // 是不是我下棋

    /**
     * Attributes are read by their position in the styleable array, and each has a fallback colour
     * or a 1dp line width.
     */
    public ChessView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrIds.ChessViewStyleable.ChessView);
        lineColor = typedArray.getColor(0, Color.GRAY);
        cellColor = typedArray.getColor(2, Color.GRAY);
        redColor = typedArray.getColor(3, Color.WHITE);
        blackColor = typedArray.getColor(4, Color.BLACK);
        lineWidth = typedArray.getDimension(1, DisplayUtil.dp2px(1));
        typedArray.recycle();
    }

    /**
     * EXACTLY takes the given size, AT_MOST takes the smaller of the two, and UNSPECIFIED keeps
     * the default.
     */
    private int measureSize(int defaultSize, int measureSpec) {
        // With a default of 1400, AT_MOST 1000 gives 1000 while AT_MOST 2000 keeps 1400.
        int mode = MeasureSpec.getMode(measureSpec);
        int spec = MeasureSpec.getSize(measureSpec);

        switch (mode) {
            case MeasureSpec.EXACTLY:
                defaultSize = spec;
                break;
            case MeasureSpec.AT_MOST:
                if (spec <= defaultSize)
                    defaultSize = spec;
                break;
        }
        return defaultSize;
    }

    /**
     * With cellSize 100, a tap at (250, 130) from the board's corner is column 2, row 1, so index
     * 6.
     */
    private int getCellIndex(MotionEvent event) {
        // The result stays within 0 to 31 only because the tap handler first checks that the point
        // lies strictly inside boardRect.
        return (int) Math.floor((event.getX() - boardRect.left) / cellSize) + (int) Math.floor((event.getY() - boardRect.top) / cellSize) * 4;
    }

    private void drawLines(Canvas canvas) {
        // Each group of four floats in lineCoords is one segment, so all 14 lines are drawn in one
        // call.
        canvas.drawLines(lineCoords, linePaint);
    }

    // 统计两点之间（含两端）的棋子数是否为3
    private boolean hasThreePiecesBetween(int x1, int x2, int y1, int y2) {
        // Takes both columns first, then both rows; equal rows count along the row, otherwise it
        // counts down column x1. A cannon at column 0 and a target at column 3 on one row, with
        // one piece at column 1, gives 3, so exactly one piece sits between them.
        int sum = 0;
        if (y1 == y2) {
            if (x1 > x2) {
                int temp = x1;
                x1 = x2;
                x2 = temp;
            }
            for (int x = x1; x <= x2; x++) {
                if (chess.getData().get(y1 * 4 + x) != null) {
                    sum++;
                }
            }
        } else {
            if (y1 > y2) {
                int temp = y1;
                y1 = y2;
                y2 = temp;
            }
            for (int y = y1; y <= y2; y++) {
                if (chess.getData().get(y * 4 + x1) != null) {
                    sum++;
                }
            }
        }
        return sum == 3;
    }

    /**
     * A field initializer can call getContext() because it runs after super(context, attrs) has
     * set the context.
     */
    GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            // Taps outside the player's turn change nothing and only show a waiting message.
            if (myTurn) {
                if (e.getX() > boardRect.left && e.getX() < boardRect.right && e.getY() > boardRect.top && e.getY() < boardRect.bottom) {
                    int index = getCellIndex(e);
                    Log.i("dtw", "click:" + getCellIndex(e));
                    // The board is changed only when a listener and a board are both present.
                    if (clickListener != null && chess != null && chess.getData() != null) {

                        // Only the check flag is cleared; selectedIndex stays, so the branches
                        // below still see the earlier selection.
                        if (selectedIndex != -1) {
                            // The branch order below matters: cannon capture, then flip, then
                            // select, then a step.
                            chess.getData().get(selectedIndex).setChecked(false);
                        }

                        // 假如已经有一只棋子被选定 && 被选定的棋子是炮 && 点击的是同一行或同一列，且两端之间（含两端）恰有3个棋子 && 目标不是己方已翻开的棋子    ==> 攻击对方棋子并走到该位置
                        if (selectedIndex != -1 && chess.getData().get(selectedIndex).getType() % 10 == 5
                                && (selectedIndex % 4 == index % 4 || selectedIndex / 4 == index / 4) && chess.getData().get(index) != null
                                && (!chess.getData().get(index).isOpen() || chess.getData().get(index).getType() / 10 != myPlayer)
                                && hasThreePiecesBetween(selectedIndex % 4, index % 4, selectedIndex / 4, index / 4)
                                ) {
                            // The captured piece is reported before its slot is overwritten by the
                            // moving piece.
                            clickListener.onPieceClick(chess.getData().get(index));
                            // The mover is copied into the target slot before its own slot is
                            // emptied.
                            chess.getData().set(index, chess.getData().get(selectedIndex));
                            chess.getData().set(selectedIndex, null);
                            selectedIndex = -1;

                            // The listener gets the whole board, not only the changed cells.
                            clickListener.onBoardChanged(chess);
                        } else  // 点击的是未开启的棋子 ==> 翻开之
                            if (chess.getData().get(index) != null && !chess.getData().get(index).isOpen()) {
                                // A face-down piece is flipped even when another piece is
                                // selected, unless the cannon branch above took the tap; the
                                // selection is dropped.
                                chess.getData().get(index).setOpen(true);

                                clickListener.onBoardChanged(chess);
                                selectedIndex = -1;
                            } else if (chess.getData().get(index) != null && chess.getData().get(index).getType() / 10 == myPlayer) {   // 点击的是自己的棋子 ==> 设置已选定效果
                                // Tapping another of your open pieces moves the selection there,
                                // so an own piece is never reached by the step branch below.
                                chess.getData().get(index).setChecked(true);
                                selectedIndex = index;
                            }
                            // 假如已经有一只棋子被选定 && 被选定的位置在这个位置的上下左右格子 && 被选定的不是炮或目标为空 ==> 走动、吃子
                            else if (selectedIndex != -1 &&
                                    (selectedIndex + 1 == index || selectedIndex - 1 == index ||
                                            selectedIndex + 4 == index || selectedIndex - 4 == index) &&
                                    (chess.getData().get(index) == null
                                            || (chess.getData().get(selectedIndex).getType() % 10 == 6
                                            && chess.getData().get(index).getType() % 10 == 0)
                                            || !((chess.getData().get(selectedIndex).getType() % 10 == 0
                                            && chess.getData().get(index).getType() % 10 == 6)
                                            || chess.getData().get(selectedIndex).getType() % 10 > chess.getData().get(index).getType() % 10))
                                    && (selectedIndex % 4 == index % 4 || selectedIndex / 4 == index / 4)
                                    && (chess.getData().get(selectedIndex).getType() % 10 != 5 || chess.getData().get(index) == null)) {
                                // 目标位置有棋子则攻击
                                if (chess.getData().get(index) != null)
                                    clickListener.onPieceClick(chess.getData().get(index));
                                // Reached only for an empty target or an open opposing piece,
                                // since face-down and own pieces are handled above. The same row
                                // or column test blocks wrap-around: cells 3 and 4 differ by 1 but
                                // lie in rows 0 and 1. A lower or equal rank may take a piece;
                                // rank 0 cannot take rank 6 and rank 6 can take rank 0, so rank 2
                                // onto 4 passes but 4 onto 2 fails. Rank 5 may only step onto
                                // empty cells.
                                chess.getData().set(index, chess.getData().get(selectedIndex));
                                chess.getData().set(selectedIndex, null);
                                selectedIndex = -1;

                                clickListener.onBoardChanged(chess);

                            }

                        // Redraws even when no branch matched, so the cleared check flag
                        // disappears from the screen.
                        invalidate();
                    }
                }
            } else {
                Toast.makeText(getContext(), "请等待对方操作", Toast.LENGTH_LONG).show();
            }

            // Not consumed here; onTouchEvent already returns true on its own.
            return super.onSingleTapUp(e);
        }
    });
    /**
     * May be null; setChess calls it without checking.
     */
    ChessListener clickListener;

    public interface ChessListener {
        void onPieceClick(ChessBean.DataBean clickedBean);

        void onBoardChanged(ChessBean chessBean);
    }

    /**
     * Rebuilt on each size change, so the text size follows the new cell size.
     */
    private void initPaints() {
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(lineColor);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);

        cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cellPaint.setColor(cellColor);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Depends on cellSize, so this must run only after onSizeChanged has set it.
        textPaint.setTextSize(cellSize / 2);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);

        piecePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        redFilter = new PorterDuffColorFilter(redColor, PorterDuff.Mode.SRC_IN);
        blackFilter = new PorterDuffColorFilter(blackColor, PorterDuff.Mode.SRC_IN);
    }

    private void drawPieces(Canvas canvas) {
        if (chess == null)
            return;
        if (chess.getData() == null)
            return;
        for (int i = 0; i < chess.getData().size(); i++) {
            if (chess.getData().get(i) != null) {
                if (chess.getData().get(i).isOpen()) {
                    // 如果棋子处于选定状态 则给文字添加阴影效果；
                    if (chess.getData().get(i).isChecked()) {
                        // Shadow settings stay on the shared paint, so every piece sets or clears
                        // them before drawing.
                        textPaint.setShadowLayer(5, 3, 3, 0xDD000000);
                    } else {
                        textPaint.clearShadowLayer();
                    }
                    // Types below 10 have player digit 0, the red side.
                    if (chess.getData().get(i).getType() < 10) {
                        textPaint.setColor(redColor);
                        piecePaint.setColorFilter(redFilter);
                    } else {
                        textPaint.setColor(blackColor);
                        piecePaint.setColorFilter(blackFilter);
                    }
                    if (chessFace == FACE_TEXT) {
                        // With ascent -40 and descent 10 the baseline is centre y + 25 - 10 = y +
                        // 15, which centres the glyphs vertically on the cell.
                        canvas.drawText(ChessPieceUtil.getChessText(chess.getData().get(i).getType()),
                                pointCenters[i].x,
                                pointCenters[i].y + (textPaint.descent() - textPaint.ascent()) / 2 - textPaint.descent(),
                                textPaint);
                    } else {
                        // Decoded again for every open piece on every draw.
                        pieceBitmap = BitmapFactory.decodeResource(this.getResources(), ChessPieceUtil.getChessImageRes(chess.getData().get(i).getType()));

                        // 如果处于选定状态，则放大棋子
                        if (chess.getData().get(i).isChecked()) {
                            canvas.save();
                            // Scaling around the piece centre makes the selected piece 20% larger
                            // in place; the matching restore below undoes it.
                            canvas.scale(1.2f, 1.2f, pointCenters[i].x, pointCenters[i].y);
                        }
                        // A null source rect scales the whole bitmap into the cell inset by
                        // pieceMargin.
                        canvas.drawBitmap(pieceBitmap,
                                null,
                                new RectF(pointCenters[i].x - cellSize / 2 + pieceMargin,
                                        pointCenters[i].y - cellSize / 2 + pieceMargin,
                                        pointCenters[i].x + cellSize / 2 - pieceMargin,
                                        pointCenters[i].y + cellSize / 2 - pieceMargin
                                ),
                                piecePaint);
                        if (chess.getData().get(i).isChecked()) {
                            canvas.restore();
                        }
                    }
                } else {
                    // A face-down piece is drawn as a plain rounded tile, with no text and no
                    // image.
                    canvas.drawRoundRect(new RectF(pointCenters[i].x - cellSize / 2 + pieceMargin,
                                    pointCenters[i].y - cellSize / 2 + pieceMargin,
                                    pointCenters[i].x + cellSize / 2 - pieceMargin,
                                    pointCenters[i].y + cellSize / 2 - pieceMargin
                            ),
                            DisplayUtil.dp2px(10), DisplayUtil.dp2px(10),
                            cellPaint);
                }
            }
        }
    }

    /**
     * With a board 400 wide starting at 0, the vertical lines fall at x = 0, 100, 200, 300, 400.
     */
    private void initLines() {
        for (int i = 0; i < 14; i++) {
            // 竖线
            if (i < 5) {
                lineCoords[i * 4] = boardRect.left + boardRect.width() * i / 4;
                lineCoords[i * 4 + 1] = boardRect.top;
                lineCoords[i * 4 + 2] = lineCoords[i * 4];
                lineCoords[i * 4 + 3] = boardRect.bottom;
            } else {
                lineCoords[i * 4] = boardRect.left;
                // Segments 5 to 13 give (i - 5) from 0 to 8, so the rows lie on eighths of the
                // height, edges included.
                lineCoords[i * 4 + 1] = boardRect.top + boardRect.height() * (i - 5) / 8;
                lineCoords[i * 4 + 2] = boardRect.right;
                lineCoords[i * 4 + 3] = lineCoords[i * 4 + 1];
            }
        }
    }

    /**
     * Cell 6 is column 2 and row 1, so its centre is 2.5 cells right of and 1.5 cells below the
     * board's corner.
     */
    private void initPoints() {
        for (int i = 0; i < pointCenters.length; i++) {
            int x = i % 4;
            int y = i / 4;
            pointCenters[i] = new PointF(boardRect.left + x * cellSize + cellSize / 2,
                    boardRect.top + y * cellSize + cellSize / 2);
        }
    }

    /**
     * The diff is sent only when a previous board exists, so a listener must be set before the
     * second call.
     */
    public void setChess(ChessBean chess, int player) {
        // Both lists are copied before diffing, and the new board replaces the old one only after
        // the listener has been called.
        if (this.chess != null) {
            ArrayList<ChessBean.DataBean> oldBoard = new ArrayList<>(this.chess.getData());
            ArrayList<ChessBean.DataBean> newBoard = new ArrayList<>(chess.getData());
            clickListener.onBoardChanged(ChessPieceUtil.diffBoards(oldBoard, newBoard));
        }
        this.chess = chess;
        // selectedIndex is not reset here, so it keeps pointing at a cell of the new board.
        this.myPlayer = player;

        invalidate();
    }

    public boolean isMyTurn() {
        return myTurn;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLines(canvas);
        drawPieces(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each axis is measured on its own, so the view need not be 1:2; onSizeChanged fits the
        // board inside it.
        setMeasuredDimension(measureSize(viewWidth, widthMeasureSpec), measureSize(viewHeight, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Fits a 1:2 board, centred: 400x1000 gives rows 100 to 900, and 600x800 gives columns 100
        // to 500. An exact 1:2 view uses the whole area.
        boardRect = getMeasuredHeight() > getMeasuredWidth() * 2
                ? new RectF(0, (getMeasuredHeight() - getMeasuredWidth() * 2) / 2, getMeasuredWidth(), (getMeasuredHeight() + getMeasuredWidth() * 2) / 2) :
                (getMeasuredHeight() < getMeasuredWidth() * 2
                        ? new RectF(getMeasuredWidth() / 2 - getMeasuredHeight() / 4, 0, getMeasuredWidth() / 2 + getMeasuredHeight() / 4, getMeasuredHeight())
                        : new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight()));

        // Every later step divides the board into cells of this size.
        cellSize = boardRect.width() / 4;
        // Replaces the 5dp start value with an eighth of a cell.
        pieceMargin = (int) (cellSize / 8);

        // The lines and points read boardRect and cellSize, so they come after those are set.
        initPaints();
        initLines();
        initPoints();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event, including the down event it needs to recognise a tap.
        gestureDetector.onTouchEvent(event);

        // Returning true keeps the gesture, so the detector also gets the ACTION_DOWN it needs
        // before it can report a tap.
        return true;
    }

    public void setChessFace(int chessFace) {
        this.chessFace = chessFace;
    }

    /**
     * Set from outside; the tap handler never changes it, even after a move.
     */
    public void setMyTurn(boolean myTurn) {
        this.myTurn = myTurn;
    }

    public void setOnChessClickListener(ChessListener listener) {
        this.clickListener = listener;
    }
}
