/*
 * Feeds a RecyclerView with the pieces in eatenChessList, showing each one either as its name in
 * text or as a tinted image, depending on chessFace. onCreateViewHolder picks the row layout from
 * chessFace, and onBindViewHolder fills the view that matches it. So chessFace and chessType need
 * to be set before rows are created, and every row takes the same colour from chessType.
 */
package com.solrevia.chinesechess.ui

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.chess.PieceUtils

import com.solrevia.chinesechess.R
import com.solrevia.chinesechess.beans.ChessBean
import com.solrevia.chinesechess.views.ChessView

class EatenChessAdapter(var eatenChessList: List<ChessBean.DataBean>) : RecyclerView.Adapter<EatenChessAdapter.Holder>() {

    /**
     * Read both when a row is created and when it is bound, so the layout a holder was inflated
     * with and the branch that binds it agree only if this value stays the same in between.
     */
    var chessFace = ChessView.FACE_IMAGE
    var chessType = ChessView.PLAYER_RED

    /**
     * Both views are looked up whatever layout was inflated, but binding only touches the one that
     * matches chessFace.
     */
    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val eatenChessText = itemView.findViewById<TextView>(R.id.eatenChessText)
        val eatenChessImage = itemView.findViewById<ImageView>(R.id.eatenChessImg)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        if (chessFace == ChessView.FACE_TEXT) {
            // Text is red under PLAYER_RED and black otherwise. Images get a white or black tint
            // instead.
            val textColor = if (chessType == ChessView.PLAYER_RED) Color.RED else Color.BLACK
            holder.eatenChessText.setTextColor(textColor)
            // PieceUtils maps the piece's type code to the name shown; line rows get this text and
            // no image.
            holder.eatenChessText.setText(PieceUtils.getPieceName(eatenChessList[position].type))

        } else {
            val imageColor = if (chessType == ChessView.PLAYER_RED) Color.WHITE else Color.BLACK
            holder.eatenChessImage.setColorFilter(imageColor)
            holder.eatenChessImage.setImageResource(PieceUtils.getPieceResId(eatenChessList[position].type))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = if (chessFace == ChessView.FACE_TEXT) {
            LayoutInflater.from(parent.context).inflate(R.layout.eaten_chess_line, parent, false)
        } else {
            LayoutInflater.from(parent.context).inflate(R.layout.eaten_chess_circle, parent, false)
        }
        return Holder(view)
    }

    override fun getItemCount(): Int {
        return eatenChessList.size
    }
}
