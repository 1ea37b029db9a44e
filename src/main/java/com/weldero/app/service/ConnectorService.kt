/*
 * Keeps a two-way gRPC stream open to a live-show connector server for as long as the service
 * runs. onStartCommand reads the stored ticket and the intent's show id, viewer flag and endpoint,
 * then runs connect on a background thread. connect opens the channel, sends an Auth message and
 * blocks until the stream ends. It then reconnects, either to an address the server sent or to the
 * same endpoint after a growing delay. Replies are matched to callbacks by message id, other
 * messages go to the EventBus, and heartbeats start once Auth succeeds.
 */
package com.weldero.app.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

import com.crashlytics.android.Crashlytics
import com.google.common.util.concurrent.SettableFuture
import com.weldero.app.constant.ExtraKey
import com.weldero.app.data.ConnectorEndpointModel
import com.weldero.app.event.ConnectorMessageEvent
import com.weldero.app.util.getModel
import com.weldero.app.util.getTicket
import com.weldero.connector.JsonUtils
import com.weldero.connector.model.ApiResponse
import com.weldero.connector.model.Heartbeat
import com.weldero.connector.model.JoinLiveShowRequest
import com.weldero.connector.model.ServerAddress
import com.weldero.connector.grpc.gen.LiveShowConnectorGrpc
import com.weldero.connector.grpc.gen.WelderoLiveshow

import io.grpc.okhttp.NegotiationType
import io.grpc.okhttp.OkHttpChannelBuilder
import io.grpc.internal.ManagedChannelImpl
import io.grpc.stub.StreamObserver

import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.async
import org.jetbrains.anko.defaultSharedPreferences

class ConnectorService : Service() {
  private var channel: ManagedChannelImpl? = null
  private var stub: LiveShowConnectorGrpc.AsyncStub? = null
  /**
   * Outgoing side of the current stream, replaced on each connect and written to by the Auth send
   * and the heartbeat timer.
   */
  var requestObserver: StreamObserver<WelderoLiveshow.LiveShowMessage>? = null
    private set
  private lateinit var liveShowId: String
  private var viewer: Boolean = false
  private var endpoint: ConnectorEndpointModel? = null
  private var authToken: String? = null

  /**
   * Replaced by a new Timer in startHeartbeat because a cancelled java.util.Timer cannot schedule
   * again.
   */
  private var heartbeatTimer = Timer()

  /**
   * Shared by Auth and heartbeat messages, so each outgoing message gets a distinct id that
   * replies can refer to.
   */
  private val messageIdCounter = AtomicLong()

  /**
   * True only from a successful Auth reply until the stream ends; it gates heartbeats and the
   * half-close in disconnect.
   */
  private val connected = AtomicBoolean(false)

  private val running = AtomicBoolean(false)

  /**
   * Grows by 3000 before each wait, so the first wait is 8000 ms and the second 11000 ms; a
   * successful Auth resets it to 5000.
   */
  private val reconnectDelayMs = AtomicLong(5000L)

  interface ReplyCallback {
    fun onError(
        code: Int?,
        message: String
    )

    fun onSuccess(message: String?)
  }

  /**
   * Keyed by outgoing message id; an entry leaves only when a RequestReply with that id arrives.
   */
  private val pendingReplies = ConcurrentHashMap<Long, ReplyCallback>()

  override fun onCreate() {
    super.onCreate()
  }

  override fun onStartCommand(
      intent: Intent?,
      flags: Int,
      startId: Int
  ): Int {
    applyIntent(intent)

    // connect blocks until the stream ends, so it runs off the main thread.
    endpoint?.let {
      async {
        connect(it.host, it.port)
      }
    }
    return Service.START_NOT_STICKY
  }

  override fun onBind(intent: Intent?): IBinder? = null

  override fun onDestroy() {
    // Cleared first so the blocked connect thread does not reconnect when the stream closes.
    running.set(false)
    async {
      disconnect()
    }
    super.onDestroy()
  }

  private fun applyIntent(intent: Intent?) {
    // Without a stored ticket nothing from the intent is applied.
    authToken = defaultSharedPreferences.getTicket() ?: return
    intent?.let { intent ->
      viewer = intent.getBooleanExtra(ExtraKey.VIEWER.name, false)
      // Endpoint and running change only when the intent carries a show id.
      intent.getStringExtra(ExtraKey.LIVE_SHOW_ID.name)?.let {
        liveShowId = it
        endpoint = intent.getModel(
            ConnectorEndpointModel::class.java
        )
        running.set(true)
      }
    }
  }

