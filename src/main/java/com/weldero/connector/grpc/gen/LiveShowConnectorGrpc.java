package com.weldero.connector.grpc.gen;

import io.grpc.ac;
import io.grpc.c_2;
import io.grpc.v;

/**
 * Descriptors and stubs for the "communicate" call, which streams LiveShowMessage values in both
 * directions.
 */
public class LiveShowConnectorGrpc {
	/**
	 * The full method name is built from this string and must match the server's service name
	 * exactly.
	 */
	public static final String SERVICE_NAME = "connector.LiveShowConnector";
	public static final v<WelderoLiveshow.LiveShowMessage, WelderoLiveshow.LiveShowMessage> METHOD_COMMUNICATE =
			v.a(v.b_2.BIDI_STREAMING,
					v.a(SERVICE_NAME, "communicate"),
					io.grpc.b.b_2.a(WelderoLiveshow.LiveShowMessage.getDefaultInstance()),
					io.grpc.b.b_2.a(WelderoLiveshow.LiveShowMessage.getDefaultInstance()));

	/**
	 * Not instantiable. Use the static factories and descriptors.
	 */
	private LiveShowConnectorGrpc() {
	}

	public static LiveShowConnectorGrpc.AsyncStub newStub(c_2 channel) {
		return new LiveShowConnectorGrpc.AsyncStub(channel);
	}

	public static LiveShowConnectorGrpc.BlockingStub newBlockingStub(c_2 channel) {
		return new LiveShowConnectorGrpc.BlockingStub(channel);
	}

	public static LiveShowConnectorGrpc.FutureStub newFutureStub(c_2 channel) {
		return new LiveShowConnectorGrpc.FutureStub(channel);
	}

	public static ac bindService(final LiveShowConnectorGrpc.LiveShowService serviceImpl) {
		return ac.a(SERVICE_NAME)
				.a(
						METHOD_COMMUNICATE,
						io.grpc.c.c.a(
								new io.grpc.c.c.a_2<WelderoLiveshow.LiveShowMessage, WelderoLiveshow.LiveShowMessage>() {
									// Each invocation passes the given observer to
									// serviceImpl.communicate and returns its result unchanged.
									@Override
									public io.grpc.c.d<WelderoLiveshow.LiveShowMessage> invoke(
											io.grpc.c.d<WelderoLiveshow.LiveShowMessage> responseObserver) {
										return serviceImpl.communicate(responseObserver);
									}
								})).a();
	}

	/**
	 * Only this stub implements communicate. gRPC offers bidirectional streaming calls only
	 * asynchronously, so the blocking and future stubs carry no call methods.
	 */
	public static class AsyncStub extends io.grpc.c.a_2<LiveShowConnectorGrpc.AsyncStub>
			implements LiveShowConnectorGrpc.LiveShowService {
		private AsyncStub(c_2 channel) {
			super(channel);
		}

		private AsyncStub(c_2 channel, io.grpc.b_2 callOptions) {
			super(channel, callOptions);
		}

		/**
		 * Returns a new stub rather than altering this one, so this stub's call options stay as
		 * they were.
		 */
		@Override
		protected LiveShowConnectorGrpc.AsyncStub build(c_2 channel, io.grpc.b_2 callOptions) {
			return new LiveShowConnectorGrpc.AsyncStub(channel, callOptions);
		}

		@Override
		public io.grpc.c.d<WelderoLiveshow.LiveShowMessage> communicate(
				io.grpc.c.d<WelderoLiveshow.LiveShowMessage> responseObserver) {
			return io.grpc.c.b_2.a(
					getChannel().a(METHOD_COMMUNICATE, getCallOptions()), responseObserver);
		}
	}

	public static class BlockingStub extends io.grpc.c.a_2<LiveShowConnectorGrpc.BlockingStub> {
		private BlockingStub(c_2 channel) {
			super(channel);
		}

		private BlockingStub(c_2 channel, io.grpc.b_2 callOptions) {
			super(channel, callOptions);
		}

		@Override
		protected LiveShowConnectorGrpc.BlockingStub build(c_2 channel, io.grpc.b_2 callOptions) {
			return new LiveShowConnectorGrpc.BlockingStub(channel, callOptions);
		}
	}

	public static class FutureStub extends io.grpc.c.a_2<LiveShowConnectorGrpc.FutureStub> {
		private FutureStub(c_2 channel) {
			super(channel);
		}

		private FutureStub(c_2 channel, io.grpc.b_2 callOptions) {
			super(channel, callOptions);
		}

		@Override
		protected LiveShowConnectorGrpc.FutureStub build(c_2 channel, io.grpc.b_2 callOptions) {
			return new LiveShowConnectorGrpc.FutureStub(channel, callOptions);
		}
	}

	public interface LiveShowService {
		io.grpc.c.d<WelderoLiveshow.LiveShowMessage> communicate(io.grpc.c.d<WelderoLiveshow.LiveShowMessage> responseObserver);
	}
}
