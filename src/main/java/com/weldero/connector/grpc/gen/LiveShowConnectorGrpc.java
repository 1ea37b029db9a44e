/*
 * gRPC service "connector.LiveShowConnector" with a single bidirectional streaming method,
 * communicate, that exchanges LiveShowMessage values. Clients wrap a Channel in one of three
 * stubs, but only AsyncStub can open the stream. Servers pass a LiveShowService implementation to
 * bindService, which routes each incoming call to it. Client and server both depend on
 * METHOD_COMMUNICATE, so its name and marshallers must match on both ends.
 */
package com.weldero.connector.grpc.gen;

import io.grpc.Channel;
import io.grpc.MethodDescriptor;
import io.grpc.ServerServiceDefinition;

public class LiveShowConnectorGrpc {
	/**
	 * Combined with the method name, this gives the full name
	 * connector.LiveShowConnector/communicate, which both ends must agree on.
	 */
	public static final String SERVICE_NAME = "connector.LiveShowConnector";
	/**
	 * Both directions use LiveShowMessage, encoded by the protobuf-lite marshaller built from its
	 * default instance.
	 */
	public static final MethodDescriptor<WelderoLiveshow.LiveShowMessage, WelderoLiveshow.LiveShowMessage> METHOD_COMMUNICATE =
			MethodDescriptor.create(MethodDescriptor.MethodType.BIDI_STREAMING,
					MethodDescriptor.generateFullMethodName(SERVICE_NAME, "communicate"),
					io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(WelderoLiveshow.LiveShowMessage.getDefaultInstance()),
					io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(WelderoLiveshow.LiveShowMessage.getDefaultInstance()));

	/**
	 * Only holds static members and nested types, so it is never instantiated.
	 */
	private LiveShowConnectorGrpc() {
	}

	/**
	 * Each factory wraps the channel with default call options. Methods such as withDeadline
	 * derive copies through build.
	 */
	public static LiveShowConnectorGrpc.AsyncStub newStub(Channel channel) {
		return new LiveShowConnectorGrpc.AsyncStub(channel);
	}

	public static LiveShowConnectorGrpc.BlockingStub newBlockingStub(Channel channel) {
		return new LiveShowConnectorGrpc.BlockingStub(channel);
	}

	public static LiveShowConnectorGrpc.FutureStub newFutureStub(Channel channel) {
		return new LiveShowConnectorGrpc.FutureStub(channel);
	}

	/**
	 * For each incoming call, hands the response observer to serviceImpl.communicate. The observer
	 * it returns then receives the client's messages.
	 */
	public static ServerServiceDefinition bindService(final LiveShowConnectorGrpc.LiveShowService serviceImpl) {
		return ServerServiceDefinition.builder(SERVICE_NAME)
				.addMethod(
						METHOD_COMMUNICATE,
						io.grpc.stub.ServerCalls.asyncBidiStreamingCall(
								new io.grpc.stub.ServerCalls.BidiStreamingMethod<WelderoLiveshow.LiveShowMessage, WelderoLiveshow.LiveShowMessage>() {
									@Override
									public io.grpc.stub.StreamObserver<WelderoLiveshow.LiveShowMessage> invoke(
											io.grpc.stub.StreamObserver<WelderoLiveshow.LiveShowMessage> responseObserver) {
										return serviceImpl.communicate(responseObserver);
									}
								})).build();
	}

	/**
	 * Implements LiveShowService, so client calls and server code share the same communicate
	 * signature.
	 */
	public static class AsyncStub extends io.grpc.stub.AbstractStub<LiveShowConnectorGrpc.AsyncStub>
			implements LiveShowConnectorGrpc.LiveShowService {
		private AsyncStub(Channel channel) {
			super(channel);
		}

		private AsyncStub(Channel channel, io.grpc.CallOptions callOptions) {
			super(channel, callOptions);
		}

		/**
		 * AbstractStub's with-methods call this to make a copy carrying new call options, so it
		 * must return the same stub type.
		 */
		@Override
		protected LiveShowConnectorGrpc.AsyncStub build(Channel channel, io.grpc.CallOptions callOptions) {
			return new LiveShowConnectorGrpc.AsyncStub(channel, callOptions);
		}

		/**
		 * Opens a new call on each invocation. Messages passed to the returned observer go to the
		 * server, and replies arrive on responseObserver. Calling onCompleted on the returned
		 * observer ends the client's side of the stream.
		 */
		@Override
		public io.grpc.stub.StreamObserver<WelderoLiveshow.LiveShowMessage> communicate(
				io.grpc.stub.StreamObserver<WelderoLiveshow.LiveShowMessage> responseObserver) {
			return io.grpc.stub.ClientCalls.asyncBidiStreamingCall(
					getChannel().newCall(METHOD_COMMUNICATE, getCallOptions()), responseObserver);
		}
	}

	/**
	 * Declares no call methods, so it cannot start communicate.
	 */
	public static class BlockingStub extends io.grpc.stub.AbstractStub<LiveShowConnectorGrpc.BlockingStub> {
		private BlockingStub(Channel channel) {
			super(channel);
		}

		private BlockingStub(Channel channel, io.grpc.CallOptions callOptions) {
			super(channel, callOptions);
		}

		@Override
		protected LiveShowConnectorGrpc.BlockingStub build(Channel channel, io.grpc.CallOptions callOptions) {
			return new LiveShowConnectorGrpc.BlockingStub(channel, callOptions);
		}
	}

	/**
	 * Like BlockingStub, it declares no call methods.
	 */
	public static class FutureStub extends io.grpc.stub.AbstractStub<LiveShowConnectorGrpc.FutureStub> {
		private FutureStub(Channel channel) {
			super(channel);
		}

		private FutureStub(Channel channel, io.grpc.CallOptions callOptions) {
			super(channel, callOptions);
		}

		@Override
		protected LiveShowConnectorGrpc.FutureStub build(Channel channel, io.grpc.CallOptions callOptions) {
			return new LiveShowConnectorGrpc.FutureStub(channel, callOptions);
		}
	}

	/**
	 * Implemented by server code and by AsyncStub. The returned observer receives the messages
	 * that the other side sends.
	 */
	public interface LiveShowService {
		io.grpc.stub.StreamObserver<WelderoLiveshow.LiveShowMessage> communicate(io.grpc.stub.StreamObserver<WelderoLiveshow.LiveShowMessage> responseObserver);
	}
}
