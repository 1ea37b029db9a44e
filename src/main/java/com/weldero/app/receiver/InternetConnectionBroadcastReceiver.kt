/*
 * Turns every broadcast it receives into a new NetworkChangeEvent on the default EventBus,
 * ignoring the context and the intent.
 */
package com.weldero.app.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.weldero.app.event.NetworkChangeEvent
import org.greenrobot.eventbus.EventBus

class InternetConnectionBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        EventBus.getDefault().post(NetworkChangeEvent())
    }
}
