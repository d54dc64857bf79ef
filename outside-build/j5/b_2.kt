/*
 * Platform variant, available only when i_2.c.h() holds and the device runs API 29 or later, that
 * routes socket setup through the k5 adapters. Each call picks the first adapter whose a() accepts
 * the socket: e passes setup to that adapter's d(), and h reads back through its c(). When no
 * adapter matches, e does nothing and h returns null.
 */
package j5

import android.os.Build
import android.security.NetworkSecurityPolicy
import k5.j_2
import k5.k_2
import javax.net.ssl.SSLSocket
import javax.net.ssl.X509TrustManager

class b_2 : i_2() {
    // Socket adapters that report themselves as supported
    private val d = listOf<k_2?>(
        k5.a_2.a.a(),
        j_2(k5.f_2.g.d()),
        j_2(k5.i_2.b.a()),
        j_2(k5.g_2.b.a()),
    ).filter { it?.b() == true }.filterNotNull()

    /**
     * Falls back to the superclass when k5.b_2.d.a yields null.
     */
    override fun c(trustManager: X509TrustManager): m5.c_2 =
        k5.b_2.d.a(trustManager)
            ?: super.c(trustManager)

    override fun e(
        sslSocket: SSLSocket,
        hostname: String?,
        protocols: List<*>,
    ) {
        d.firstOrNull { it.a(sslSocket) }?.d(sslSocket, hostname, protocols)
    }

    override fun h(sslSocket: SSLSocket): String? =
        d.firstOrNull { it.a(sslSocket) }?.c(sslSocket)

    override fun j(hostname: String): Boolean =
        NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(hostname)

    companion object a_2 {
        private val e = i_2.c.h() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

        /** Returns a new instance only when supported (API 29 or later). */
        fun a(): i_2? = if (b()) b_2() else null

        fun b(): Boolean = e
    }
}
