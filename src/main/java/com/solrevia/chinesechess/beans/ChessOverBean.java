/*
 * Holds loser and winner unique ID strings and an int multiple. Values can only be set here, since
 * the class has no getters.
 */
package com.solrevia.chinesechess.beans;

public class ChessOverBean {
    private String loser_uniqueid;
    private String winner_uniqueid;
    private int multiple;

    public void setLoserUniqueid(String loser_uniqueid) {
        this.loser_uniqueid = loser_uniqueid;
    }

    public void setWinnerUniqueid(String winner_uniqueid) {
        this.winner_uniqueid = winner_uniqueid;
    }

    public void setMultiple(int multiple) {
        this.multiple = multiple;
    }
}
