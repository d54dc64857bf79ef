/*
 * Draws a 4-column by 8-row board of 32 squares and turns single taps into piece flips,
 * selections, moves and captures on a shared ChessBean. onSizeChanged fits a 1:2 board rectangle
 * into the view, then derives the square size, paints, grid lines and square centres that onDraw
 * and the tap handler read, so drawing and tapping depend on a size having been set. A square's
 * index is row * 4 + column throughout, and a piece's type / 10 is its side while type % 10 is its
 * rank. Each change made by a tap is reported through OnChessBeanChangeListener, and updateBoard
 * takes in a board from outside and reports any piece it finds gone.
 */
package com.solrevia.chinesechess.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.RectF
import android.graphics.Typeface
import android.media.AudioManager
import android.media.SoundPool
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.Toast
import app.chess.AppPrefs
import app.chess.DensityUtils
import app.chess.PieceUtils
import com.solrevia.chinesechess.R
import com.solrevia.chinesechess.beans.ChessBean

class ChessView(context: Context, attributeSet: AttributeSet?) : View(context, attributeSet) {
    private val appPrefs: AppPrefs
    private var chessBitmap: Bitmap? = null
    /**
     * Index of the selected square, or -1 when none is selected; the tap handler resets it to -1
     * after every move, capture or flip.
     */
    var checkedChess: Int
    private var redFilter: PorterDuffColorFilter? = null
    private var blackFilter: PorterDuffColorFilter? = null
    var boardArea: RectF? = null
    var boardLineColor: Int
    var boardLinePaint: Paint? = null
    var boardLineWidth: Float = 0.0f
    /**
     * Holds 14 lines as x0, y0, x1, y1 groups, 56 floats in all: 5 vertical lines first, then 9
     * horizontal ones, filled by initBoardLines.
     */
    var boardLines: FloatArray
    var chessBean: ChessBean? = null
    var chessBitmapPaint: Paint? = null
    var chessCoverColor: Int
    var chessCoverPaint: Paint? = null
    var chessFace: Int = 0
    /**
     * Inset in pixels between a square's edge and the piece drawn in it; every size change
     * replaces it with gridSize / 8.
     */
    var chessMargen: Int
    /**
     * Centre point of each of the 32 squares, indexed like chessBean.data; entries stay null until
     * initPositions runs from onSizeChanged.
     */
    var chessPositionPoint: Array<PointF?>
    var chessTextColorBlack: Int
    var chessTextColorRed: Int
    var chessTextPaint: Paint? = null
    var defaultHeight: Int
    var defaultWidth: Int
    var gestureDetector: GestureDetector
    var gridSize: Float
    /**
     * Side the local player controls, compared against type / 10; it is -1 until updateBoard sets
     * it, so before then no piece counts as the player's own.
     */
    var myType: Int
    /**
     * The turn sound plays on every assignment of true, even when the value was already true.
     */
    var myTurn: Boolean = false
        set(value) {
            if (value) {
                playSound(soundTurn)
            }
            field = value
        }
    var onChessBeanChangeListener: OnChessBeanChangeListener? = null
    private var soundCapture: Int = 0
    private var soundChoose: Int = 0
    private var soundDrop: Int = 0
    private var soundInvalid: Int = 0
    private var soundMove: Int = 0
    private var soundPool: SoundPool? = null
    private var soundSelect: Int = 0
    private var soundTurn: Int = 0

