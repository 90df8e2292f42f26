/*
 * Client and server bindings for one bidirectional streaming RPC that carries RealtimeRequest
 * messages up and RealtimeResponse messages down. The method descriptor and the service descriptor
 * are built on first use and cached in volatile statics. Clients open calls through RealtimeStub,
 * which starts a call on a Channel using that descriptor. Servers subclass RealtimeImplBase, whose
 * bindService registers a MethodHandlers that routes each incoming stream back to the subclass's
 * streamingRecognize. Both sides address the method by the same full name, so they agree only
 * while the service and method strings match.
 */
package realtime;

import static io.grpc.MethodDescriptor.generateFullMethodName;
import static io.grpc.stub.ClientCalls.asyncBidiStreamingCall;
import static io.grpc.stub.ClientCalls.asyncClientStreamingCall;
import static io.grpc.stub.ClientCalls.asyncServerStreamingCall;
import static io.grpc.stub.ClientCalls.asyncUnaryCall;
import static io.grpc.stub.ClientCalls.blockingServerStreamingCall;
import static io.grpc.stub.ClientCalls.blockingUnaryCall;
import static io.grpc.stub.ClientCalls.futureUnaryCall;
import static io.grpc.stub.ServerCalls.asyncBidiStreamingCall;
import static io.grpc.stub.ServerCalls.asyncClientStreamingCall;
import static io.grpc.stub.ServerCalls.asyncServerStreamingCall;
import static io.grpc.stub.ServerCalls.asyncUnaryCall;
import static io.grpc.stub.ServerCalls.asyncUnimplementedStreamingCall;
import static io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall;

/**
 */
public final class RealtimeGrpc {

  /**
   * The class only holds static factories, descriptors and nested types, so nothing may construct
   * it.
   */
  private RealtimeGrpc() {}

  /**
   * Used by the RpcMethod annotation and by getServiceDescriptor. The descriptor builder below
   * repeats the same literal, so a rename must change both or client and server will address
   * different paths.
   */
  public static final String SERVICE_NAME = "com.dogapis.realtime.Realtime";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<realtime.RealtimeRequest,
      realtime.RealtimeResponse> getStreamingRecognizeMethod;

  /**
   * Double-checked locking: the volatile field is read without a lock, and only a null result
   * makes the thread lock the class and check again, so concurrent first callers share one
   * descriptor. The built descriptor marks the call bidirectional, joins the service and method
   * names into one "service/method" path, and uses protobuf-lite marshallers that parse bytes
   * through each message type's default instance.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "streamingRecognize",
      requestType = realtime.RealtimeRequest.class,
      responseType = realtime.RealtimeResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.BIDI_STREAMING)
  public static io.grpc.MethodDescriptor<realtime.RealtimeRequest,
      realtime.RealtimeResponse> getStreamingRecognizeMethod() {
    // The local copy lets the fast path return after a single volatile read.
    io.grpc.MethodDescriptor<realtime.RealtimeRequest, realtime.RealtimeResponse> getStreamingRecognizeMethod;
    if ((getStreamingRecognizeMethod = RealtimeGrpc.getStreamingRecognizeMethod) == null) {
      synchronized (RealtimeGrpc.class) {
        // Another thread may have published the descriptor while this one waited for the lock.
        if ((getStreamingRecognizeMethod = RealtimeGrpc.getStreamingRecognizeMethod) == null) {
          // The volatile write happens only after build() returns, so readers outside the lock
          // never see a half-built descriptor.
          RealtimeGrpc.getStreamingRecognizeMethod = getStreamingRecognizeMethod = 
              io.grpc.MethodDescriptor.<realtime.RealtimeRequest, realtime.RealtimeResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.BIDI_STREAMING)
              .setFullMethodName(generateFullMethodName(
                  "com.dogapis.realtime.Realtime", "streamingRecognize"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  realtime.RealtimeRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  realtime.RealtimeResponse.getDefaultInstance()))
                  .build();
          }
        }
     }
     return getStreamingRecognizeMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static RealtimeStub newStub(io.grpc.Channel channel) {
    return new RealtimeStub(channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static RealtimeBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    // The blocking stub exposes no RPC methods for this service, because its only method streams
    // in both directions.
    return new RealtimeBlockingStub(channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static RealtimeFutureStub newFutureStub(
      io.grpc.Channel channel) {
    return new RealtimeFutureStub(channel);
  }

  /**
   */
  public static abstract class RealtimeImplBase implements io.grpc.BindableService {

