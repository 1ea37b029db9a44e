/*
 * Shows a single system message without animation, choosing the actor layout or the plain layout
 * at construction; assigning systemMessageModel writes its text into the message view.
 */
package com.weldero.app.view.layout

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.weldero.app.R
import com.weldero.app.ui.show.viewmodel.SystemMessageViewModel
import com.weldero.app.util.inflateLayout

class SystemMessageLayout : FrameLayout {
    var systemMessageModel :SystemMessageViewModel? = null
          set(value) {
              field = value
              // A null model is stored but leaves the previously shown text in place.
              if (value != null)
                  findViewById<TextView>(R.id.messageTextView).text = value.systemMessage

          }

    constructor(context: Context?, forActor : Boolean) : super(context) {
        setupView(forActor)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        // Views built from XML always get the plain layout, since forActor defaults to false.
        setupView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setupView()
    }

    fun setupView(forActor: Boolean = false){
        if (forActor)
            this.inflateLayout(R.layout.layout_system_message_for_actor,true)
        else
            this.inflateLayout(R.layout.layout_system_message,true)
    }
}
