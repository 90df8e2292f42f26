/*
 * Bindings for one bidirectional streaming RPC, streamSynthesize, whose requests are
 * ttsproto.SynthesisRequest and whose responses are StreamingResponse from the app.stream package.
 * The method descriptor is created once on demand and reused by TtsServiceStub for outgoing calls,
 * by TtsServiceImplBase.bindService for the server and by getServiceDescriptor. On the server,
 * MethodHandlers is the bridge that turns each incoming stream into a call to the subclass's
 * streamSynthesize. Both cached descriptors are volatile statics filled with double-checked
 * locking on the class object.
 */
package ttsproto;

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
public final class TtsServiceGrpc {

  /**
   * Only static members and nested types live here, so construction is blocked.
   */
  private TtsServiceGrpc() {}

  /**
   * Used by the service descriptor and the annotation. The method descriptor repeats the literal,
   * so the two spellings must stay identical.
   */
  public static final String SERVICE_NAME = "com.dogapis.tts.TtsService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<ttsproto.SynthesisRequest,
      app.stream.StreamingResponse> getStreamSynthesizeMethod;

  /**
   * Fast path: one unlocked volatile read. On the first call the class lock is taken, the field is
   * checked again and a bidirectional descriptor is built with the path
   * "service/streamSynthesize". It uses protobuf-lite marshallers, and the response marshaller
   * parses into the app.stream message type rather than a ttsproto one.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "streamSynthesize",
      requestType = ttsproto.SynthesisRequest.class,
      responseType = app.stream.StreamingResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.BIDI_STREAMING)
  public static io.grpc.MethodDescriptor<ttsproto.SynthesisRequest,
      app.stream.StreamingResponse> getStreamSynthesizeMethod() {
    // A local copy, so the returned value is the one that was checked.
    io.grpc.MethodDescriptor<ttsproto.SynthesisRequest, app.stream.StreamingResponse> getStreamSynthesizeMethod;
    if ((getStreamSynthesizeMethod = TtsServiceGrpc.getStreamSynthesizeMethod) == null) {
      synchronized (TtsServiceGrpc.class) {
        // Another thread may have finished building while this one waited, so check again.
        if ((getStreamSynthesizeMethod = TtsServiceGrpc.getStreamSynthesizeMethod) == null) {
          // The descriptor is complete before the volatile store makes it visible to other
          // threads.
          TtsServiceGrpc.getStreamSynthesizeMethod = getStreamSynthesizeMethod = 
              io.grpc.MethodDescriptor.<ttsproto.SynthesisRequest, app.stream.StreamingResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.BIDI_STREAMING)
              .setFullMethodName(generateFullMethodName(
                  "com.dogapis.tts.TtsService", "streamSynthesize"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  ttsproto.SynthesisRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  app.stream.StreamingResponse.getDefaultInstance()))
                  .build();
          }
        }
     }
     return getStreamSynthesizeMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static TtsServiceStub newStub(io.grpc.Channel channel) {
    // Returns the only stub here with streamSynthesize; it starts with default CallOptions.
    return new TtsServiceStub(channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static TtsServiceBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    // The blocking stub carries no RPC methods, since streamSynthesize streams both ways.
    return new TtsServiceBlockingStub(channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static TtsServiceFutureStub newFutureStub(
      io.grpc.Channel channel) {
    return new TtsServiceFutureStub(channel);
  }

  /**
   */
  public static abstract class TtsServiceImplBase implements io.grpc.BindableService {

    /**
     */
    public io.grpc.stub.StreamObserver<ttsproto.SynthesisRequest> streamSynthesize(
        io.grpc.stub.StreamObserver<app.stream.StreamingResponse> responseObserver) {
      // Unless overridden, the client gets an UNIMPLEMENTED status and any requests it sends are
      // discarded.
      return asyncUnimplementedStreamingCall(getStreamSynthesizeMethod(), responseObserver);
    }

    /**
     * The final binding pairs the streaming descriptor with a MethodHandlers tagged
     * METHODID_STREAM_SYNTHESIZE, so each new stream calls this instance's streamSynthesize.
     */
    @java.lang.Override public final io.grpc.ServerServiceDefinition bindService() {
      return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getStreamSynthesizeMethod(),
            asyncBidiStreamingCall(
              new MethodHandlers<
                ttsproto.SynthesisRequest,
                app.stream.StreamingResponse>(
                  this, METHODID_STREAM_SYNTHESIZE)))
          .build();
    }
  }

  /**
   */
  public static final class TtsServiceStub extends io.grpc.stub.AbstractStub<TtsServiceStub> {
    private TtsServiceStub(io.grpc.Channel channel) {
      super(channel);
    }

    private TtsServiceStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected TtsServiceStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      // AbstractStub's with-methods rely on this to return a copy with new call options on the
      // same channel.
      return new TtsServiceStub(channel, callOptions);
    }

    /**
     */
    public io.grpc.stub.StreamObserver<ttsproto.SynthesisRequest> streamSynthesize(
        io.grpc.stub.StreamObserver<app.stream.StreamingResponse> responseObserver) {
      // Opens a new call per invocation. The caller sends SynthesisRequest messages through the
      // returned observer and must close it with onCompleted or onError. Responses and the final
      // status arrive on responseObserver.
      return asyncBidiStreamingCall(
          getChannel().newCall(getStreamSynthesizeMethod(), getCallOptions()), responseObserver);
    }
  }

  /**
   */
  public static final class TtsServiceBlockingStub extends io.grpc.stub.AbstractStub<TtsServiceBlockingStub> {
    private TtsServiceBlockingStub(io.grpc.Channel channel) {
      super(channel);
    }

    private TtsServiceBlockingStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected TtsServiceBlockingStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new TtsServiceBlockingStub(channel, callOptions);
    }
  }

  /**
   */
  public static final class TtsServiceFutureStub extends io.grpc.stub.AbstractStub<TtsServiceFutureStub> {
    private TtsServiceFutureStub(io.grpc.Channel channel) {
      super(channel);
    }

    private TtsServiceFutureStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected TtsServiceFutureStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new TtsServiceFutureStub(channel, callOptions);
    }
  }

  /**
   * Chosen in bindService and matched in the switch below; the two must agree or calls fail with
   * AssertionError.
   */
  private static final int METHODID_STREAM_SYNTHESIZE = 0;

  /**
   * Implements all four server call interfaces so one adapter can serve any method shape; only the
   * bidirectional invoke has a live case.
   */
  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    private final TtsServiceImplBase serviceImpl;
    private final int methodId;

    MethodHandlers(TtsServiceImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // No unary or server-streaming method is registered, so this branch can only throw.
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public io.grpc.stub.StreamObserver<Req> invoke(
        io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // Returns the observer through which the server receives SynthesisRequest messages for this
      // stream.
      switch (methodId) {
        case METHODID_STREAM_SYNTHESIZE:
          // Unchecked casts that hold because bindService creates the handler only with
          // SynthesisRequest and StreamingResponse.
          return (io.grpc.stub.StreamObserver<Req>) serviceImpl.streamSynthesize(
              (io.grpc.stub.StreamObserver<app.stream.StreamingResponse>) responseObserver);
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * Lazily filled cache for the service descriptor, guarded the same way as the method descriptor.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    // One volatile read keeps the common path free of locking.
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (TtsServiceGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          // This calls getStreamSynthesizeMethod while the class lock is already held; the monitor
          // is reentrant, so the nested lock succeeds immediately.
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .addMethod(getStreamSynthesizeMethod())
              .build();
        }
      }
    }
    return result;
  }
}
