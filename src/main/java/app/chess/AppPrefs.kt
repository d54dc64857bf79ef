/*
 * App preferences built on PreferencesBase: both display flags are always true, and the user ID is
 * computed once per instance.
 */
package app.chess

import android.content.Context
import androidx.core.content.edit
import java.util.UUID
import prefs.PreferencesBase

class AppPrefs(context: Context) : PreferencesBase(context) {

    private val userUuidKey = "KeyUserUUID"

    /** Stable per-user UUID persisted in SharedPreferences. */
    private val uuidLazy: String by lazy {
        val sp = preferences

        // When no value is stored, a new random UUID is saved, so later instances read back the
        // same ID.
        sp.getString(userUuidKey, null) ?: UUID.randomUUID().toString().also {
            sp.edit {
                putString(userUuidKey, it)
            }
        }
    }

    private val adInfoKey = "KeyNeedShowAdInfo"

    fun getUuid(): String {
        return uuidLazy
    }

    fun shouldShowAd(): Boolean = true

    fun shouldShowPrivacyInfo(): Boolean = true
}
