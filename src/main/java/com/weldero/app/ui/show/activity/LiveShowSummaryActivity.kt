/*
 * Shows the end-of-show summary screen for a live show. starter puts the show model and an
 * optional summary model into an Intent and opens the screen with a bottom-in animation. onCreate
 * inflates the layout and calls bindData, which reads both models back: the host's nickname and
 * avatar fill the header, and the avatar is also drawn behind it as a backdrop, blurred through
 * applyBlur on API 17 and up. The summary either fills the viewer, revenue and fans board or, when
 * it carries an audit warning, hides the board and shows the warning.
 */
package com.weldero.app.ui.show.activity

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.weldero.app.R
import com.weldero.app.constant.ImageSizeConstants
import com.weldero.app.data.file.model.ImageModel
import com.weldero.app.data.show.model.LiveShowModel
import com.weldero.app.data.show.model.SummaryModel
import com.weldero.app.framwork.picasso.ImageLoader
import com.weldero.app.ui.BaseActivity
import com.weldero.app.util.getModel
import com.weldero.app.util.putModel
import com.weldero.app.view.layout.AlertLayout
import com.weldero.app.view.layout.MrbClickAnimationLayout
import com.weldero.app.view.widget.SmoothCornersImageView
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import org.jetbrains.anko.onClick

class LiveShowSummaryActivity : BaseActivity() {

    companion object {
        /**
         * summaryModel defaults to null, and without it bindData hides the stats board; both
         * models travel in one Intent and are read back by their class.
         */
        fun starter(context: Context, liveShowModel: LiveShowModel, summaryModel: SummaryModel? = null) {
            val intent = Intent(context, LiveShowSummaryActivity::class.java)
            if (summaryModel != null) {
                intent.putModel(summaryModel)
            }
            intent.putModel(liveShowModel)
            context.startActivity(intent)
            // The new screen slides in from the bottom while the current one holds; onCreate
            // registers hold/bottom_out so closing plays the reverse.
            BaseActivity.overrideTransition(context, R.anim.bottom_in, R.anim.hold)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setPendingTransition(R.anim.hold, R.anim.bottom_out)
        component.inject(this)
        setContentView(R.layout.activity_live_show_summary)
        // bindData looks views up by id, so it has to run after setContentView.
        bindData()
        findViewById<MrbClickAnimationLayout>(R.id.backBtn).onClick { finish() }
    }

    fun bindData() {
        // With no show model the header keeps its layout defaults, but the summary board below is
        // still handled.
        val pageParam: LiveShowModel? = intent.getModel(LiveShowModel::class.java)
        if (pageParam != null) {
            findViewById<TextView>(R.id.userNameView).text = pageParam.user.nickname
            val avatarImage: ImageModel? = pageParam.user.avatarImage
            if (avatarImage != null) {
                // The progress overlay is removed in onBitmapFailed, or once the bitmap is set on the
                // blur view; onPrepareLoad leaves it up.
                AlertLayout.attachTo(window).showProgress()
                ImageLoader.from(this).load(avatarImage.getUrlTemplateList(ImageSizeConstants.SQUARE_MIDDLE_SIZE), avatarImage.stableKey).into(object : Target {
                    override fun onBitmapFailed(drawable: Drawable?) {
                        AlertLayout.detachFrom(window)
                    }

                    override fun onPrepareLoad(drawable: Drawable?) {
                    }

                    // The avatar view always gets the original bitmap; only the backdrop differs
                    // by API level, and below 17 it is shown unblurred.
                    override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                        //高斯模糊算法
                        if (Build.VERSION.SDK_INT < 17) {
                            findViewById<ImageView>(R.id.blurImageView).setImageBitmap(bitmap)
                            AlertLayout.detachFrom(window)
                        } else {
                            // applyBlur blurs a copy, so the bitmap passed to the avatar view on
                            // the next line stays sharp.
                            applyBlur(bitmap)
                        }
                        findViewById<SmoothCornersImageView>(R.id.userAvatarView).setImageBitmap(bitmap)
                    }

                })
            }
        }
        // Read separately from the show model, so the board is set even when the show model is
        // absent.
        val summaryModel: SummaryModel? = intent.getModel(SummaryModel::class.java)
        //收入&增加处理
        if (summaryModel == null) {
            // INVISIBLE keeps the board's space in the layout, unlike GONE.
            findViewById<LinearLayout>(R.id.boardContentLayout).visibility = View.INVISIBLE //隐藏掉
        } else {
            // an audit warning means the show was closed: show the warning instead of the stats
            if (summaryModel.auditWarning.isNullOrEmpty()) {
                findViewById<LinearLayout>(R.id.boardContentLayout).visibility = View.VISIBLE
                //设置对应的元素
                findViewById<TextView>(R.id.viewersCountTextView).text = summaryModel.viewers.toString()
                findViewById<TextView>(R.id.newRevenueTextView).text = summaryModel.newCommission.toString()
                findViewById<TextView>(R.id.newFansCountTextView).text = summaryModel.newFans.toString()
            } else {
                findViewById<LinearLayout>(R.id.boardContentLayout).visibility = View.INVISIBLE
                // The title switches to the closed text, and the warning text fills the message
                // view made visible below.
                findViewById<TextView>(R.id.liveShowIsOverTextView).text = getString(R.string.live_closed)
                findViewById<TextView>(R.id.liveClosedMessageTextView).visibility = View.VISIBLE
                findViewById<TextView>(R.id.liveClosedMessageTextView).text = summaryModel.auditWarning
            }
        }

    }

    //模糊算法
    @TargetApi(17)
    public fun applyBlur(bitmap: Bitmap) {
        //处理低版本的归类问题
        if (Build.VERSION.SDK_INT < 17) {
            findViewById<ImageView>(R.id.blurImageView).setImageBitmap(bitmap)
            AlertLayout.detachFrom(window)
        } else {

            // The copy is mutable (second argument true) because copyTo writes the blurred pixels
            // back into it.
            val blurBitmap = bitmap.copy(bitmap.config, true)

            val rs = RenderScript.create(this)
            val input = Allocation.createFromBitmap(
                    rs, blurBitmap, Allocation.MipmapControl.MIPMAP_NONE,
                    Allocation.USAGE_SCRIPT)
            val output = Allocation.createTyped(rs, input.type)
            // U8_4 means four 8-bit channels per pixel, which matches an ARGB_8888 bitmap.
            val script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
            script.setInput(input)
            //设置模糊半径，范围0f<radius<=25f
            script.setRadius(5.0f)
            //执行高斯模糊算法
            script.forEach(output)

            // The blur result only exists in the output allocation until it is copied back into
            // blurBitmap.
            output.copyTo(blurBitmap)

            // The RenderScript context is destroyed only after copy-back, since the pixels are
            // already in blurBitmap.
            rs.destroy()
            findViewById<ImageView>(R.id.blurImageView).setImageBitmap(blurBitmap)
            AlertLayout.detachFrom(window)
        }
    }

}
