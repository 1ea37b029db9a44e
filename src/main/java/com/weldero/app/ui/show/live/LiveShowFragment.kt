/*
 * Hosts the chat list, gift banners, viewer-enter ticker and actor card of a live show, with the
 * views supplied through the abstract find methods. onCreate reads the show model from the
 * arguments, and onViewCreated wires the views; both must run before messages are handled.
 * openGrpc starts ConnectorService, whose messages come back as ConnectorMessageEvent and are sent
 * by type to chat rows, the gift queue, the viewer-enter queue or the actor card. Gifts wait in
 * one queue shared by two banners, and the banner callbacks keep a rush on one banner. onDestroy
 * stops the service.
 */
package com.weldero.app.ui.show.live

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import com.weldero.app.R
import com.weldero.app.constant.ExtraKey
import com.weldero.app.constant.ImageSizeConstants
import com.weldero.app.data.ConnectorEndpointModel
import com.weldero.app.data.connector.CommentConnectorMessage
import com.weldero.app.data.connector.ConnectorMessage
import com.weldero.app.data.connector.GiftConnectorMessage
import com.weldero.app.data.connector.NotifyConnectorMessage
import com.weldero.app.data.connector.UserConnectorMessage
import com.weldero.app.data.show.api.LiveShowService
import com.weldero.app.data.show.model.GiftModel
import com.weldero.app.data.show.model.LiveShowGiftModel
import com.weldero.app.data.show.model.LiveShowModel
import com.weldero.app.event.ConnectorMessageEvent
import com.weldero.app.image.CloudEmitter
import com.weldero.app.service.ConnectorService
import com.weldero.app.ui.BaseFragment
import com.weldero.app.ui.show.adapter.MessageListAdapter
import com.weldero.app.ui.show.viewmodel.CommentMessageViewModel
import com.weldero.app.ui.show.viewmodel.GiftMessageViewModel
import com.weldero.app.ui.show.viewmodel.MessageViewModel
import com.weldero.app.ui.show.viewmodel.SystemMessageViewModel
import com.weldero.app.util.getModel
import com.weldero.app.util.getUserModel
import com.weldero.app.util.loadImageList
import com.weldero.app.util.putModel
import com.weldero.app.view.layout.ActorInfoLayout
import com.weldero.app.view.layout.GiftAnimationLayout
import com.weldero.app.view.layout.SystemMessageAnimationLayout
import com.weldero.connector.JsonUtils
import com.weldero.connector.grpc.gen.WelderoLiveshow
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.support.v4.defaultSharedPreferences
import java.util.LinkedList

/**
 * Base of the viewer's and the actor's live overlays: the connector, the chat list, the gift
 * banners, the viewer-enter ticker and the actor card.
 */
abstract class LiveShowFragment : BaseFragment() {
    /**
     * Filled by LiveShowFragmentInjector; reading it before injection throws
     * UninitializedPropertyAccessException.
     */
    lateinit var liveShowService: LiveShowService
    /**
     * Set from the arguments in onCreate, then replaced by copies when LiveShow messages update
     * counts.
     */
    lateinit var liveShowModel: LiveShowModel

    val messageHandler = MessageHandler()

    /**
     * When true, a new row does not jump the list to the end; the list still follows if its last
     * row is already visible.
     */
    var messagesPaused: Boolean
        get() = messageHandler.paused
        set(value) {
            messageHandler.paused = value
        }

    // gifts waiting for a banner; a gift continuing a rush already queued only raises its count
    private val gifts = LinkedList<LiveShowGiftModel>()
    /**
     * Lines waiting for the viewer-enter ticker, taken in arrival order.
     */
    private val viewerEnterMessages = LinkedList<String>()
    /**
     * Null until onViewCreated, so a gift added earlier starts no particles.
     */
    private var cloudEmitter: CloudEmitter? = null
    /**
     * Kept as a single instance so that showLargeImage can cancel a pending hide with
     * removeCallbacks.
     */
    private val hideLargeImage = Runnable { findApngImageView().visibility = View.GONE }

    /**
     * otherLayout compares with ===, so each of the two banner finders must return the same object
     * on every call.
     */
    abstract fun findFirstGiftAnimationLayout(): GiftAnimationLayout

    abstract fun findSecondGiftAnimationLayout(): GiftAnimationLayout

    abstract fun findApngImageView(): ImageView

    abstract fun findCommentListView(): ListView

    abstract fun findActorInfoLayout(): ActorInfoLayout

    abstract fun findParticleAnchorView(): View

    abstract fun findWaterMarkView(): ImageView

