/*
 * Gson reads the JSON key "1h", which is not a valid Kotlin name, into value.
 */
package com.zenvirex.baselib.beans

import com.google.gson.annotations.SerializedName

data class OneHour(
    @field:SerializedName("1h")
    val value: Float?
)