    init {
        this.defaultWidth = DensityUtils.dp2px(400.0f)
        this.defaultHeight = DensityUtils.dp2px(800.0f)
        this.chessMargen = DensityUtils.dp2px(5.0f)
        this.checkedChess = -1
        this.boardLines = FloatArray(56)
        this.myType = -1
        this.boardLineColor = 0
        this.chessCoverColor = 0
        this.chessTextColorRed = 0
        this.chessTextColorBlack = 0
        this.chessPositionPoint = arrayOfNulls(32)
        this.gridSize = 0.0f
        // Taps count only on the player's turn and strictly inside boardArea, so squareAtEvent
        // yields a column of 0 to 3 and a row of 0 to 7.
        gestureDetector = GestureDetector(getContext(), object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(motionEvent: MotionEvent): Boolean {
                if (myTurn) {
                    if (motionEvent.x > boardArea!!.left && motionEvent.x < boardArea!!.right && motionEvent.y > boardArea!!.top && motionEvent.y < boardArea!!.bottom) {
                        val clickedChess = squareAtEvent(motionEvent)
                        Log.i("ChessView", "click:" + squareAtEvent(motionEvent))
                        if (onChessBeanChangeListener != null && chessBean != null && chessBean!!.data != null) {
                            // The old selection's highlight is cleared first; of the branches
                            // below, only the own-piece branch sets a highlight again.
                            if (checkedChess != -1) {
                                chessBean!!.data[checkedChess]!!.isChecked = false
                            }
                            // A cannon captures along its row or column by jumping exactly one piece
                            if (checkedChess != -1 && chessBean!!.data[checkedChess]!!.type % 10 == 5 && (checkedChess % 4 == clickedChess % 4 || checkedChess / 4 == clickedChess / 4) && chessBean!!.data[clickedChess] != null && !(chessBean!!.data[clickedChess]!!.isOpen && chessBean!!.data[clickedChess]!!.type / 10 == myType) && isCannonScreen(
                                    checkedChess % 4,
                                    clickedChess % 4,
                                    checkedChess / 4,
                                    clickedChess / 4
                                )
                            ) {
                                // The target here is a face-down piece of either side or an open
                                // opposing piece; it is reported as eaten before the cannon's
                                // reference moves into its slot and the cannon's old slot is
                                // emptied.
                                playSound(soundCapture)
                                onChessBeanChangeListener!!.onChessEaten(chessBean!!.data[clickedChess]!!)
                                chessBean!!.data.set(clickedChess, chessBean!!.data[checkedChess])
                                chessBean!!.data.set(checkedChess, null)
                                checkedChess = -1
                                onChessBeanChangeListener!!.onChessBeanChage(chessBean!!)
                            } else if (chessBean!!.data[clickedChess] != null && !chessBean!!.data[clickedChess]!!.isOpen) {
                                playSound(soundSelect)
                                chessBean!!.data[clickedChess]!!.isOpen = true
                                onChessBeanChangeListener!!.onChessBeanChage(chessBean!!)
                                checkedChess = -1
                            } else if (chessBean!!.data[clickedChess] != null && chessBean!!.data[clickedChess]!!.type / 10 == myType) {
                                playSound(soundChoose)
                                chessBean!!.data[clickedChess]!!.isChecked = true
                                checkedChess = clickedChess
                            } else if (checkedChess != -1 && (checkedChess + 1 == clickedChess || checkedChess - 1 == clickedChess || checkedChess + 4 == clickedChess || checkedChess - 4 == clickedChess) && (chessBean!!.data[clickedChess] == null || (chessBean!!.data[checkedChess]!!.type % 10 == 6 && chessBean!!.data[clickedChess]!!.type % 10 == 0) || (!(chessBean!!.data[checkedChess]!!.type % 10 == 0 && chessBean!!.data[clickedChess]!!.type % 10 == 6) && chessBean!!.data[checkedChess]!!.type % 10 <= chessBean!!.data[clickedChess]!!.type % 10)) && (checkedChess % 4 == clickedChess % 4 || checkedChess / 4 == clickedChess / 4) && (chessBean!!.data[checkedChess]!!.type % 10 != 5 || chessBean!!.data[clickedChess] == null)) {
                                // A capturing step plays the drop sound and reports the taken
                                // piece; a plain step plays the move sound.
                                if (chessBean!!.data[clickedChess] != null) {
                                    playSound(soundDrop)
                                    onChessBeanChangeListener!!.onChessEaten(chessBean!!.data[clickedChess]!!)
                                } else {
                                    playSound(soundMove)
                                }
                                chessBean!!.data.set(clickedChess, chessBean!!.data[checkedChess])
                                chessBean!!.data.set(checkedChess, null)
                                checkedChess = -1
                                onChessBeanChangeListener!!.onChessBeanChage(chessBean!!)
                            } else {
                                playSound(soundInvalid)
                            }
                            // Redraws after every tap that reached the board logic, rejected ones
                            // included, so highlight changes appear.
                            invalidate()
                        }
                    }
                } else {
                    // Taps made off-turn anywhere on the view show a long wait message and play
                    // the invalid sound.
                    Toast.makeText(getContext(), "请等待对方操作", Toast.LENGTH_LONG).show()
                    playSound(soundInvalid)
                }
                return super.onSingleTapUp(motionEvent)
            }
        })
        appPrefs = AppPrefs(getContext())
        // Defaults are grey lines and cover, white text for the red side, black text for the black
        // side and 1 dp lines; the typed array is recycled once read.
        context.obtainStyledAttributes(attributeSet, R.styleable.ChessView).apply {
            boardLineColor = getColor(R.styleable.ChessView_boardLineColor, Color.GRAY)
            chessCoverColor = getColor(R.styleable.ChessView_chessCoverColor, Color.GRAY)
            chessTextColorRed = getColor(R.styleable.ChessView_chessTextColorRed, Color.WHITE)
            chessTextColorBlack = getColor(R.styleable.ChessView_chessTextColorBlack, Color.BLACK)
            boardLineWidth = getDimension(R.styleable.ChessView_boardLineWidth, DensityUtils.dp2px(1.0f).toFloat())
            recycle()
        }
        // Sounds load during construction; playSound skips any id that is still 0.
        loadSounds()
    }

    // Counts the pieces on the line between both squares, ends included
    private fun isCannonScreen(fromCol: Int, toCol: Int, fromRow: Int, toRow: Int): Boolean {
        var count = 0
        var start: Int
        var end: Int
        // The caller has already checked that both ends hold pieces, so a total of 3 means exactly
        // one piece lies between. A cannon at 1 (row 0, column 1) aiming at 13 (row 3) checks
        // squares 1, 5, 9 and 13; with 9 filled and 5 empty the count is 3.
        if (fromRow == toRow) {
            start = fromCol
            end = toCol
            // The ends are swapped when needed so the loop always runs upward.
            if (start > toCol) {
                end = fromCol
                start = toCol
            }
            while (start <= end) {
                if (chessBean!!.data[(fromRow * 4) + start] != null) {
                    count++
                }
                start += 1
            }
        } else {
            // The caller reaches this branch only when the squares share a column, so fromCol
            // fixes the column while the rows vary.
            start = fromRow
            end = toRow
            if (start > toRow) {
                end = fromRow
                start = toRow
            }
            while (start <= end) {
                if (chessBean!!.data[(start * 4) + fromCol] != null) {
                    count++
                }
                start += 1
            }
        }
        return count == 3
    }

    /**
     * Draws each occupied square: face-down pieces as a rounded cover, open ones as text or a
     * bitmap in their side's colour, with a shadow or a 1.2x scale marking the selected piece.
     */
    private fun drawPieces(canvas: Canvas) {
        if (chessBean != null && chessBean!!.data != null) {
            for (i in 0 until chessBean!!.data.size) {
                if (chessBean!!.data[i] != null) {
                    if (chessBean!!.data[i]!!.isOpen) {
                        if (chessBean!!.data[i]!!.isChecked) {
                            // The text paint is shared across pieces, so the shadow is set for the
                            // selected piece and cleared for every other one.
                            chessTextPaint!!.setShadowLayer(5.0f, 3.0f, 3.0f, -587202560)
                        } else {
                            chessTextPaint!!.clearShadowLayer()
                        }
                        // Types below 10 belong to the red side, side 0.
                        if (chessBean!!.data[i]!!.type < 10) {
                            chessTextPaint!!.setColor(chessTextColorRed)
                            chessBitmapPaint!!.setColorFilter(redFilter)
                        } else {
                            chessTextPaint!!.setColor(chessTextColorBlack)
                            chessBitmapPaint!!.setColorFilter(blackFilter)
                        }
                        // With chessFace and FACE_TEXT both left at 0, pieces draw as text. Any
                        // other chessFace draws the piece bitmap.
                        if (chessFace == FACE_TEXT) {
                            // The baseline y + (descent - ascent) / 2 - descent centres the glyphs
                            // vertically on the square's centre point.
                            canvas.drawText(
                                PieceUtils.getPieceName(chessBean!!.data[i]!!.type),
                                chessPositionPoint[i]!!.x,
                                (chessPositionPoint[i]!!.y + ((chessTextPaint!!.descent() - chessTextPaint!!.ascent()) / 2.0f)) - chessTextPaint!!.descent(),
                                chessTextPaint!!
                            )
                        } else {
                            // The piece's bitmap is decoded from its resource on each draw.
                            chessBitmap = BitmapFactory.decodeResource(resources, PieceUtils.getPieceResId(chessBean!!.data[i]!!.type))
                            if (chessBean!!.data[i]!!.isChecked) {
                                // Scaling about the piece's centre enlarges it in place; save and
                                // restore keep the scale from reaching the pieces drawn after it.
                                canvas.save()
                                canvas.scale(1.2f, 1.2f, chessPositionPoint[i]!!.x, chessPositionPoint[i]!!.y)
                            }
                            // The box is the square shrunk by chessMargen on each side, so
                            // gridSize 100 with margin 12 gives a 76-pixel box.
                            val rectF = RectF()
                            rectF.set(
                                (chessPositionPoint[i]!!.x - (gridSize / 2.0f)) + chessMargen.toFloat(),
                                (chessPositionPoint[i]!!.y - (gridSize / 2.0f)) + chessMargen.toFloat(),
                                (chessPositionPoint[i]!!.x + (gridSize / 2.0f)) - chessMargen.toFloat(),
                                (chessPositionPoint[i]!!.y + (gridSize / 2.0f)) - chessMargen.toFloat()
                            )
                            canvas.drawBitmap(chessBitmap!!, null, rectF, chessBitmapPaint)
                            if (chessBean!!.data[i]!!.isChecked) {
                                canvas.restore()
                            }
                        }
                    } else {
                        // A face-down piece shows only a cover in the same inset box, with 10 dp
                        // corners, and reveals neither side nor rank.
                        canvas.drawRoundRect(
                            RectF(
                                (chessPositionPoint[i]!!.x - (gridSize / 2.0f)) + chessMargen.toFloat(),
                                (chessPositionPoint[i]!!.y - (gridSize / 2.0f)) + chessMargen.toFloat(),
                                (chessPositionPoint[i]!!.x + (gridSize / 2.0f)) - chessMargen.toFloat(),
                                (chessPositionPoint[i]!!.y + (gridSize / 2.0f)) - chessMargen.toFloat()
                            ), DensityUtils.dp2px(10.0f).toFloat(), DensityUtils.dp2px(10.0f).toFloat(), chessCoverPaint!!
                        )
                    }
                }
            }
        }
    }

    private fun drawBoardLines(canvas: Canvas) {
        canvas.drawLines(boardLines, boardLinePaint!!)
    }

    /**
     * Floors the offsets from boardArea's top-left corner by gridSize into a column and a row,
     * then returns row * 4 + column. With left 0, top 0 and gridSize 100, a tap at (250, 130)
     * gives column 2, row 1 and square 6.
     */
    private fun squareAtEvent(motionEvent: MotionEvent): Int {
        return Math.floor((((motionEvent.x - boardArea!!.left) / gridSize).toDouble())).toInt() + Math.floor((((motionEvent.y - boardArea!!.top) / gridSize).toDouble())).toInt() * 4
    }

    /**
     * Passes 0 to 4 draw vertical lines at quarters of the width, and passes 5 to 13 draw
     * horizontal lines at eighths of the height; a width of 400 puts the verticals at x 0, 100,
     * 200, 300 and 400.
     */
    private fun initBoardLines() {
        for (i in 0..13) {
            if (i < 5) {
                boardLines[i * 4] = boardArea!!.left + ((boardArea!!.width() * i) / 4)
                boardLines[(i * 4) + 1] = boardArea!!.top
                boardLines[(i * 4) + 2] = boardLines[i * 4]
                boardLines[(i * 4) + 3] = boardArea!!.bottom
            } else {
                boardLines[i * 4] = boardArea!!.left
                boardLines[(i * 4) + 1] = boardArea!!.top + ((boardArea!!.height() * (i - 5)) / 8)
                boardLines[(i * 4) + 2] = boardArea!!.right
                boardLines[(i * 4) + 3] = boardLines[(i * 4) + 1]
            }
        }
    }

    /**
     * Must run after gridSize is set, because the text size is half a square.
     */
    private fun initPaints() {
        boardLinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            setColor(boardLineColor)
            setStyle(Paint.Style.STROKE)
            setStrokeWidth(boardLineWidth)
            setStrokeCap(Paint.Cap.ROUND)
            setStrokeJoin(Paint.Join.ROUND)
        }
        chessCoverPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            setColor(chessCoverColor)
        }
        chessTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            setTextSize(this@ChessView.gridSize / 2)
            setTextAlign(Paint.Align.CENTER)
            setTypeface(Typeface.DEFAULT_BOLD)
        }
        chessBitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        // SRC_IN keeps a bitmap's shape and replaces its colours with the side's colour.
        redFilter = PorterDuffColorFilter(chessTextColorRed, PorterDuff.Mode.SRC_IN)
        blackFilter = PorterDuffColorFilter(chessTextColorBlack, PorterDuff.Mode.SRC_IN)
    }

    /**
     * Square i sits at column i % 4 and row i / 4, and its centre lies half a square in from that
     * cell's corner.
     */
    private fun initPositions() {
        for (i in chessPositionPoint.indices) {
            chessPositionPoint[i] = PointF(
                boardArea!!.left + ((i % 4) * gridSize) + (gridSize / 2.0f),
                boardArea!!.top + ((i / 4) * gridSize) + (gridSize / 2.0f)
            )
        }
    }

    /**
     * Seven sounds share one pool of up to 10 streams; each id is whatever load returns for it.
     */
    private fun loadSounds() {
        val maxStreams = 10
        soundPool = SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0)
        soundInvalid = soundPool!!.load(context, R.raw.invalid_move, 1)
        soundMove = soundPool!!.load(context, R.raw.normal_move, 1)
        soundCapture = soundPool!!.load(context, R.raw.capture_piece, 1)
        soundSelect = soundPool!!.load(context, R.raw.piece_select, 1)
        soundDrop = soundPool!!.load(context, R.raw.piece_drop, 1)
        soundTurn = soundPool!!.load(context, R.raw.change_turn, 1)
        soundChoose = soundPool!!.load(context, R.raw.cannon_capture, 1)
    }

    private fun playSound(soundId: Int) {
        // A sound plays only with a live pool, a nonzero id and appPrefs.shouldShowPrivacyInfo()
        // returning true.
        if (soundPool != null && soundId != 0 && appPrefs.shouldShowPrivacyInfo()) {
            soundPool!!.play(soundId, 1.0f, 1.0f, 1, 0, 1.0f)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The board leaves with its screen, so its loaded sounds are freed.
        soundPool?.release()
        // With the pool nulled, later playSound calls do nothing.
        soundPool = null
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Lines are drawn before pieces so the pieces cover them.
        drawBoardLines(canvas)
        drawPieces(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            measureDimension(defaultWidth, widthMeasureSpec),
            measureDimension(defaultHeight, heightMeasureSpec)
        )
    }

    /**
     * EXACTLY takes the given size, UNSPECIFIED takes the default, and AT_MOST takes the given
     * size only when it does not exceed the default. With a default of 1000 pixels, AT_MOST 300
     * gives 300 and AT_MOST 1200 gives 1000.
     */
    private fun measureDimension(defaultSize: Int, measureSpec: Int): Int {
        val mode = MeasureSpec.getMode(measureSpec)
        val size = MeasureSpec.getSize(measureSpec)
        val useSize = if (mode == MeasureSpec.AT_MOST) size <= defaultSize else mode != MeasureSpec.UNSPECIFIED
        return if (useSize) size else defaultSize
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // The board is the largest 1:2 rectangle centred in the view. A 400 by 1000 view is taller
        // than 800, so the board spans y 100 to 900. A 600 by 800 view is shorter than 1200, so
        // the board is a 400-wide band from x 100 to 500.
        boardArea = if (measuredHeight > measuredWidth * 2) {
            RectF(0.0f, ((measuredHeight - (measuredWidth * 2)) / 2).toFloat(), measuredWidth.toFloat(), ((measuredHeight + (measuredWidth * 2)) / 2).toFloat())
        } else if (measuredHeight < measuredWidth * 2) {
            RectF((
                    (measuredWidth / 2) - (measuredHeight / 4)).toFloat(), 
                    0.0f, 
                    (            (measuredWidth / 2) + (measuredHeight / 4)).toFloat(), 
                    measuredHeight.toFloat())
        } else {
            RectF(0.0f, 0.0f, measuredWidth.toFloat(), measuredHeight.toFloat())
        }
        // gridSize is set before the paints, lines and positions, which all read it; a width of
        // 400 gives 100 and a margin of 12.
        gridSize = boardArea!!.width() / 4
        chessMargen = gridSize.toInt() / 8
        initPaints()
        initBoardLines()
        initPositions()
    }

    override fun onTouchEvent(motionEvent: MotionEvent): Boolean {
        // Returning true keeps events arriving, so the detector sees the up event that completes a
        // tap.
        gestureDetector.onTouchEvent(motionEvent)
        return true
    }

    fun setOnChessClickListener(listener: OnChessBeanChangeListener?) {
        this.onChessBeanChangeListener = listener
    }

    // Reports the piece missing from the new board before replacing the old one
    fun updateBoard(chessBean: ChessBean, myType: Int) {
        if (this.chessBean != null) {
            // Both lists are passed as new ArrayLists, so findChangedPiece works on copies rather
            // than the boards' own lists.
            val eatenChess = PieceUtils.findChangedPiece(ArrayList(this.chessBean!!.data), ArrayList(chessBean.data))
            // The listener must be set by the time a new board arrives with a piece missing, since
            // it is called without a null check here.
            if (eatenChess != null) {
                onChessBeanChangeListener!!.onChessEaten(eatenChess)
            }
        }
        // Only the reference is stored, so later taps edit the caller's ChessBean directly.
        this.chessBean = chessBean
        this.myType = myType
        invalidate()
    }

    /**
     * onChessBeanChage follows each move, capture or flip made by a tap, and onChessEaten receives
     * each taken piece before that board change is reported.
     */
    interface OnChessBeanChangeListener {
        fun onChessBeanChage(chessBean: ChessBean)

        fun onChessEaten(dataBean: ChessBean.DataBean)
    }

    /**
     * PLAYER_BLACK is read-only through its getter, while PLAYER_RED, FACE_TEXT and FACE_IMAGE are
     * public mutable fields.
     */
    companion object {
        @JvmField
        var PLAYER_RED: Int = 0
        @JvmField
        var FACE_TEXT: Int = 0
        private var playerBlack: Int = 1
        @JvmField
        var FACE_IMAGE: Int = 1

        val PLAYER_BLACK: Int
            get() = playerBlack
    }
}
