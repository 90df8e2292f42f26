/*
 * Bindings for one bidirectional streaming RPC, streamingRecognize, that sends TranslateRequest
 * messages and receives TranslateResponse messages. A lazily built method descriptor is shared by
 * the client stub, the server binding and the service descriptor. TranslateStub starts calls on a
 * Channel with it. A server supplies a TranslateImplBase subclass, whose bindService connects the
 * descriptor to MethodHandlers, and MethodHandlers forwards each new stream to the subclass's
 * streamingRecognize. Both descriptors are cached in volatile statics and built at most once under
 * the class lock.
 */
package translation;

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
public final class TranslateGrpc {

  /**
   * A static-only holder, so instances are not allowed.
   */
  private TranslateGrpc() {}

  /**
   * The method descriptor hard-codes this same string instead of referring to the constant, so
   * keep the two identical or the path the client calls will not match the service the server
   * registers.
   */
  public static final String SERVICE_NAME = "com.dogapis.translation.Translate";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<translation.TranslateRequest,
      translation.TranslateResponse> getStreamingRecognizeMethod;

  /**
   * Returns the cached descriptor. On first use it locks the class, checks again and builds a
   * bidirectional descriptor with the path "service/streamingRecognize". Requests and responses
   * are marshalled with protobuf-lite, each parsed by way of its type's default instance. Tracing
   * sampling is switched on.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "streamingRecognize",
      requestType = translation.TranslateRequest.class,
      responseType = translation.TranslateResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.BIDI_STREAMING)
  public static io.grpc.MethodDescriptor<translation.TranslateRequest,
      translation.TranslateResponse> getStreamingRecognizeMethod() {
    // Holding the value in a local avoids a second volatile read before returning.
    io.grpc.MethodDescriptor<translation.TranslateRequest, translation.TranslateResponse> getStreamingRecognizeMethod;
    if ((getStreamingRecognizeMethod = TranslateGrpc.getStreamingRecognizeMethod) == null) {
      synchronized (TranslateGrpc.class) {
        // The inner check stops a thread that waited on the lock from building a second
        // descriptor.
        if ((getStreamingRecognizeMethod = TranslateGrpc.getStreamingRecognizeMethod) == null) {
          // Publishing through the volatile field after build() completes means unlocked readers
          // see either null or a complete descriptor.
          TranslateGrpc.getStreamingRecognizeMethod = getStreamingRecognizeMethod = 
              io.grpc.MethodDescriptor.<translation.TranslateRequest, translation.TranslateResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.BIDI_STREAMING)
              .setFullMethodName(generateFullMethodName(
                  "com.dogapis.translation.Translate", "streamingRecognize"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  translation.TranslateRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  translation.TranslateResponse.getDefaultInstance()))
                  .build();
          }
        }
     }
     return getStreamingRecognizeMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static TranslateStub newStub(io.grpc.Channel channel) {
    // Of the three stubs, only this one offers streamingRecognize.
    return new TranslateStub(channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static TranslateBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    // The blocking stub declares no RPC here, because the only method is bidirectional streaming.
    return new TranslateBlockingStub(channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static TranslateFutureStub newFutureStub(
      io.grpc.Channel channel) {
    return new TranslateFutureStub(channel);
  }

  /**
   */
  public static abstract class TranslateImplBase implements io.grpc.BindableService {

    /**
     */
    public io.grpc.stub.StreamObserver<translation.TranslateRequest> streamingRecognize(
        io.grpc.stub.StreamObserver<translation.TranslateResponse> responseObserver) {
      // The default rejects the call with UNIMPLEMENTED and returns an observer that ignores
      // client messages, so subclasses must override to serve the method.
      return asyncUnimplementedStreamingCall(getStreamingRecognizeMethod(), responseObserver);
    }

    /**
     * Final binding: the service descriptor plus one entry that maps the streaming descriptor to
     * MethodHandlers with METHODID_STREAMING_RECOGNIZE. Each stream a client opens then calls this
     * instance's streamingRecognize.
     */
    @java.lang.Override public final io.grpc.ServerServiceDefinition bindService() {
      return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getStreamingRecognizeMethod(),
            asyncBidiStreamingCall(
              new MethodHandlers<
                translation.TranslateRequest,
                translation.TranslateResponse>(
                  this, METHODID_STREAMING_RECOGNIZE)))
          .build();
    }
  }

  /**
   */
  public static final class TranslateStub extends io.grpc.stub.AbstractStub<TranslateStub> {
    private TranslateStub(io.grpc.Channel channel) {
      super(channel);
    }

    private TranslateStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected TranslateStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      // AbstractStub uses this to produce modified copies, for example with a deadline, without
      // touching the current stub.
      return new TranslateStub(channel, callOptions);
    }

    /**
     */
    public io.grpc.stub.StreamObserver<translation.TranslateRequest> streamingRecognize(
        io.grpc.stub.StreamObserver<translation.TranslateResponse> responseObserver) {
      // A new call is created per invocation. The caller writes requests to the returned observer
      // and finishes with onCompleted or onError. Replies and the closing status come through
      // responseObserver.
      return asyncBidiStreamingCall(
          getChannel().newCall(getStreamingRecognizeMethod(), getCallOptions()), responseObserver);
    }
  }

  /**
   */
  public static final class TranslateBlockingStub extends io.grpc.stub.AbstractStub<TranslateBlockingStub> {
    private TranslateBlockingStub(io.grpc.Channel channel) {
      super(channel);
    }

    private TranslateBlockingStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected TranslateBlockingStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new TranslateBlockingStub(channel, callOptions);
    }
  }

  /**
   */
  public static final class TranslateFutureStub extends io.grpc.stub.AbstractStub<TranslateFutureStub> {
    private TranslateFutureStub(io.grpc.Channel channel) {
      super(channel);
    }

    private TranslateFutureStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected TranslateFutureStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new TranslateFutureStub(channel, callOptions);
    }
  }

  /**
   * The dispatch key for MethodHandlers; bindService and the switch case must use the same value.
   */
  private static final int METHODID_STREAMING_RECOGNIZE = 0;

  /**
   * Implements every ServerCalls method interface so a single class can adapt any method;
   * methodId, fixed at bind time, decides which one is served.
   */
  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    private final TranslateImplBase serviceImpl;
    private final int methodId;

    MethodHandlers(TranslateImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // The service has no unary or server-streaming method, so this path can only throw.
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public io.grpc.stub.StreamObserver<Req> invoke(
        io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // Hands back the observer that receives client messages for the new stream.
      switch (methodId) {
        case METHODID_STREAMING_RECOGNIZE:
          // The unchecked casts are sound because the only instance is created in bindService with
          // the translation request and response types.
          return (io.grpc.stub.StreamObserver<Req>) serviceImpl.streamingRecognize(
              (io.grpc.stub.StreamObserver<translation.TranslateResponse>) responseObserver);
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * Cached in the same lazy way as the method descriptor; it stays null until first requested.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (TranslateGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          // The nested getStreamingRecognizeMethod call takes the class lock this thread already
          // holds. Reentrancy makes that safe, and it guarantees the method descriptor exists
          // before the service descriptor lists it.
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .addMethod(getStreamingRecognizeMethod())
              .build();
        }
      }
    }
    return result;
  }
}
