// Stand-in for Anko's support-v4 helpers (org.jetbrains.anko.support.v4) on support Fragments.
package org.jetbrains.anko.support.v4

import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.support.v4.app.Fragment
import android.widget.Toast

val Fragment.defaultSharedPreferences: SharedPreferences
    get() = PreferenceManager.getDefaultSharedPreferences(activity)

fun Fragment.toast(message: CharSequence) = Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
