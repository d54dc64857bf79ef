/*
 * Wraps a sink that can be made to throw in ExceptionHandlingSink and checks that the first
 * IOException goes to the callback once, that later writes are dropped even after the delegate
 * works again, and that flush and close after the failure throw nothing.
 */
package app.sink

import java.io.IOException
import okio.Buffer
import okio.ForwardingSink
import org.junit.Assert.assertEquals
import org.junit.Test

class ExceptionHandlingSinkTest {
    @Test
    fun afterTheFirstIOExceptionLaterWritesAreSkippedAndReportedOnce() {
        val written = Buffer()
        var failNext = false
        val flaky = object : ForwardingSink(written) {
            override fun write(source: Buffer, byteCount: Long) {
                if (failNext) throw IOException("disk full")
                super.write(source, byteCount)
            }
        }
        val errors = ArrayList<String?>()
        val sink = ExceptionHandlingSink(flaky) { errors.add(it.message) }
        sink.write(Buffer().writeUtf8("one "), 4)
        failNext = true
        sink.write(Buffer().writeUtf8("two "), 4)
        failNext = false
        val later = Buffer().writeUtf8("three")
        // The delegate would accept this write, yet it must not arrive.
        sink.write(later, 5)
        sink.flush()
        sink.close()
        assertEquals("one ", written.readUtf8())
        assertEquals("a skipped write still takes its bytes", 0, later.size)
        assertEquals(listOf("disk full"), errors)
    }
}
