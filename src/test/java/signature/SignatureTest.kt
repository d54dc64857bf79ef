/*
 * Checks that the cache key types compare and hash by what they wrap and write matching bytes into
 * a disk cache key. digest hashes whatever a lambda feeds a SHA-256 MessageDigest, so a key's
 * output can be compared with known input. withUiMode builds contexts that differ only in the
 * night flag.
 */
package signature

import android.content.res.Configuration
import java.security.MessageDigest
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SignatureTest {
    private fun digest(update: (MessageDigest) -> Unit) = MessageDigest.getInstance("SHA-256").also(update).digest()

    private fun withUiMode(night: Int) = RuntimeEnvironment.getApplication().createConfigurationContext(
        Configuration().apply { uiMode = Configuration.UI_MODE_TYPE_NORMAL or night })

    @Test
    fun cacheKeysFollowWhatTheyWrap() {
        assertEquals(ObjectKey("a"), ObjectKey("a"))
        assertEquals(ObjectKey("a").hashCode(), ObjectKey("a").hashCode())
        assertNotEquals(ObjectKey("a"), ObjectKey("b"))
        // ObjectKey("a") must feed the digest the same bytes as "a".toByteArray(), and
        // EmptySignature must feed it nothing.
        assertArrayEquals(digest { it.update("a".toByteArray()) }, digest { ObjectKey("a").updateDiskCacheKey(it) })
        assertArrayEquals(digest { }, digest { EmptySignature.getInstance().updateDiskCacheKey(it) })
        val app = RuntimeEnvironment.getApplication()
        // The same context must give back the very same signature instance.
        assertSame(AppVersionSignature.getSignature(app), AppVersionSignature.getSignature(app))
        val day = UiModeSignature.create(withUiMode(Configuration.UI_MODE_NIGHT_NO))
        assertEquals(day, UiModeSignature.create(withUiMode(Configuration.UI_MODE_NIGHT_NO)))
        assertEquals(day.hashCode(), UiModeSignature.create(withUiMode(Configuration.UI_MODE_NIGHT_NO)).hashCode())
        val night = UiModeSignature.create(withUiMode(Configuration.UI_MODE_NIGHT_YES))
        assertNotEquals(day, night)
        assertNotEquals(digest { day.updateDiskCacheKey(it) }.toList(), digest { night.updateDiskCacheKey(it) }.toList())
    }
}
