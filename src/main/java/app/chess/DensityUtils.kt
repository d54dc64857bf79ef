package app.chess

import android.content.res.Resources

object DensityUtils {
    /** Converts density-independent pixels to pixels, rounded to the nearest whole pixel. */
    fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
