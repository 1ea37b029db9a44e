/*
 * Click callback that ignores the clicked view and posts an OpenWebActivityEvent for the
 * advertisement it was built with to the default EventBus.
 */
package com.weldero.app.ui.show.holder

import android.view.View
import com.weldero.app.data.show.model.AdvertisementModel
import com.weldero.app.event.OpenWebActivityEvent
import org.greenrobot.eventbus.EventBus

internal class AdvertisementClickHandler(private val advertisementModel: AdvertisementModel) : (View?) -> Unit {
    override fun invoke(view: View?) {
        EventBus.getDefault().post(OpenWebActivityEvent(advertisementModel))
    }
}
