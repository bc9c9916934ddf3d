package com.allalia.chit2021.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * Holds the app's private preferences file.
 */
class SP(context: Context) {
    val preferences: SharedPreferences =
            context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
}
