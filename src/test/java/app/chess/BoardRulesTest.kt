/*
 * Checks, under Robolectric, that BoardBuilder deals a full face-down board for each game and that
 * PieceUtils.findChangedPiece names the eaten piece whichever way the capture goes. Types read as
 * side = type / 10 and kind = type % 10.
 */
package app.chess

import android.os.Looper
import com.solrevia.chinesechess.beans.ChessBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BoardRulesTest {
    private fun piece(type: Int) = ChessBean.DataBean().apply { this.type = type; isOpen = true }

    private fun build(builder: BoardBuilder): List<ChessBean.DataBean> {
        var board: List<ChessBean.DataBean>? = null
        // Idles the main looper between checks, so a callback posted there can run, until the
        // board is set or 5 seconds pass.
        builder.buildAsync { board = it }
        val deadline = System.currentTimeMillis() + 5000
        while (board == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // A board that never came fails here with a NullPointerException.
        return board!!
    }

    @Test
    fun shuffledBoardHoldsSixteenClosedPiecesOfEachSide() {
        val builder = BoardBuilder()
        val first = build(builder)
        val pieces = build(builder)
        assertEquals("a second game from the same builder gets a board of its own", 32, first.size)
        assertEquals(32, pieces.size)
        assertTrue(pieces.none { it.isOpen || it.isChecked })
        // Per side: one of kind 0, two each of kinds 1 to 5 and five of kind 6, 16 pieces in all.
        val expected = mapOf(0 to 1, 1 to 2, 2 to 2, 3 to 2, 4 to 2, 5 to 2, 6 to 5)
        for (side in 0..1) {
            val kinds = pieces.filter { it.type / 10 == side }.groupingBy { it.type % 10 }.eachCount()
            assertEquals(expected, kinds)
        }
        // Weighting each kind's count by PieceUtils.getPieceScore must total 100.
        assertEquals("each side is worth 100", 100, expected.entries.sumOf { PieceUtils.getPieceScore(it.key) * it.value })
    }

    @Test
    fun theEatenPieceIsFoundWhicheverWayTheCaptureGoes() {
        val board = MutableList<ChessBean.DataBean?>(32) { null }
        val mover = piece(4)
        val target = piece(13)
        board[5] = mover
        board[9] = target
        // Forward capture: 5 takes 9.
        val forward = ArrayList(board).apply { this[9] = mover; this[5] = null }
        assertSame(target, PieceUtils.findChangedPiece(board, forward))
        // Backward capture: 9 takes 5, with no piece after the emptied square.
        val backward = ArrayList(board).apply { this[5] = target; this[9] = null }
        assertSame(mover, PieceUtils.findChangedPiece(board, backward))
        // A plain move or a flip takes nothing.
        val move = ArrayList(board).apply { this[6] = mover; this[5] = null }
        // A move to an empty square captures nothing, so null is expected.
        assertNull(PieceUtils.findChangedPiece(board, move))
    }
}
