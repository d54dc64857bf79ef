/*
 * Holds one string, state, which can be read but has no setter here.
 */
package com.solrevia.chinesechess.beans;

public class StopSearchBackBean {

    private String state;

    public String getState() {
        return state;
    }
}
