/*
 * Bindings for one bidirectional streaming RPC named newStream, which exchanges trace.Request and
 * trace.Response messages. The method descriptor is created lazily with double-checked locking,
 * and getServiceDescriptor later wraps it into a service descriptor that is cached the same way.
 * Callers stream through AsyncStub, which opens a call on a Channel with that descriptor and the
 * stub's options. Servers extend TraceServiceImplBase and override newStream. Its final
 * bindService hands incoming streams to MethodHandlers, which calls back into that override.
 */
package trace;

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
public final class TraceServiceGrpc {

  /**
   * Holds only static members and nested types, so it is never instantiated.
   */
  private TraceServiceGrpc() {}

  /**
   * The service descriptor is built from this constant, but getNewStreamMethod spells the name out
   * again, so both must change together.
   */
  public static final String SERVICE_NAME = "com.dogapis.trace.TraceService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<trace.Request,
      trace.Response> getNewStreamMethod;

  /**
   * On the first call the descriptor is built under the class lock and stored in the volatile
   * field. Later calls return it after one unlocked read. It declares a bidirectional call, the
   * path "service/newStream" and protobuf-lite marshallers that use the default instance of each
   * message type as the parsing prototype.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "newStream",
      requestType = trace.Request.class,
      responseType = trace.Response.class,
      methodType = io.grpc.MethodDescriptor.MethodType.BIDI_STREAMING)
  public static io.grpc.MethodDescriptor<trace.Request,
      trace.Response> getNewStreamMethod() {
    io.grpc.MethodDescriptor<trace.Request, trace.Response> getNewStreamMethod;
    if ((getNewStreamMethod = TraceServiceGrpc.getNewStreamMethod) == null) {
      synchronized (TraceServiceGrpc.class) {
        // Check again inside the lock in case a competing thread already stored the descriptor.
        if ((getNewStreamMethod = TraceServiceGrpc.getNewStreamMethod) == null) {
          // Field and local are set together. The volatile write publishes a descriptor that is
          // already fully built.
          TraceServiceGrpc.getNewStreamMethod = getNewStreamMethod = 
              io.grpc.MethodDescriptor.<trace.Request, trace.Response>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.BIDI_STREAMING)
              .setFullMethodName(generateFullMethodName(
                  "com.dogapis.trace.TraceService", "newStream"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  trace.Request.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  trace.Response.getDefaultInstance()))
                  .build();
          }
        }
     }
     return getNewStreamMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static AsyncStub newStub(io.grpc.Channel channel) {
    // Returns the stub type named AsyncStub; it is the only stub here that can start newStream.
    return new AsyncStub(channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static TraceServiceBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    // No RPC methods exist on this stub, since newStream streams in both directions.
    return new TraceServiceBlockingStub(channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static TraceServiceFutureStub newFutureStub(
      io.grpc.Channel channel) {
    return new TraceServiceFutureStub(channel);
  }

  /**
   */
  public static abstract class TraceServiceImplBase implements io.grpc.BindableService {

    /**
     */
    public io.grpc.stub.StreamObserver<trace.Request> newStream(
        io.grpc.stub.StreamObserver<trace.Response> responseObserver) {
      // Without an override, clients get an UNIMPLEMENTED status and their messages are dropped.
      return asyncUnimplementedStreamingCall(getNewStreamMethod(), responseObserver);
    }

    /**
     * Registers newStream with a handler tagged METHODID_NEW_STREAM, so every stream a client
     * opens reaches this object's newStream. Being final, subclasses cannot alter the mapping.
     */
    @java.lang.Override public final io.grpc.ServerServiceDefinition bindService() {
      return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getNewStreamMethod(),
            asyncBidiStreamingCall(
              new MethodHandlers<
                trace.Request,
                trace.Response>(
                  this, METHODID_NEW_STREAM)))
          .build();
    }
  }

  /**
   */
  public static final class AsyncStub extends io.grpc.stub.AbstractStub<AsyncStub> {
    private AsyncStub(io.grpc.Channel channel) {
      super(channel);
    }

    private AsyncStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected AsyncStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      // Called by AbstractStub when it derives a copy with changed call options. The channel is
      // shared between the copies.
      return new AsyncStub(channel, callOptions);
    }

    /**
     */
    public io.grpc.stub.StreamObserver<trace.Request> newStream(
        io.grpc.stub.StreamObserver<trace.Response> responseObserver) {
      // Starts a fresh call on every invocation. Requests go into the returned observer, which the
      // caller must close with onCompleted or onError. Server messages and the final status arrive
      // on responseObserver.
      return asyncBidiStreamingCall(
          getChannel().newCall(getNewStreamMethod(), getCallOptions()), responseObserver);
    }
  }

  /**
   */
  public static final class TraceServiceBlockingStub extends io.grpc.stub.AbstractStub<TraceServiceBlockingStub> {
    private TraceServiceBlockingStub(io.grpc.Channel channel) {
      super(channel);
    }

    private TraceServiceBlockingStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected TraceServiceBlockingStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new TraceServiceBlockingStub(channel, callOptions);
    }
  }

  /**
   */
  public static final class TraceServiceFutureStub extends io.grpc.stub.AbstractStub<TraceServiceFutureStub> {
    private TraceServiceFutureStub(io.grpc.Channel channel) {
      super(channel);
    }

    private TraceServiceFutureStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected TraceServiceFutureStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new TraceServiceFutureStub(channel, callOptions);
    }
  }

  /**
   * Must match the case in MethodHandlers and the argument in bindService, or dispatch falls
   * through to AssertionError.
   */
  private static final int METHODID_NEW_STREAM = 0;

  /**
   * Implements all four server call interfaces so one handler class covers any method; methodId
   * picks the target.
   */
  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    private final TraceServiceImplBase serviceImpl;
    private final int methodId;

    MethodHandlers(TraceServiceImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // No single-request method is bound, so reaching this switch always throws.
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public io.grpc.stub.StreamObserver<Req> invoke(
        io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // The casts are unchecked but sound, because the handler is only created in bindService with
      // trace.Request and trace.Response.
      switch (methodId) {
        case METHODID_NEW_STREAM:
          return (io.grpc.stub.StreamObserver<Req>) serviceImpl.newStream(
              (io.grpc.stub.StreamObserver<trace.Response>) responseObserver);
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * Cached service descriptor, filled lazily under the class lock like the method descriptor.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    // A single volatile read lets the common case skip locking.
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (TraceServiceGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          // This calls getNewStreamMethod while the class lock is held; the lock is reentrant, so
          // the nested synchronized block does not block.
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .addMethod(getNewStreamMethod())
              .build();
        }
      }
    }
    return result;
  }
}
