package com.zenvirex.baselib.beans

/**
 * Only s is required; tz and v may be null, as in the sample below.
 */
data class TimeBean(
    val s: String,
    var tz: String?,
    var v: Long?
)
/**
 *
 * {"s": "2018-09-19T10:31:55+08:00", "tz": "Asia\/Shanghai", "v": 1537324316334}
 */