    abstract fun findViewerEnterTextView(): SystemMessageAnimationLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing model fails here with a NullPointerException.
        liveShowModel = arguments.getModel(LiveShowModel::class.java)!!
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // the actor's own show gets the actor's row layouts
        messageHandler.attach(findCommentListView(), liveShowModel.mine)
        findActorInfoLayout().liveShowModel = liveShowModel
        // A null hasWaterMark hides the watermark.
        findWaterMarkView().visibility = if (liveShowModel.hasWaterMark == true) View.VISIBLE else View.GONE
        // The ticker asks whether more text is queued before repeating, then takes the next line
        // off the queue.
        findViewerEnterTextView().setBeforeRepeatCheck { viewerEnterMessages.isNotEmpty() }
        findViewerEnterTextView().setAfterRepeatCheck { viewerEnterMessages.poll() }
        cloudEmitter = CloudEmitter(activity, R.mipmap.one_banana, findParticleAnchorView(), 1000, 500)
        // Each banner reports its own end of counting to onGiftCounted, and the end of its
        // animation rechecks the queue.
        listOf(findFirstGiftAnimationLayout(), findSecondGiftAnimationLayout()).forEach { layout ->
            layout.withCheckGiftListFunction { onGiftCounted(layout) }
                    .withCheckGiftListFunctionWhenAnimationEnd { checkGiftList() }
        }
    }

    override fun onDestroy() {
        // Ends the connection started by openGrpc.
        context.stopService(Intent(context, ConnectorService::class.java))
        super.onDestroy()
    }

    /**
     * Connects to the show's live messages; they arrive as ConnectorMessageEvent.
     */
    fun openGrpc(endpoint: ConnectorEndpointModel, liveShowId: String, viewer: Boolean = false) {
        val intent = Intent(context, ConnectorService::class.java)
        intent.putExtra(ExtraKey.VIEWER.name, viewer)
        intent.putExtra(ExtraKey.LIVE_SHOW_ID.name, liveShowId)
        intent.putModel(endpoint)
        context.startService(intent)
    }

    /**
     * Runs on the main thread, so it can touch the views and both queues directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConnectorMessageEvent(event: ConnectorMessageEvent) {
        val body = event.message.body
        when (event.message.type) {
            // A body that fails to parse is dropped by the ?.let.
            WelderoLiveshow.MessageType.Comment -> JsonUtils.fromJson(body, CommentConnectorMessage::class.java)?.let {
                addMessage(CommentMessageViewModel(it.entity))
            }
            WelderoLiveshow.MessageType.Gift -> JsonUtils.fromJson(body, GiftConnectorMessage::class.java)?.let {
                // the sender's own gifts were shown when the send succeeded
                if (it.entity.sender?.itemId != defaultSharedPreferences.getUserModel()?.itemId) {
                    addGift(it.entity, true)
                }
            }
            WelderoLiveshow.MessageType.User -> JsonUtils.fromJson(body, UserConnectorMessage::class.java)?.let {
                // If the ticker is busy, the line stays queued until the ticker's after-repeat
                // check takes it.
                viewerEnterMessages.add(getString(R.string.viewer_enter_live_show, it.entity.nickname))
                if (!findViewerEnterTextView().animationStart) {
                    findViewerEnterTextView().showMessage(viewerEnterMessages.poll())
                }
            }
            WelderoLiveshow.MessageType.Notify -> JsonUtils.fromJson(body, NotifyConnectorMessage::class.java)?.let {
                it.entity.values.forEach { message -> addMessage(SystemMessageViewModel(message)) }
            }
            WelderoLiveshow.MessageType.LiveShow -> JsonUtils.fromJson(body, ConnectorMessage::class.java)?.let {
                // Counts for any other show are ignored.
                if (it.liveShowId == liveShowModel.itemId) {
                    // kept in the model too, since refreshActorInfo() sets the card again from it
                    liveShowModel = liveShowModel.copy(viewerCount = it.viewerCount ?: liveShowModel.viewerCount,
                            user = liveShowModel.user.copy(sumCommission = it.commission ?: liveShowModel.user.sumCommission))
                    // A null count leaves that part of the card unchanged.
                    it.viewerCount?.let { findActorInfoLayout().setViewersCount(it) }
                    it.commission?.let { findActorInfoLayout().setIncome(it) }
                }
            }
            else -> {
            }
        }
    }

    fun addMessage(message: MessageViewModel) {
        messageHandler.add(message)
    }

    /**
     * Each gift counts once, from its own rush count; withMessage also puts it in the chat when
     * the gift shows there.
     */
    fun addGift(liveShowGiftModel: LiveShowGiftModel, withMessage: Boolean) {
        val gift = liveShowGiftModel.gift
        // Start with queued gift rushCounter 3: start 3, real 1. A later message on the same rush
        // with counter 5 gives max(1, 5-3+1)=3, and a late counter 4 gives max(3, 2), which keeps
        // 3.
        liveShowGiftModel.rushCounterStart = liveShowGiftModel.rushCounter
        liveShowGiftModel.realRushCounter = 1
        // Only gifts still in the queue merge; a rush already on a banner is queued again and
        // picked up by onGiftCounted.
        val queued = gifts.firstOrNull { sameRush(it, liveShowGiftModel) }
        if (queued != null) {
            queued.realRushCounter = maxOf(queued.realRushCounter, liveShowGiftModel.rushCounter - queued.rushCounterStart + 1)
        } else {
            gifts.add(liveShowGiftModel)
        }
        if (gift.presetLargeImageKey.isNotEmpty()) {
            showLargeImage(gift)
        }
        if (gift.supportParticleAnimation) {
            cloudEmitter?.start()
        }
        if (withMessage && gift.showInCommentArea) {
            addMessage(GiftMessageViewModel(liveShowGiftModel.sender, gift))
        }
        // Gives idle banners a chance to take the gift at once.
        checkGiftList()
    }

    /**
     * Two gifts with no sender count as the same sender.
     */
    private fun sameRush(a: LiveShowGiftModel?, b: LiveShowGiftModel?) = a != null && b != null &&
            a.rushId == b.rushId && a.gift.itemId == b.gift.itemId && a.sender?.itemId == b.sender?.itemId

    private fun otherLayout(layout: GiftAnimationLayout) =
            if (layout === findFirstGiftAnimationLayout()) findSecondGiftAnimationLayout() else findFirstGiftAnimationLayout()

    // the next gift for a banner: not one continuing the rush the other banner shows
    private fun pollGiftFor(layout: GiftAnimationLayout): LiveShowGiftModel? {
        val other = otherLayout(layout)
        // Example: queue [A of rush 1, B of rush 2] while the other banner plays rush 1 gives B,
        // and A waits for that banner.
        val next = gifts.firstOrNull { !(other.isStart && sameRush(it, other.liveShowGiftModel)) }
        next?.let { gifts.remove(it) }
        return next
    }

    private fun checkGiftList() {
        // With no view, the queue is kept for a later check.
        if (view == null) return
        listOf(findFirstGiftAnimationLayout(), findSecondGiftAnimationLayout()).forEach { layout ->
            if (!layout.isStart) {
                pollGiftFor(layout)?.let { layout.bindGift(it).playLeftInAnimation() }
            }
        }
    }

    // a banner done counting counts on its rush, hands over to the next gift, or leaves
    private fun onGiftCounted(layout: GiftAnimationLayout) {
        // The same rush continues on this banner before any other gift is taken.
        val more = gifts.firstOrNull { sameRush(it, layout.liveShowGiftModel) }
        if (more != null) {
            gifts.remove(more)
            layout.liveShowGiftModel = more
            layout.startCountAnimation()
        } else {
            // A gift taken here has already left the queue, so the other banner cannot take it
            // too.
            val next = pollGiftFor(layout)
            layout.playGiftAnimation(next != null, next)
        }
    }

    private fun showLargeImage(gift: GiftModel) {
        val imageView = findApngImageView()
        // getIdentifier returns 0 when no drawable has that name; the gift's remote image is
        // loaded instead.
        val resId = resources.getIdentifier(gift.presetLargeImageKey, "drawable", context.packageName)
        if (resId != 0) {
            imageView.setImageResource(resId)
        } else {
            imageView.loadImageList(gift.image.getUrlTemplateList(ImageSizeConstants.SQUARE_BIG_SIZE), gift.image.stableKey)
        }
        imageView.visibility = View.VISIBLE
        // Resets the 3000 ms timer: with two large gifts 1 s apart, the image hides 3 s after the
        // second.
        imageView.removeCallbacks(hideLargeImage)
        imageView.postDelayed(hideLargeImage, 3000)
    }

    /**
     * Puts rows into the chat list. A new row always brings the list to the newest row, unless
     * paused: then the list follows only while its end is in view.
     */
    class MessageHandler {
        val adapter = MessageListAdapter()
        var paused = false
        private var listView: ListView? = null

        fun attach(listView: ListView, compact: Boolean) {
            // True for the actor's own show, from liveShowModel.mine.
            adapter.compact = compact
            // Normal transcript mode scrolls on data change only when the last row is already
            // visible, which gives the paused behaviour.
            listView.transcriptMode = ListView.TRANSCRIPT_MODE_NORMAL
            listView.adapter = adapter
            this.listView = listView
        }

        fun add(message: MessageViewModel) {
            // Before attach the row is still stored, but no list is scrolled.
            adapter.messages.add(message)
            adapter.notifyDataSetChanged()
            if (!paused) {
                // count-1 is the row just added.
                listView?.setSelection(adapter.count - 1)
            }
        }
    }
}
