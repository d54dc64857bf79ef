/*
 * Holds a location lookup response: status code, message, request id and optional detail result.
 */
package com.zenvirex.baselib.beans

data class LocationDecodeBean(
    var status: Int = 0,
    var message: String? = null,
    var request_id: String? = null,
    var result: LocationDetailBean? = null
    )
