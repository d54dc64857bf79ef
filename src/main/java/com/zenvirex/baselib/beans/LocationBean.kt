/*
 * Mutable latitude/longitude pair whose no-argument form defaults both values to 0.0.
 */
package com.zenvirex.baselib.beans

data class LocationBean(
    var lat: Double = 0.0,
    var lng: Double = 0.0,
)
