/*
 * Immutable latitude/longitude pair with no defaults, so both values must be given.
 */
package com.zenvirex.baselib.beans

data class LocationIpBean(
    val lat: Double,
    val lng: Double,
)
