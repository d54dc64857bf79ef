/*
 * Checks that a laid-out BallView keeps asking to redraw on its own: after its invalidation flag
 * is cleared, 100 ms of main-looper time must invalidate it again.
 */
package com.solrevia.chinesechess.views

import com.solrevia.chinesechess.views.loadingballs.BallView
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class BallViewTest {
    @Test
    fun withoutChaseLoopingTheBallsStillRunAlongTheirPath() {
        val view = BallView(RuntimeEnvironment.getApplication(), null)
        view.layout(0, 0, 200, 100)
        // Drops any invalidation from construction and layout, so only requests made while the
        // looper runs count.
        shadowOf(view).clearWasInvalidated()
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        assertTrue(shadowOf(view).wasInvalidated())
    }
}
