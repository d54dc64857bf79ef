/*
 * Checks the move rules ChessView enforces on a 32-square board by tapping squares and reading
 * back the list given to the view. The listener counts finished moves in changes and collects
 * taken pieces in eaten. setUp lays the view out, installs the listener, loads the empty board and
 * gives this side the turn. put places a piece of a given type, open or closed. As the tests use
 * the indices, squares four apart share a column and neighbouring indices share a row.
 */
package com.solrevia.chinesechess.views

import android.view.View
import com.solrevia.chinesechess.beans.ChessBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import testsupport.tap

@RunWith(RobolectricTestRunner::class)
class ChessViewRulesTest {
    private val view = ChessView(RuntimeEnvironment.getApplication(), null)
    /**
     * This list is wrapped into the ChessBean passed to updateBoard, so the assertions depend on
     * the view changing this list as pieces move.
     */
    private val board = MutableList<ChessBean.DataBean?>(32) { null }
    private val eaten = ArrayList<ChessBean.DataBean>()
    private var changes = 0

    @Before
    fun setUp() {
        // Gives the view a fixed non-zero size before any tap reaches it.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 400, 800)
        view.setOnChessClickListener(object : ChessView.OnChessBeanChangeListener {
            override fun onChessBeanChage(chessBean: ChessBean) {
                changes++
            }

            override fun onChessEaten(dataBean: ChessBean.DataBean) {
                eaten.add(dataBean)
            }
        })
        view.updateBoard(ChessBean().apply { data = board }, 0)
        // Without this every tap is refused with a toast, as the last test shows.
        view.myTurn = true
    }

    private fun put(index: Int, type: Int, open: Boolean = true) =
        ChessBean.DataBean().apply { this.type = type; isOpen = open }.also { board[index] = it }

    /** Selects the piece at [from], then taps [to]. */
    private fun move(from: Int, to: Int) {
        view.tap(from)
        view.tap(to)
    }

    @Test
    fun aTapFlipsAClosedPieceOfEitherSideAndEndsTheTurnsMove() {
        val closed = put(5, 13, open = false)
        view.tap(5)
        assertTrue(closed.isOpen)
        assertEquals(1, changes)
        assertTrue(eaten.isEmpty())
    }

    @Test
    fun anOpenPieceMovesOneStepAlongARowOrColumnOnly() {
        val horse = put(5, 3)
        // 5 to 13 is two rows down and 5 to 10 is one row and one column; both are refused. 5 to 9
        // is one row down and goes through.
        move(5, 13)
        move(5, 10)
        assertSame("two steps and diagonal steps are refused", horse, board[5])
        assertEquals(0, changes)
        move(5, 9)
        assertSame(horse, board[9])
        assertNull(board[5])
        assertEquals(1, changes)
        assertTrue(!horse.isChecked)
    }

    @Test
    fun aPieceTakesOneOfTheSameRankOrWeakerButNotAStrongerOne() {
        val chariot = put(5, 4)
        val horse = put(6, 13)
        move(5, 6)
        assertSame("a chariot (4) can't take a horse (3)", horse, board[6])
        val otherChariot = put(9, 14)
        move(5, 9)
        assertSame(chariot, board[9])
        assertEquals(listOf(otherChariot), eaten)
        val ownPiece = put(10, 2)
        move(9, 10)
        assertSame("an own piece is selected, not taken", ownPiece, board[10])
        assertTrue(ownPiece.isChecked)
    }

    @Test
    fun theSoldierTakesTheGeneralButTheGeneralNotTheSoldier() {
        val general = put(0, 0)
        val enemySoldier = put(1, 16)
        move(0, 1)
        assertSame(enemySoldier, board[1])
        assertSame(general, board[0])
        val soldier = put(4, 6)
        val enemyGeneral = put(8, 10)
        move(4, 8)
        assertSame(soldier, board[8])
        assertEquals(listOf(enemyGeneral), eaten)
    }

    @Test
    fun theCannonTakesOnlyByJumpingExactlyOnePieceAndStepsLikeTheOthers() {
        val cannon = put(0, 5)
        val screen = put(1, 3, open = false)
        put(2, 12)
        move(0, 1)
        assertSame("a cannon can't take next to it", screen, board[1])
        put(3, 11)
        move(0, 3)
        assertSame("two pieces between stop it", cannon, board[0])
        // With square 2 cleared only square 1 lies between the cannon on 0 and the piece on 3, so
        // the jumping take now succeeds.
        board[2] = null
        val target = board[3]!!
        move(0, 3)
        assertSame(cannon, board[3])
        assertNull(board[0])
        assertEquals(listOf(target), eaten)
        move(3, 7)
        assertSame("it steps onto an empty square like any piece", cannon, board[7])
    }

    @Test
    fun tapsOutOfTurnAreRefusedWithAToast() {
        val closed = put(5, 3, open = false)
        view.myTurn = false
        view.tap(5)
        assertTrue(!closed.isOpen)
        assertEquals("请等待对方操作", ShadowToast.getTextOfLatestToast())
    }
}