    /**
     */
    public io.grpc.stub.StreamObserver<realtime.RealtimeRequest> streamingRecognize(
        io.grpc.stub.StreamObserver<realtime.RealtimeResponse> responseObserver) {
      // Default for subclasses that do not override: the client receives an UNIMPLEMENTED status
      // and incoming requests are discarded.
      return asyncUnimplementedStreamingCall(getStreamingRecognizeMethod(), responseObserver);
    }

    /**
     * Declared final so every binding uses the same shape: the definition is keyed by
     * getServiceDescriptor and maps the streaming descriptor to a MethodHandlers tagged
     * METHODID_STREAMING_RECOGNIZE, which calls this instance's streamingRecognize for each new
     * stream.
     */
    @java.lang.Override public final io.grpc.ServerServiceDefinition bindService() {
      return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getStreamingRecognizeMethod(),
            asyncBidiStreamingCall(
              new MethodHandlers<
                realtime.RealtimeRequest,
                realtime.RealtimeResponse>(
                  this, METHODID_STREAMING_RECOGNIZE)))
          .build();
    }
  }

  /**
   */
  public static final class RealtimeStub extends io.grpc.stub.AbstractStub<RealtimeStub> {
    private RealtimeStub(io.grpc.Channel channel) {
      super(channel);
    }

    private RealtimeStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected RealtimeStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      // AbstractStub's with-methods (deadline, interceptors and so on) call this to make a copy
      // with new options on the same channel, leaving the original stub unchanged.
      return new RealtimeStub(channel, callOptions);
    }

    /**
     */
    public io.grpc.stub.StreamObserver<realtime.RealtimeRequest> streamingRecognize(
        io.grpc.stub.StreamObserver<realtime.RealtimeResponse> responseObserver) {
      // Each call opens a new stream. The caller pushes requests into the returned observer and
      // must end it with onCompleted or onError. Responses, errors and completion arrive on
      // responseObserver.
      return asyncBidiStreamingCall(
          getChannel().newCall(getStreamingRecognizeMethod(), getCallOptions()), responseObserver);
    }
  }

  /**
   */
  public static final class RealtimeBlockingStub extends io.grpc.stub.AbstractStub<RealtimeBlockingStub> {
    private RealtimeBlockingStub(io.grpc.Channel channel) {
      super(channel);
    }

    private RealtimeBlockingStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected RealtimeBlockingStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new RealtimeBlockingStub(channel, callOptions);
    }
  }

  /**
   */
  public static final class RealtimeFutureStub extends io.grpc.stub.AbstractStub<RealtimeFutureStub> {
    private RealtimeFutureStub(io.grpc.Channel channel) {
      super(channel);
    }

    private RealtimeFutureStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected RealtimeFutureStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new RealtimeFutureStub(channel, callOptions);
    }
  }

  /**
   * The ID that MethodHandlers switches on; it must equal both the case label and the value
   * bindService passes.
   */
  private static final int METHODID_STREAMING_RECOGNIZE = 0;

  /**
   * A single adapter that implements every server call shape; the ID fixed at bind time chooses
   * which service method runs.
   */
  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    private final RealtimeImplBase serviceImpl;
    private final int methodId;

    MethodHandlers(RealtimeImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // The service has no unary or server-streaming methods, so any call that arrives here ends
      // in AssertionError.
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public io.grpc.stub.StreamObserver<Req> invoke(
        io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // The unchecked casts hold because bindService creates this handler with exactly the
      // streaming method's request and response types.
      switch (methodId) {
        case METHODID_STREAMING_RECOGNIZE:
          return (io.grpc.stub.StreamObserver<Req>) serviceImpl.streamingRecognize(
              (io.grpc.stub.StreamObserver<realtime.RealtimeResponse>) responseObserver);
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * Cached in the same lazy, double-checked way as the method descriptor.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (RealtimeGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          // getStreamingRecognizeMethod takes the same class lock while it is already held. Java
          // monitors are reentrant, so this cannot deadlock.
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .addMethod(getStreamingRecognizeMethod())
              .build();
        }
      }
    }
    return result;
  }
}
