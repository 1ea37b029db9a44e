/*
 * Displays a user's live-show statistics (fan count, total commission and total viewers), or an
 * empty-board message when the user has never gone live. All rendering happens in the userModel
 * setter, so the layout inflated in initView must exist before a user is assigned. The three title
 * setters only relabel the captions from string resources.
 */
package com.weldero.app.view.layout

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.weldero.app.R
import com.weldero.app.data.user.model.UserModel

class LiveShowDataBoardLayout : FrameLayout {
    var userModel: UserModel? = null
        set(new) {
            // Null assignments are ignored, so the field keeps its previous user and the views are
            // left untouched.
            if (new != null) {
                field = new
                if (new.hadLiveShowOnce) {
                    // INVISIBLE rather than GONE keeps the space of both panels while only one of
                    // them is shown.
                    findViewById<TextView>(R.id.emptyBoardTextView).visibility = View.INVISIBLE
                    findViewById<LinearLayout>(R.id.boardContentLayout).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.totalNumberOfFansTextView).text = new.fansCount.toString()
                    try {
                        // sumCommission is parsed as text and scaled by 10000 with one decimal:
                        // 25000 becomes 2.5W and 12345 becomes 1.2W. 9999 is shown unchanged, and
                        // a non-numeric value lands in the catch and is shown raw.
                        val comission = new.sumCommission.toDouble()
                        if (comission >= 10000) {
                            findViewById<TextView>(R.id.sumCommissionTextView).text = String.format("%.1fW", comission/10000)
                        } else {
                            findViewById<TextView>(R.id.sumCommissionTextView).text = new.sumCommission.toString()
                        }
                    } catch (numberEx: NumberFormatException) {
                        findViewById<TextView>(R.id.sumCommissionTextView).text = new.sumCommission
                    }

                    findViewById<TextView>(R.id.sumViewerCountTextView).text = new.sumViewerCount

                } else {
                    findViewById<TextView>(R.id.emptyBoardTextView).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.boardContentLayout).visibility = View.INVISIBLE
                }
            }
        }

    constructor(context: Context?) : super(context) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    fun initView() {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.layout_live_show_data_board, this)
    }

    /**
     * Takes a string resource id and replaces the caption above the fan count.
     */
    fun setTotalNumberOfFansTitle(stringId: Int) {
        findViewById<TextView>(R.id.totalNumberOfFansTitleTextView).text = context.getString(stringId)
    }

    fun setSumCommissionTitle(stringId: Int) {
        findViewById<TextView>(R.id.sumCommissionTitleTextView).text = context.getString(stringId)
    }

    fun setSumViewerCountTitle(stringId: Int) {
        findViewById<TextView>(R.id.sumViewerCountTitleTextView).text = context.getString(stringId)
    }


}
