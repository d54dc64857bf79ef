package prefs

import android.content.Context
import android.content.SharedPreferences

/**
 * Base of the app's preference stores: the app's default SharedPreferences file.
 */
open class PreferencesBase(context: Context) {
    val preferences: SharedPreferences =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
}
