/*
 * Payload of the chess_start message. Gson uses the snake_case field names as JSON keys, and
 * user_info has no setter, so only parsing fills it.
 */
package com.solrevia.chinesechess.Beans;

public class ChessStartBean {

    private String user_uniqueid;
    private UserInfoBean user_info;

    public UserInfoBean getUserInfo() {
        return user_info;
    }


    public void setUserUniqueid(String userUniqueid) {
        this.user_uniqueid = userUniqueid;
    }

    public String getUserUniqueid() {
        return user_uniqueid;
    }
}
