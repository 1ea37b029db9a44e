/*
 * Report button row. Setting reasons labels the button with the first value and makes a click post
 * a ReportEvent with the first key. showCancelButton turns the same button into a cancel button on
 * mrb_pink_bg that posts CloseReportEvent.
 */
package com.weldero.app.ui.show.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.weldero.app.R
import com.weldero.app.event.ReportEvent
import com.weldero.app.util.inflateLayout
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.onClick

class ReportViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    companion object Factory {
        fun create(parent: ViewGroup): ReportViewHolder {
            return ReportViewHolder(parent.inflateLayout(R.layout.recycler_item_report))
        }
    }

    var reasons: Map<String, String> = emptyMap()
        set(value) {
            field = value

            // An empty map makes first() throw NoSuchElementException, and which entry counts as
            // first follows the map's iteration order.
            itemView.findViewById<Button>(R.id.reportBtn).text = reasons.values.first()
            itemView.findViewById<Button>(R.id.reportBtn).onClick {
                // reasons is read when the click happens, so the current map's first key is sent.
                EventBus.getDefault().post(ReportEvent(reasons.keys.first()))
            }
        }

    fun showCancelButton() {
        itemView.findViewById<Button>(R.id.reportBtn).text = itemView.context.getString(R.string.cancel)
        itemView.findViewById<Button>(R.id.reportBtn).background = itemView.context.resources.getDrawable(R.drawable.mrb_pink_bg)

        // This replaces the report listener, so the button stops posting ReportEvent until reasons
        // is set again.
        itemView.findViewById<Button>(R.id.reportBtn).onClick(CloseReportClickHandler)
    }
}
