// Stands in for the app's backend: its live connector, the bidi stream connector.LiveShowConnector/communicate.
package com.weldero.server;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.weldero.connector.grpc.gen.WelderoLiveshow.ErrorCode;
import com.weldero.connector.grpc.gen.WelderoLiveshow.LiveShowMessage;
import com.weldero.connector.grpc.gen.WelderoLiveshow.MessageType;

import io.grpc.MethodDescriptor;
import io.grpc.ServerServiceDefinition;
import io.grpc.protobuf.lite.ProtoLiteUtils;
import io.grpc.stub.ServerCalls;
import io.grpc.stub.StreamObserver;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class Connector {
    static final MethodDescriptor<LiveShowMessage, LiveShowMessage> COMMUNICATE = MethodDescriptor.create(
            MethodDescriptor.MethodType.BIDI_STREAMING,
            MethodDescriptor.generateFullMethodName("connector.LiveShowConnector", "communicate"),
            ProtoLiteUtils.marshaller(LiveShowMessage.getDefaultInstance()),
            ProtoLiteUtils.marshaller(LiveShowMessage.getDefaultInstance()));

    // Bodies are JSON as the app's connector JsonUtils writes and reads them.
    private final Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
    private final Backend backend;
    private final Map<String, Set<Connection>> shows = new ConcurrentHashMap<>();

    Connector(Backend backend) {
        this.backend = backend;
    }

    ServerServiceDefinition service() {
        return ServerServiceDefinition.builder("connector.LiveShowConnector")
                .addMethod(COMMUNICATE, ServerCalls.asyncBidiStreamingCall(Connection::new))
                .build();
    }

    /** Sends a message to every connection on the live show. */
    void send(String liveShowId, MessageType type, Object body) {
        String json = gson.toJson(body);
        for (Connection c : shows.getOrDefault(liveShowId, Collections.emptySet())) c.send(type, 0, json);
    }

    class Connection implements StreamObserver<LiveShowMessage> {
        private final StreamObserver<LiveShowMessage> out;
        private String liveShowId;
        private long nextId;

        Connection(StreamObserver<LiveShowMessage> out) {
            this.out = out;
        }

        @Override
        public void onNext(LiveShowMessage message) {
            if (message.getType() == MessageType.Auth) {
                Map<?, ?> join = gson.fromJson(message.getBody(), Map.class);
                try {
                    String id = backend.join((String) join.get("ticket"), (String) join.get("liveShowId"), Boolean.TRUE.equals(join.get("viewer"))).itemId;
                    leave();
                    liveShowId = id;
                    shows.computeIfAbsent(id, k -> ConcurrentHashMap.newKeySet()).add(this);
                    reply(message, true, null, null);
                } catch (Backend.ApiError e) {
                    reply(message, false, e.code, e.getMessage());
                    onCompleted();
                }
            } else if (message.getType() == MessageType.Heartbeat) {
                send(MessageType.Heartbeat, message.getMessageId(), message.getBody());
            } else {
                reply(message, false, ErrorCode.InternalServerError_VALUE, "Unexpected " + message.getType());
            }
        }

        @Override
        public void onError(Throwable t) {
            leave();
        }

        @Override
        public synchronized void onCompleted() {
            leave();
            out.onCompleted();
        }

        private void reply(LiveShowMessage to, boolean success, Integer error, String text) {
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("success", success);
            reply.put("error", error);
            reply.put("message", text);
            send(MessageType.RequestReply, to.getMessageId(), gson.toJson(reply));
        }

        synchronized void send(MessageType type, long inReplyTo, String body) {
            try {
                out.onNext(LiveShowMessage.newBuilder().setType(type).setMessageId(nextId++).setInReplyMessageId(inReplyTo).setBody(body).build());
            } catch (RuntimeException closed) {
                leave();
            }
        }

        private void leave() {
            if (liveShowId != null) shows.getOrDefault(liveShowId, Collections.emptySet()).remove(this);
        }
    }
}
