/*
 * Holds mutable address parts from nation down to street number, each of which may be null.
 */
package com.zenvirex.baselib.beans

data class AddressComponentBean(
    var nation: String?,
    var province: String?,
    var city: String?,
    var district: String?,
    var street: String?,
    var street_number: String?
)
