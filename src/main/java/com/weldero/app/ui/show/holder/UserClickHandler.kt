/*
 * Click callback that posts an EnterLiveShowEvent for its stored live show to the default EventBus
 * and ignores the view argument.
 */
package com.weldero.app.ui.show.holder

import android.view.View
import com.weldero.app.data.show.model.LiveShowModel
import com.weldero.app.event.EnterLiveShowEvent
import org.greenrobot.eventbus.EventBus

internal class UserClickHandler(private val liveShowModel: LiveShowModel) : (View?) -> Unit {
    override fun invoke(view: View?) {
        EventBus.getDefault().post(EnterLiveShowEvent(liveShowModel))
    }
}
