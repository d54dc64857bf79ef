package com.solrevia.chinesechess.beans

import android.os.Parcel
import android.os.Parcelable

/**
 * @info //app數據對象
 */
data class UserInfoBean (
    var user_score: Int = 0,
    var user_name: String? = null,
    var user_uniqueid: String? = null,
    var user_head_url: String? = null,
    var house_owner_id: String? = null
): Parcelable {
    /**
     * Reads must follow writeToParcel's order: the score, then four strings. Reordering either
     * side shifts values into the wrong fields.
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
        parcel.writeInt(user_score)
        parcel.writeString(user_name)
        parcel.writeString(user_uniqueid)
        parcel.writeString(user_head_url)
        parcel.writeString(house_owner_id)
    }

    companion object CREATOR : Parcelable.Creator<UserInfoBean> {
        override fun createFromParcel(parcel: Parcel): UserInfoBean {
            return UserInfoBean(parcel)
        }

        /**
         * The slots stay null until the framework fills them.
         */
        override fun newArray(size: Int): Array<UserInfoBean?> {
            return arrayOfNulls(size)
        }
    }
}