  private fun connect(
      host: String,
      port: Int
  ) {
    // Completed by the observer: with a ServerAddress on Reconnect, null on completion, or an
    // exception on error.
    val ready = SettableFuture.create<Any>()

    channel = OkHttpChannelBuilder.forAddress(
        host,
        port
    ).maxMessageSize(32768)
        .negotiationType(NegotiationType.PLAINTEXT)
        .build()
    stub = LiveShowConnectorGrpc.newStub(channel)
    val messageId = nextMessageId()
    requestObserver = stub?.communicate(object : StreamObserver<WelderoLiveshow.LiveShowMessage> {
      override fun onNext(value: WelderoLiveshow.LiveShowMessage?) {
        value?.let { value ->
          when (value.type) {
            // Server heartbeats are dropped rather than posted.
            WelderoLiveshow.MessageType.Heartbeat -> {
              return
            }

            WelderoLiveshow.MessageType.Reconnect -> {
              val address = JsonUtils.fromJson(value.body,
                  ServerAddress::class.java
              )
              // Half-closes this stream; the connect thread waiting on it then connects to the new address.
              disconnect()
              ready.set(address)
              return
            }

            WelderoLiveshow.MessageType.RequestReply -> {
              val replyTo = value.inReplyMessageId
              val callback = pendingReplies[replyTo]
              callback?.let { callback ->
                val response = JsonUtils.fromJson(value.body,
                    ApiResponse::class.java
                )
                // A body that fails to decode is reported with the InternalServerError code.
                if (response == null) {
                  callback.onError(WelderoLiveshow.ErrorCode.InternalServerError.number,
                      "response decode error"
                  )
                } else if (response.isSuccess) {
                  callback.onSuccess(response.message)
                } else {
                  callback.onError(response.error,
                      response.message
                  )
                }
                pendingReplies.remove(replyTo)
              }
              return
            }

            else -> {
              // NOP
            }
          }
          // Every other message type reaches EventBus subscribers.
          EventBus.getDefault()
              .post(
                  ConnectorMessageEvent(value)
              )
        }
      }

      override fun onError(t: Throwable?) {
        ready.setException(t)
      }

      override fun onCompleted() {
        ready.set(null)
      }
    })
    // Registered before Auth is sent so that its reply finds this callback.
    pendingReplies[messageId] = object : ReplyCallback {
      override fun onError(
          code: Int?,
          message: String
      ) {
        // NOP
      }

      override fun onSuccess(message: String?) {
        connected.set(true)
        reconnectDelayMs.set(5000L)
        startHeartbeat()
      }
    }

    // The Auth message id matches the callback above, and its body carries the ticket, show id and
    // viewer flag.
    requestObserver?.onNext(
        WelderoLiveshow.LiveShowMessage.newBuilder()
            .setType(WelderoLiveshow.MessageType.Auth)
            .setMessageId(messageId)
            .setBody(JsonUtils.toJson(JoinLiveShowRequest(authToken,
                liveShowId,
                viewer
            )))
            .build()
    )
    var next: ServerAddress? = null
    try {
      // next stays null if the stream completed, failed or held no ServerAddress.
      next = ready.get() as? ServerAddress
    } catch (err: Throwable) {
    } finally {
      connected.set(false)
      channel?.shutdown()
      channel?.awaitTermination(30L,
          TimeUnit.SECONDS
      )
      if (running.get()) {
        // Only a reconnect without a server-given address waits; a redirect reconnects at once.
        if (next == null) Thread.sleep(reconnectDelayMs.addAndGet(3000L))
        // The service may have been destroyed while this thread slept.
        if (running.get()) retryConnect(next?.host ?: host,
            next?.port ?: port
        )
      }
    }
  }

  fun disconnect() {
    // The stream is half-closed only while connected; otherwise only the timer is cancelled.
    if (connected.get()) {
      requestObserver?.onCompleted()
    }
    heartbeatTimer.cancel()
  }

  private fun retryConnect(
      host: String,
      port: Int
  ) {
    try {
      disconnect()
    } catch (e: InterruptedException) {
    }
    connect(host,
        port
    )
  }

  /**
   * getAndIncrement returns the old value, so the first id is 0.
   */
  private fun nextMessageId() = messageIdCounter.getAndIncrement()

  private fun startHeartbeat() {
    heartbeatTimer = Timer()
    // The first heartbeat is sent after 50 s, then one every 50 s.
    heartbeatTimer.scheduleAtFixedRate(object : TimerTask() {
      override fun run() {
        if (connected.get()) {
          try {
            val body = JsonUtils.toJson(
                Heartbeat(
                    System.currentTimeMillis()
                )
            )
            requestObserver?.onNext(
                WelderoLiveshow.LiveShowMessage.newBuilder()
                    .setMessageId(nextMessageId())
                    .setType(WelderoLiveshow.MessageType.Heartbeat)
                    .setBody(body)
                    .build()
            )
          } catch (t: Throwable) {
            // A failed send is logged, and the timer keeps running.
            Crashlytics.logException(t)
          }
        }
      }
    },
        TimeUnit.SECONDS.toMillis(50),
        TimeUnit.SECONDS.toMillis(50)
    )
  }
}
