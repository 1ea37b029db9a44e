/*
 * Shows one comment row with the commenter's nickname, message and avatar, using an inflated
 * layout chosen by the constructor. Assigning commentModel fills the text views and replaces the
 * avatar view. The new avatar is sized and rounded from avatarImageSize and avatarImageRadius, and
 * tapping it posts a ShowMiniProfileEvent for that user on the default EventBus. The setter reads
 * those two fields, so initLayout must set them during construction before any model is assigned.
 */
package com.weldero.app.view.layout

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.weldero.app.R
import com.weldero.app.constant.ImageSizeConstants
import com.weldero.app.data.show.model.CommentModel
import com.weldero.app.event.ShowMiniProfileEvent
import com.weldero.app.util.inflateLayout
import com.weldero.app.util.loadImageList
import com.weldero.app.util.setClickHandler
import com.weldero.app.view.widget.SmoothCornersImageView
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.dip

class CommentLayout: FrameLayout {

    /**
     * Kept so that the next model assignment can remove the previous avatar from rootLayout before
     * adding its own.
     */
    var avatarView: SmoothCornersImageView? = null

    var commentModel: CommentModel? = null
        set(value) {
            field = value

            // A null model only clears the field, so the views keep showing the last model's
            // contents.
            if (value != null) {
                val model = value

                this.findViewById<TextView>(R.id.userNameView).text = model.user.nickname
                this.findViewById<TextView>(R.id.commentMessageView).text = model.message

                val avatarImage = model.user.avatarImage

                if (this.avatarView != null) {
                    this.findViewById<RelativeLayout>(R.id.rootLayout).removeView(this.avatarView)
                }

                // The avatar is recreated for each model and stretched to the height of the message.
                this.avatarView = SmoothCornersImageView(this.context)

                // The width is the fixed avatarImageSize in pixels. The height uses MATCH_PARENT
                // together with ALIGN_TOP and ALIGN_BOTTOM on commentMessageLayout, so the avatar
                // spans the message block's height.
                val params = RelativeLayout.LayoutParams(this.avatarImageSize,
                        RelativeLayout.LayoutParams.MATCH_PARENT)
                params.addRule(RelativeLayout.ALIGN_TOP, R.id.commentMessageLayout)
                params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.commentMessageLayout)
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)

                this.findViewById<RelativeLayout>(R.id.rootLayout)
                        .addView(this.avatarView, params)

                // Captured in a local so that the click handler posts the user of this model even
                // after commentModel changes.
                val user = model.user

                this.avatarView?.setClickHandler {
                    EventBus.getDefault().post(ShowMiniProfileEvent(user))
                }


                // Without an image, the avatar view is still added and clickable but stays empty.
                // With an image, only its left corners are rounded.
                if (avatarImage != null) {
                    this.avatarView?.topLeftRadius = this.avatarImageRadius
                    this.avatarView?.bottomLeftRadius = this.avatarImageRadius
                    this.avatarView?.loadImageList(avatarImage.getUrlTemplateList(ImageSizeConstants.SQUARE_SMALL_SIZE),
                            avatarImage.stableKey)
                }
            }
        }

    /**
     * Pixel values set by initLayout. They stay 0 until it runs, which would give the avatar zero
     * width.
     */
    var avatarImageSize: Int = 0
    var avatarImageRadius: Float = 0.toFloat()


    /**
     * This is the only constructor that can choose the actor layout; the XML constructors always
     * use the plain one.
     */
    constructor(context: Context?, forActor: Boolean) : super(context) {
        this.initLayout(forActor)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        this.initLayout()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.initLayout()
    }


    /**
     * dip converts dp to whole pixels for the screen density. For example, at density 2.0 the
     * actor variant gets a 42dp size of 84px and a 6dp radius of 12.0f.
     */
    fun initLayout(forActor: Boolean = false) {
        if (forActor) {
            this.inflateLayout(R.layout.recycler_item_comment_for_actor, true)

            this.avatarImageSize = this.context.dip(42)
            this.avatarImageRadius = this.context.dip(6).toFloat()
        } else {
            this.inflateLayout(R.layout.recycler_item_comment, true)

            this.avatarImageSize = this.context.dip(35)
            this.avatarImageRadius = this.context.dip(5).toFloat()
        }
    }
}
