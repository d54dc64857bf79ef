/*
 * Holds app settings: flavor, short name, ad toggle and version code; only flavor is nullable.
 */
package com.zenvirex.baselib.beans

data class AppConfigBean(
    val flavor: String?,
    val app_short_name: String,
    val show_ad: Boolean,
    val version_code: Int
)
