package com.weldero.app.server

import android.content.Intent
import com.weldero.app.Host
import com.weldero.app.constant.ExtraKey
import com.weldero.app.data.ServiceContainer
import com.weldero.app.data.connector.CommentConnectorMessage
import com.weldero.app.data.show.api.LiveShowService
import com.weldero.app.di.provider.NetworkModule
import com.weldero.app.event.ConnectorMessageEvent
import com.weldero.app.framwork.retrofit.ResultException
import com.weldero.app.framwork.retrofit.ResultUnwrapper
import com.weldero.app.service.ConnectorService
import com.weldero.app.util.putModel
import com.weldero.connector.JsonUtils
import com.weldero.connector.grpc.gen.WelderoLiveshow
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/** The server stand-in as the app reaches it: a REST job through its DI and Retrofit, and its live connector. */
@RunWith(RobolectricTestRunner::class)
class StandInServerTest {

    @Test
    fun profileLoadsForTheTicketsUserUntilLogout() {
        val me = Host.signIn()
        val users = ServiceContainer().userService
        val profile = users.userProfile().map(ResultUnwrapper()).toBlocking().first()
        assertEquals(me.user.itemId, profile.user.itemId)
        assertTrue(profile.user.me)
        users.logout().map(ResultUnwrapper()).toBlocking().first()
        val error = try {
            users.userProfile().map(ResultUnwrapper()).toBlocking().first()
            null
        } catch (e: ResultException) {
            e
        }
        // the code ErrorHandler turns into an InvalidTicketEvent
        assertEquals(401, error?.errorCode)
    }

    @Test
    fun commentPostedOverRestReachesTheConnectorStream() {
        Host.signIn()
        val shows = liveShowService()
        val opened = shows.liveOpen("Stand-in show").map(ResultUnwrapper()).toBlocking().first()
        val viewer = Host.signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), ConnectorService::class.java)
        intent.putExtra(ExtraKey.VIEWER.name, true)
        intent.putExtra(ExtraKey.LIVE_SHOW_ID.name, opened.liveShow.itemId)
        intent.putModel(opened.connectorEndpoint)
        val comments = Comments()
        EventBus.getDefault().register(comments)
        val service = Robolectric.buildService(ConnectorService::class.java, intent).create().startCommand(0, 1)
        try {
            // set once the connector replies to the Auth with the stored ticket
            val connected = ConnectorService::class.java.getDeclaredField("connected").apply { isAccessible = true }
            assertTrue(Host.waitFor { (connected.get(service.get()) as AtomicBoolean).get() })
            shows.sendComment(opened.liveShow.itemId, "Hello").map(ResultUnwrapper()).toBlocking().first()
            assertTrue(Host.waitFor { comments.received.isNotEmpty() })
            val comment = JsonUtils.fromJson(comments.received[0].body, CommentConnectorMessage::class.java).entity
            assertEquals("Hello", comment.message)
            assertEquals(viewer.user.itemId, comment.user.itemId)
        } finally {
            service.destroy()
            EventBus.getDefault().unregister(comments)
        }
    }

    class Comments {
        val received = CopyOnWriteArrayList<WelderoLiveshow.LiveShowMessage>()

        @Subscribe
        fun onConnectorMessageEvent(event: ConnectorMessageEvent) {
            if (event.message.type == WelderoLiveshow.MessageType.Comment) received.add(event.message)
        }
    }

    /** LiveShowService on the app's Retrofit, built from NetworkModule as its DI factories build it. */
    private fun liveShowService(): LiveShowService = NetworkModule().run {
        provideLiveShowService(createRetrofit(createOkHttpClient(createUserAgentInterceptor(), createCertificatePinner()), createGson()))
    }
}
