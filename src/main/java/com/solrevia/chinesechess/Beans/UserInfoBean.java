/*
 * Holds a player's id, name, avatar URL and score. It is passed between screens as a Parcelable
 * and parsed from server JSON, where Gson reads the snake_case field names as keys. The score has
 * only a getter, so it is set only by parsing or unparceling.
 */
package com.solrevia.chinesechess.Beans;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfoBean implements Parcelable {

    private String user_uniqueid;

    private String user_name;
    private String user_head_url;
    private int user_score;

    public UserInfoBean() {

    }

    public String getUserHeadUrl() {
        return user_head_url;
    }

    public void setUserHeadUrl(String user_head_url) {
        this.user_head_url = user_head_url;
    }

    public int getUserScore() {
        return user_score;
    }

    public void setUserName(String user_name) {
        this.user_name = user_name;
    }

    public String getUserName() {
        return user_name;
    }

    public void setUserUniqueid(String user_uniqueid) {
        this.user_uniqueid = user_uniqueid;
    }

    public String getUserUniqueid() {
        return user_uniqueid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel constructor reads the fields back in this exact order: score, name, id, then
        // avatar URL. Changing one side without the other scrambles the fields.
        dest.writeInt(this.user_score);
        dest.writeString(this.user_name);
        dest.writeString(this.user_uniqueid);
        dest.writeString(this.user_head_url);
    }

    protected UserInfoBean(Parcel in) {
        this.user_score = in.readInt();
        this.user_name = in.readString();
        this.user_uniqueid = in.readString();
        this.user_head_url = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild instances, as getParcelableExtra does when the chess
     * screen reads its opponent.
     */
    public static final Parcelable.Creator<UserInfoBean> CREATOR = new Parcelable.Creator<UserInfoBean>() {
        @Override
        public UserInfoBean createFromParcel(Parcel source) {
            return new UserInfoBean(source);
        }

        @Override
        public UserInfoBean[] newArray(int size) {
            return new UserInfoBean[size];
        }
    };
}
