/*
 * Renders a chat row announcing that a user sent a gift, built from a GiftMessageViewModel. The
 * layout is inflated once in the constructor, and only the Context-and-Boolean constructor can
 * choose the actor variant. Assigning giftMessageViewModel fills in the name, message, avatar and
 * gift image, and makes the avatar open the sender's mini profile through EventBus.
 */
package com.weldero.app.view.layout

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.weldero.app.R
import com.weldero.app.constant.ImageSizeConstants
import com.weldero.app.event.ShowMiniProfileEvent
import com.weldero.app.ui.show.viewmodel.GiftMessageViewModel
import com.weldero.app.util.inflateLayout
import com.weldero.app.util.loadImageList
import com.weldero.app.util.setClickHandler
import com.weldero.app.view.widget.SmoothCornersImageView
import org.greenrobot.eventbus.EventBus

class GiftMessageLayout: FrameLayout {

    constructor(context: Context?, forActor: Boolean): super(context){
        inflateLayout(forActor)
    }

    constructor(context: Context?, attrs: AttributeSet?): super(context, attrs){
        inflateLayout()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr){
        inflateLayout()
    }

    /**
     * The call inside passes a layout id and a flag, so it resolves to the inflateLayout extension
     * and does not recurse into this method.
     */
    fun inflateLayout(forActor: Boolean = false) {
        if (forActor) {
            this.inflateLayout(R.layout.recycler_item_gift_message_for_actor, true)
        } else {
            this.inflateLayout(R.layout.recycler_item_gift_message, true)
        }
    }

    /**
     * Views are updated on each assignment; assigning null leaves the previous content in place.
     */
    var giftMessageViewModel: GiftMessageViewModel? = null
        set(value) {
            field = value
            giftMessageViewModel?.let { giftMessageViewModel ->
                findViewById<TextView>(R.id.userNameView).text = giftMessageViewModel.sender?.nickname
                // The gift name is formatted into the have_send_some_gift string.
                findViewById<TextView>(R.id.commentMessageView).text = context.getString(R.string.have_send_some_gift, giftMessageViewModel.giftModel.name)
                giftMessageViewModel.sender?.avatarImage?.let { avatarImage ->
                    findViewById<SmoothCornersImageView>(R.id.userAvatarView).loadImageList(
                            avatarImage.getUrlTemplateList(ImageSizeConstants.SQUARE_SMALL_SIZE), avatarImage.stableKey)
                }

                val sender = giftMessageViewModel.sender
                // The handler captures the sender at bind time; when there is no sender, a tap
                // posts nothing.
                findViewById<SmoothCornersImageView>(R.id.userAvatarView).setClickHandler {
                    sender?.let { userModel ->
                        EventBus.getDefault().post(ShowMiniProfileEvent(userModel))
                    }
                }

                giftMessageViewModel.giftModel.image.let { image ->
                    findViewById<ImageView>(R.id.giftImageView).loadImageList(
                            image.getUrlTemplateList(ImageSizeConstants.SQUARE_MIDDLE_SIZE), image.stableKey)
                }
            }
        }
}
