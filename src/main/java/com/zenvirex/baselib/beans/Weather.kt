/*
 * Mutable weather entry; every field has a default, so no-argument construction works.
 */
package com.zenvirex.baselib.beans

data class Weather(
    var id: Int = 0,
    var main: String? = null,
    var description: String? = null,
    var icon: String? = null
)
