package app.chess

import android.os.Handler
import com.solrevia.chinesechess.beans.ChessBean
import java.util.ArrayList
import java.util.Random

/**
 * Builds a randomly shuffled list of all 32 pieces, each one closed and unchecked.
 * The first 16 pieces get the base types, the other 16 the same types plus 10.
 */
class BoardBuilder {
    private val mainHandler = Handler()
    private val random = Random(System.currentTimeMillis())

    /** @param onBuildListener invoked through [mainHandler] with the shuffled board. */
    private fun buildBoard(onBuildListener: (List<ChessBean.DataBean>) -> Unit) {
        val remaining: MutableList<ChessBean.DataBean> = ArrayList()
        val board: MutableList<ChessBean.DataBean> = ArrayList()
        for (i in 0..31) {
            val bean = ChessBean.DataBean()
            bean.isOpen = false
            bean.isChecked = false
            // Later half reuses the base types shifted by 10, e.g. i=17 gives getBaseType(1)+10 =
            // 11.
            bean.type = if (i < 16) getBaseType(i) else getBaseType(i % 16) + 10
            remaining.add(bean)
        }
        // Draw the pieces one by one at random until none remain
        for (i in 32 downTo 1) {
            // nextInt(i) yields 0..i-1, which matches the list size as it shrinks from 32 to 1.
            val index = random.nextInt(i)
            board.add(remaining[index])
            remaining.removeAt(index)
        }
        // The Handler was created with the constructing thread's Looper, so the listener runs
        // there and not on the build thread.
        mainHandler.post { onBuildListener(board) }
    }

    // 0 stays 0, 1..10 map to the pairs 1..5, everything else is 6
    private fun getBaseType(i: Int): Int {
        if (i == 0) return 0
        val f = when (i) {
            in 1..10 -> 1
            else -> 6
        }
        // Pairs share a type, e.g. 1,2 give 1, 9,10 give 5, and 11..15 give 6.
        return if (f == 1) (i + 1) / 2 else 6
    }

    fun buildAsync(onBuildListener: (List<ChessBean.DataBean>) -> Unit) {
        Thread { buildBoard(onBuildListener) }.start()
    }
}
