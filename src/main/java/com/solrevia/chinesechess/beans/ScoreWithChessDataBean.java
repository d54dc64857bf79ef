/*
 * Holds myType, both scores and a ChessBean board as private fields.
 */
package com.solrevia.chinesechess.beans;

public class ScoreWithChessDataBean {

    private int myType;
    private int myScore;
    private int opponentScore;
    private ChessBean chessData;
}
