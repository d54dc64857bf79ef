/*
 * Mutable record for one place entry; `_distance` defaults to 0.0 and every other field is
 * nullable.
 */
package com.zenvirex.baselib.beans

data class PoisBean(
    var id: String?,
    var title: String?,
    var address: String?,
    var category: String?,
    var location: LocationBean?,
    var ad_info: AdInfoBean?,
    var _distance: Double = 0.0,
    var _dir_desc: String?
)
