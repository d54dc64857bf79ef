/*
 * Groups one location's coordinates, address text, formatted and component breakdowns, ad_info,
 * references and pois; poi_count is stored separately, not derived from pois.
 */
package com.zenvirex.baselib.beans

data class LocationDetailBean(
    var location: LocationBean? = null,
    var address: String? = null,
    var formatted_addresses: FormattedAddressesBean? = null,
    var address_component: AddressComponentBean? = null,
    var ad_info: AdInfoBean? = null,
    var address_reference: AddressReferenceBean? = null,
    var poi_count: Int = 0,
    var pois: List<PoisBean>? = null
)
