/*
 * Shows a pageable gift picker with page-indicator dots, the user's balance, a send button and a
 * recharge link, and it consumes every touch that reaches it. Construction inflates the layout and
 * wires up the pager, its page listener and both click handlers. Callers then pass gifts through
 * setGiftModelList, which rebuilds the dots, and set the two callbacks. The adapter holds the
 * selection, and both the send button and getCheckedGift read its selectedGift. checkPagerDotView
 * is shared by createPagerDots and the page listener, so the listener can gray the dot that was
 * last highlighted.
 */
package com.weldero.app.view.layout

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.weldero.app.R
import com.weldero.app.data.show.model.GiftModel
import com.weldero.app.data.user.model.UserModel
import com.weldero.app.ui.show.adapter.GiftPickerPagerAdapter
import com.weldero.app.util.inflateLayout

import kotlin.properties.Delegates

import org.jetbrains.anko.dip
import org.jetbrains.anko.onClick

class GiftPickerLayout : FrameLayout {
    var giftPagerAdapter: GiftPickerPagerAdapter = GiftPickerPagerAdapter()
    /**
     * Invoked with the selected gift when the send button is clicked; while it is null, clicks do
     * nothing.
     */
    var sendGiftFunction: ((GiftModel) -> Unit)? = null
    var clickePurchaseCallback: (() -> Unit)? = null
    /**
     * The dot currently drawn white; createPagerDots sets it to the first dot and onPageSelected
     * replaces it on each page change.
     */
    var checkPagerDotView: ImageView? = null
    /**
     * Each assignment of a non-null user writes that user's balance into balanceTextView;
     * assigning null leaves the last shown balance in place.
     */
    var userModel: UserModel? by Delegates.observable(null as UserModel?) { prop, old, new ->
        if (new != null) {
            findViewById<TextView>(R.id.balanceTextView).text = new.balance.toString()
        }
    }

    constructor(context: Context?) : super(context) {
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    /**
     * Runs from every constructor; the layout must be inflated first because each findViewById
     * lookup below depends on it.
     */
    fun initViews() {
        inflateLayout(R.layout.layout_gift_picker, true)
        findViewById<ViewPager>(R.id.giftViewPager).adapter = giftPagerAdapter
        findViewById<ViewPager>(R.id.giftViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Grays the previously highlighted dot, then whitens the indicator child at the
            // selected position and keeps it for the next page change.
            override fun onPageSelected(position: Int) {
                checkPagerDotView?.setImageResource(R.mipmap.page_dot_gray)
                checkPagerDotView = findViewById<LinearLayout>(R.id.pagerIndicatorLayout).getChildAt(position) as ImageView
                checkPagerDotView?.setImageResource(R.mipmap.page_dot_white)
            }
        })

        findViewById<MrbClickAnimationLayout>(R.id.sendGiftBtn).onClick {
            // Nothing is sent when the adapter has no selected gift or no listener has been set.
            giftPagerAdapter.selectedGift?.let {
                sendGiftFunction?.invoke(it)
            }
        }

        findViewById<TextView>(R.id.rechargeTextView).onClick {
            clickePurchaseCallback?.invoke()
        }
    }

    fun setGiftModelList(giftModelList: List<GiftModel>) {
        giftPagerAdapter.setGifts(giftModelList)
        // One dot per two pages, rounded half up: 3 pages gives round(1.5) = 2 dots, 4 pages gives
        // 2 and 0 pages gives none.
        createPagerDots(Math.round(giftPagerAdapter.pages.size.toFloat() / 2))
        giftPagerAdapter.notifyDataSetChanged()
    }

    // Consume all touches so they don't reach the views underneath
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return true
    }

    fun getCheckedGift(): GiftModel? {
        return giftPagerAdapter.selectedGift
    }

    fun setSendGiftListener(sendGiftFunc: (GiftModel) -> Unit) {
        this.sendGiftFunction = sendGiftFunc
    }

    fun setPurchaseListener(callback: () -> Unit) {
        this.clickePurchaseCallback = callback
    }

    fun createPagerDots(length: Int) {
        // Clearing first makes repeated calls replace the dots rather than append to them; one
        // params object (4dp square, 3dp side margins) is shared by every dot.
        findViewById<LinearLayout>(R.id.pagerIndicatorLayout).removeAllViews()
        val params = LinearLayout.LayoutParams(context.dip(4), context.dip(4))
       params.leftMargin = context.dip(3)
        params.rightMargin = context.dip(3)

        (0..length-1).forEach {
            val dotView = ImageView(context)
            dotView.scaleType = ImageView.ScaleType.FIT_CENTER

            // The first dot starts highlighted and becomes checkPagerDotView, so the page listener
            // can gray it on the first page change.
            if (it == 0) {
                checkPagerDotView = dotView
                dotView.setImageResource(R.mipmap.page_dot_white)
            } else {
                dotView.setImageResource(R.mipmap.page_dot_gray)
            }

            findViewById<LinearLayout>(R.id.pagerIndicatorLayout).addView(dotView, params)

        }

    }

}
