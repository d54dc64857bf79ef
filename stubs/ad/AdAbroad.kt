// Stand-in for the maker's ad SDK wrapper, which can't be had here: an ad that loads at once and rewards when shown.
package ad

import android.app.Activity

class AdConfig

class AdAbroad(val config: AdConfig) {
    private var loaded = false

    fun loadAd(activity: Activity, onLoaded: () -> Unit) {
        loaded = true
        onLoaded()
    }

    /** Shows a loaded ad; [onRewarded] runs once it has been watched. */
    fun showAd(activity: Activity, onRewarded: () -> Unit) {
        if (loaded) {
            loaded = false
            onRewarded()
        }
    }
}
