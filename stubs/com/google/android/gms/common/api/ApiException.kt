// Stand-in for play-services-base's ApiException, which can't be had here: a failed Google API call and its status code.
package com.google.android.gms.common.api

class ApiException(val statusCode: Int) : Exception("$statusCode")
