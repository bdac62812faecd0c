/*
 * Wraps SharedPreferences with typed read and write helpers for strings, ints, booleans, floats
 * and longs. Overloads without an auth argument use the file named packageName plus the suffix,
 * while overloads taking auth use that string as the file name, so a value saved through one
 * family is not seen by reads through the other. Each call reopens the file by name and each write
 * commits before returning. Reads of an absent key fall back to an empty string, zero, false or
 * the caller's default.
 */
package com.alvero.forkliftdream.util

import android.content.Context
import android.content.SharedPreferences

object SharedPref {
    /**
     * The default file name is packageName + "_preferences", e.g.
     * "com.alvero.forkliftdream_preferences", which is also the name PreferenceManager uses for
     * default preferences.
     */
    private val PREF_NAME_SUFFIX = "_preferences"
    /**
     * Writes into the default file, the same one getPreferencesString reads, e.g. the FCM token
     * saved by the messaging service.
     */
    fun savePreferences(context: Context, key: String, value: String) {
        val pref = context.getSharedPreferences(context.packageName + PREF_NAME_SUFFIX, Context.MODE_PRIVATE)
        val editor = pref.edit()
        editor.putString(key, value) // Storing string
        // commit() writes to disk on the calling thread and blocks until done, so calls from the
        // main thread pause the UI for the write; its success flag is not checked.
        editor.commit() // commit changes
    }

    /**
     * Writes into the file named by auth, e.g. auth "session" stores into a file called session
     * that is separate from the default file.
     */
    fun savePreferences(context: Context, auth: String, key: String, value: String) {
        val pref = context.getSharedPreferences(auth, Context.MODE_PRIVATE)
        val editor = pref.edit()
        editor.putString(key, value) // Storing string
        editor.commit() // commit changes
    }

    fun getPreferencesString(context: Context, key: String): String {
        val pref = context.getSharedPreferences(context.packageName + PREF_NAME_SUFFIX, Context.MODE_PRIVATE)
        // A missing key returns the empty default; the Elvis operator only turns the
        // platform-typed result into a non-null String.
        return pref.getString(key, "") ?: ""
    }

    fun getPreferencesString(context: Context, key: String, default: String): String {
        val pref = context.getSharedPreferences(context.packageName + PREF_NAME_SUFFIX, Context.MODE_PRIVATE)
        // Same lookup with a caller-chosen fallback, e.g. default "none" returns "none" when the
        // key was never saved.
        return pref.getString(key, default) ?: default
    }

    fun savePreferences(context: Context, key: String, value: Int) {
        val pref = context.getSharedPreferences(context.packageName + PREF_NAME_SUFFIX, Context.MODE_PRIVATE)
        val editor = pref.edit()
        editor.putInt(key, value) // Storing int
        editor.commit() // commit changes
    }

    fun savePreferences(context: Context, auth: String, key: String, value: Int) {
        val pref = context.getSharedPreferences(auth, Context.MODE_PRIVATE)
        val editor = pref.edit()
        editor.putInt(key, value) // Storing int
        editor.commit() // commit changes
    }

    /**
     * getInt throws ClassCastException if the key holds a value of another type, such as one saved
     * through the String overload.
     */
    fun getPreferencesInt(context: Context, key: String): Int {
        val pref = context.getSharedPreferences(context.packageName + PREF_NAME_SUFFIX, Context.MODE_PRIVATE)
        // A missing key reads as 0, so an absent key and a stored 0 return the same result.
        return pref.getInt(key, 0)
    }

    /**
     * Reads from the auth-named file, returning defaultValue when the key is absent there.
     */
    fun getPreferencesAuthInt(context: Context, auth: String, key: String, defaultValue: Int): Int {
        val pref = context.getSharedPreferences(auth, Context.MODE_PRIVATE)
        return pref.getInt(key, defaultValue)
    }

    fun savePreferences(context: Context, key: String, value: Boolean) {
        val pref = context.getSharedPreferences(context.packageName + PREF_NAME_SUFFIX, Context.MODE_PRIVATE)
        val editor = pref.edit()
        editor.putBoolean(key, value) // Storing boolean - key value
        editor.commit() // commit changes
    }

    fun savePreferences(context: Context, auth: String, key: String, value: Boolean) {
        val pref = context.getSharedPreferences(auth, Context.MODE_PRIVATE)
        val editor = pref.edit()
        editor.putBoolean(key, value) // Storing boolean - key value
        editor.commit() // commit changes
    }

    fun getPreferencesBoolean(context: Context, key: String): Boolean {
        val pref = context.getSharedPreferences(context.packageName + PREF_NAME_SUFFIX, Context.MODE_PRIVATE)
        // A missing key reads as false, the same as a stored false.
        return pref.getBoolean(key, false)
    }

    fun getPreferencesBoolean(context: Context, key: String, defaultValue: Boolean): Boolean {
        val pref = context.getSharedPreferences(context.packageName + PREF_NAME_SUFFIX, Context.MODE_PRIVATE)
        return pref.getBoolean(key, defaultValue)
    }

    fun savePreferences(context: Context, key: String, value: Float) {
        val pref = context.getSharedPreferences(context.packageName + PREF_NAME_SUFFIX, Context.MODE_PRIVATE)
        val editor = pref.edit()
        editor.putFloat(key, value) // Storing float
        editor.commit() // commit changes
    }

    fun savePreferences(context: Context, auth: String, key: String, value: Float) {
        val pref = context.getSharedPreferences(auth, Context.MODE_PRIVATE)
        val editor = pref.edit()
        editor.putFloat(key, value) // Storing float
        editor.commit() // commit changes
    }

    /**
     * Reads floats from the auth-named file only; floats saved through the overload without auth
     * land in the default file instead.
     */
    fun getPreferencesAuthFloat(context: Context, auth: String, key: String, defaultValue: Float): Float {
        val pref = context.getSharedPreferences(auth, Context.MODE_PRIVATE)
        return pref.getFloat(key, defaultValue)
    }

    fun savePreferences(context: Context, key: String, value: Long) {
        val pref = context.getSharedPreferences(context.packageName + PREF_NAME_SUFFIX, Context.MODE_PRIVATE)
        val editor = pref.edit()
        editor.putLong(key, value) // Storing long - key value
        editor.commit() // commit changes
    }

    fun savePreferences(context: Context, auth: String, key: String, value: Long) {
        val pref = context.getSharedPreferences(auth, Context.MODE_PRIVATE)
        val editor = pref.edit()
        editor.putLong(key, value) // Storing long - key value
        editor.commit() // commit changes
    }
}
