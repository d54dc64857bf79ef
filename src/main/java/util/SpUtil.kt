package util

import android.content.Context
import androidx.core.content.edit
import prefs.PreferencesBase

/** The base library's stored settings. */
class SpUtil(context: Context) : PreferencesBase(context) {
    /** How many ad config checks have failed; 11 once a config allowed ads. */
    var adConfigCheckCount: Int
        get() = preferences.getInt("KeyAdConfigCheckCount", 0)
        set(value) = preferences.edit { putInt("KeyAdConfigCheckCount", value) }
}
