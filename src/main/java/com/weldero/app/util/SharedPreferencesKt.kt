/*
 * Stores the session in SharedPreferences and reads it back: the user model and passport as Gson
 * JSON, a plain ticket string, and an unread message count. Every write calls commit, so it
 * finishes before the call returns.
 */
package com.weldero.app.util

import android.content.SharedPreferences
import com.google.gson.Gson
import com.weldero.app.constant.PrefKey
import com.weldero.app.data.user.model.UserModel
import com.weldero.app.data.user.result.UserPassportInfoResult
import com.weldero.app.event.NotifyMessageCountChangeEvent
import org.greenrobot.eventbus.EventBus

fun <T: Any> SharedPreferences.putModel(key: String, model: T) {
    // The stored key joins the given key and the model's full class name, e.g.
    // "USER_MODEL-com.weldero.app.data.user.model.UserModel", which the getters rebuild.
    edit().putString("$key-${model::class.java.name}", Gson().toJson(model)).commit()
}

fun SharedPreferences.putUserModel(userModel: UserModel) {
    putModel("USER_MODEL", userModel)
}

fun SharedPreferences.getUserModel(): UserModel? {
    val data = getString("USER_MODEL-${UserModel::class.java.name}", null)

    // When the key is missing, data is null and Gson returns null rather than throwing.
    return Gson().fromJson(data, UserModel::class.java)
}

fun SharedPreferences.clearPreferences() {
    // Clears every key, including the ticket and the message count.
    edit().clear().commit()
}

fun SharedPreferences.putTicket(ticket: String) {
    edit().putString("TICKET", ticket).commit()
}

fun SharedPreferences.getTicket(): String? {
    return getString("TICKET", null)
}

fun SharedPreferences.putUserPassport(userPassport: UserPassportInfoResult) {
    putModel("USER_PASSPORT", userPassport)
}

fun SharedPreferences.getUserPassport(): UserPassportInfoResult? {
    val data = getString("USER_PASSPORT-${UserPassportInfoResult::class.java.name}", null)

    return Gson().fromJson(data, UserPassportInfoResult::class.java)
}


fun SharedPreferences.putNotifyMessageCount(integer: Int?) {
    // A null count is ignored; otherwise the count is saved first and the change event posted
    // after.
    integer?.apply {
        edit().putInt(PrefKey.NOTIFY_MESSAGE_COUNT.name, integer).commit()
        EventBus.getDefault().post(NotifyMessageCountChangeEvent(integer))
    }
}

fun SharedPreferences.getNotifyMessageCount(): Int {
    // Returns 0 until a count has been stored.
    return getInt(PrefKey.NOTIFY_MESSAGE_COUNT.name, 0)
}
