/*
 * Checks that SharedPref's helpers store and read the default preferences file, named after the
 * package plus "_preferences", and separate named files. Helper writes are checked by opening the
 * same files directly with getSharedPreferences. Robolectric gives each test fresh storage, so
 * both tests start from empty files.
 */
package com.alvero.forkliftdream

import android.content.Context
import com.alvero.forkliftdream.util.SharedPref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SharedPrefTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Mode 0 is MODE_PRIVATE. This handle reads the same file the default helpers write.
     */
    private val defaultFile = context.getSharedPreferences("com.alvero.forkliftdream_preferences", 0)

    @Test
    fun defaultFileRoundTripsAndGivesDefaults() {
        // A missing key reads as an empty string, 0 or false unless the caller passes its own
        // default.
        assertEquals("", SharedPref.getPreferencesString(context, "s"))
        assertEquals("d", SharedPref.getPreferencesString(context, "s", "d"))
        assertEquals(0, SharedPref.getPreferencesInt(context, "i"))
        assertFalse(SharedPref.getPreferencesBoolean(context, "b"))
        assertTrue(SharedPref.getPreferencesBoolean(context, "b", true))

        SharedPref.savePreferences(context, "s", "text")
        SharedPref.savePreferences(context, "i", 7)
        SharedPref.savePreferences(context, "b", true)
        // The float and long written here are read back through the named-file float getter, given
        // the default file's name, and through the raw handle.
        SharedPref.savePreferences(context, "f", 1.5f)
        SharedPref.savePreferences(context, "l", 9L)
        assertEquals("text", SharedPref.getPreferencesString(context, "s", "d"))
        assertEquals(7, SharedPref.getPreferencesInt(context, "i"))
        assertTrue(SharedPref.getPreferencesBoolean(context, "b", false))
        assertEquals(1.5f, SharedPref.getPreferencesAuthFloat(context, context.packageName + "_preferences", "f", 0f))
        assertEquals(9L, defaultFile.getLong("l", 0L))
    }

    @Test
    fun namedFileIsKeptApart() {
        SharedPref.savePreferences(context, "auth", "s", "text")
        SharedPref.savePreferences(context, "auth", "i", 7)
        SharedPref.savePreferences(context, "auth", "b", true)
        SharedPref.savePreferences(context, "auth", "f", 1.5f)
        SharedPref.savePreferences(context, "auth", "l", 9L)
        val auth = context.getSharedPreferences("auth", 0)
        assertEquals("text", auth.getString("s", null))
        assertEquals(7, SharedPref.getPreferencesAuthInt(context, "auth", "i", 0))
        assertTrue(auth.getBoolean("b", false))
        assertEquals(1.5f, SharedPref.getPreferencesAuthFloat(context, "auth", "f", 0f))
        assertEquals(9L, auth.getLong("l", 0L))
        // Missing keys in a named file return the caller's default, here -1 and 2.5f.
        assertEquals(-1, SharedPref.getPreferencesAuthInt(context, "auth", "missing", -1))
        assertEquals(2.5f, SharedPref.getPreferencesAuthFloat(context, "auth", "missing", 2.5f))

        // Writes to "auth" must leave the default file untouched: "s" reads as its empty default,
        // and the default file holds no entries at all.
        assertEquals("", SharedPref.getPreferencesString(context, "s"))
        assertTrue(defaultFile.all.isEmpty())
    }
}
