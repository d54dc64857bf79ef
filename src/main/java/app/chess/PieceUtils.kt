package app.chess

import com.solrevia.chinesechess.R
import com.solrevia.chinesechess.beans.ChessBean

object PieceUtils {
    /**
     * Compares two piece lists of the same size element-wise. Returns the first old piece whose
     * type differs from the new one at the same index, but only once a null entry has been seen
     * in the new list; otherwise `null`.
     */
    fun findChangedPiece(chessListOld: List<ChessBean.DataBean?>, chessListNew: List<ChessBean.DataBean?>): ChessBean.DataBean? {
        // Lists of different sizes always yield null.
        if (chessListOld.size != chessListNew.size) return null
        var tmpOld: ChessBean.DataBean? = null
        var hasNull = false
        val size = chessListOld.size
        for (i in 0 until size) {
            if (chessListNew[i] == null) {
                hasNull = true
            } else if (chessListOld[i] != null) {
                if (chessListOld[i]!!.type !=
                    chessListNew[i]!!.type && tmpOld == null) {
                    tmpOld = chessListOld[i]
                }
                // A change seen before a null is returned once that null has been seen.
                if (hasNull && tmpOld != null) return tmpOld
            }
        }
        return if (hasNull) tmpOld else null
    }

    /**
     * Maps a piece type, taken modulo 10, to its image resource ID.
     * Other values get the fallback image.
     */
    @JvmStatic
    fun getPieceResId(piece: Int): Int {
        // Taking modulo 10 gives both sides one image per kind, e.g. 16 and 6 both hit the 6
        // branch.
        return when (piece % 10) {
            3 -> R.drawable.piece_horse
            6 -> R.drawable.piece_soldier
            1 -> R.drawable.piece_advisor
            0 -> R.drawable.piece_general
            5 -> R.drawable.piece_cannon
            2 -> R.drawable.piece_elephant
            4 -> R.drawable.piece_chariot
            else -> R.mipmap.ic_launcher
        }
    }

    /** Chinese character of a piece type; "E" for unknown types. */
    @JvmStatic
    fun getPieceName(piece: Int): String {
        // Uses the full type, so 0..6 and 10..16 get separate characters.
        return when (piece) {
            16 -> "卒"
            15 -> "炮"
            14 -> "車"
            13 -> "馬"
            12 -> "象"
            11 -> "士"
            10 -> "将"
            0 -> "帅"
            1 -> "仕"
            2 -> "相"
            3 -> "馬"
            4 -> "車"
            5 -> "炮"
            6 -> "兵"
            else -> "E"
        }
    }

    /** Score a base piece type is worth; each side's pieces add up to 100. */
    fun getPieceScore(type: Int): Int = when (type) {
        // Values other than 0, 6 and 1 get 5.
        0 -> 30
        6 -> 2
        1 -> 10
        else -> 5
    }
}
