/*
 * Immutable record that pairs an IP string with its ad info and location.
 */
package com.zenvirex.baselib.beans

data class Result(
    val ad_info: AdInfo,
    val ip: String,
    val location: LocationIpBean
)
