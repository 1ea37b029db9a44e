/*
 * Inflates the recommended-user layout into itself from every constructor, so it works the same
 * whether built in code or from XML, with no further setup.
 */
package com.weldero.app.view.layout

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.weldero.app.R
import com.weldero.app.util.inflateLayout

class RecommendUserLayout : FrameLayout {
    constructor(context: Context?) : super(context){
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs){
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        initView()
    }

    fun initView(){
        this.inflateLayout(R.layout.layout_recommend_user,true)
    }
}
