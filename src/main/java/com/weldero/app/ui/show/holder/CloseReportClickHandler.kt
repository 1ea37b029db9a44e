/*
 * Singleton click callback that posts a new CloseReportEvent to the default EventBus on each
 * click.
 */
package com.weldero.app.ui.show.holder

import android.view.View
import com.weldero.app.event.CloseReportEvent
import org.greenrobot.eventbus.EventBus

internal object CloseReportClickHandler : (View?) -> Unit {
    override fun invoke(view: View?) {
        EventBus.getDefault().post(CloseReportEvent())
    }
}
