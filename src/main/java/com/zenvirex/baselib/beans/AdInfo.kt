/*
 * Holds one place's administrative names and numeric adcode, all required and read-only.
 */
package com.zenvirex.baselib.beans

data class AdInfo(
    val adcode: Int,
    val city: String,
    val district: String,
    val nation: String,
    val province: String
)
