/*
 * Holds a user's score, name, unique id, head image URL and house owner id. Gson maps the JSON
 * keys named in SerializedName onto these fields, and Parcelable lets the object travel through
 * Android Intents and Bundles.
 */
package com.solrevia.chinesechess.beans

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * @info //app數據對象
 */
data class UserInfoBean (
    @SerializedName("user_score") var userScore: Int = 0,
    @SerializedName("user_name") var userName: String? = null,
    @SerializedName("user_uniqueid") var userUniqueid: String? = null,
    @SerializedName("user_head_url") var userHeadUrl: String? = null,
    @SerializedName("house_owner_id") var houseOwnerId: String? = null
): Parcelable {
    /**
     * Reads the values in exactly the order writeToParcel writes them, an int then four strings;
     * changing one order without the other shifts every field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(userScore)
        parcel.writeString(userName)
        parcel.writeString(userUniqueid)
        parcel.writeString(userHeadUrl)
        parcel.writeString(houseOwnerId)
    }

    /**
     * Android looks up this CREATOR to rebuild instances; newArray returns a null-filled array of
     * the requested size.
     */
    companion object CREATOR : Parcelable.Creator<UserInfoBean> {
        override fun createFromParcel(parcel: Parcel): UserInfoBean {
            return UserInfoBean(parcel)
        }

        override fun newArray(size: Int): Array<UserInfoBean?> {
            return arrayOfNulls(size)
        }
    }
}
