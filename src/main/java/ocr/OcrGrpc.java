/*
 * Defines client and server bindings for a gRPC service with one unary call, recognize, which
 * sends a RecognizeRequest and returns a RecognizeResponse encoded as protobuf lite. The method
 * and service descriptors are built lazily, once, under a lock on the class, and the stubs and the
 * server binding all fetch the method through getRecognizeMethod. Clients choose an async,
 * blocking or future stub over a Channel. Servers extend OcrImplBase, override recognize and
 * register bindService, whose MethodHandlers routes each incoming call back to that override by
 * method id.
 */
package ocr;

import com.google.common.util.concurrent.ListenableFuture;

import io.grpc.ServerServiceDefinition;
import io.grpc.ServiceDescriptor;
import io.grpc.MethodDescriptor;

@SuppressWarnings("all")
public final class OcrGrpc {

  /**
   * Fully qualified service name; the method's full name is this name followed by /recognize.
   */
  public static final String SERVICE_NAME = "com.dogapis.ocr.Ocr";

  // Static method descriptors that strictly reflect the proto.
  public static volatile MethodDescriptor<RecognizeRequest,
      RecognizeResponse> recognizeMethodDescriptor;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "recognize",
      requestType = RecognizeRequest.class,
      responseType = RecognizeResponse.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<RecognizeRequest,
      RecognizeResponse> getRecognizeMethod() {
    MethodDescriptor<RecognizeRequest, RecognizeResponse> getRecognizeMethod;
    // The volatile field is read once without the lock and again inside it, so concurrent first
    // callers build only one descriptor.
    if ((getRecognizeMethod = OcrGrpc.recognizeMethodDescriptor) == null) {
      synchronized (OcrGrpc.class) {
        if ((getRecognizeMethod = OcrGrpc.recognizeMethodDescriptor) == null) {
          // The marshallers use the default instances as prototypes for parsing incoming bytes,
          // and the call is marked for local trace sampling.
          OcrGrpc.recognizeMethodDescriptor = getRecognizeMethod =
              MethodDescriptor.<RecognizeRequest, RecognizeResponse>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "recognize"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  RecognizeRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  RecognizeResponse.getDefaultInstance()))
              .build();
        }
      }
    }
    return getRecognizeMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static OcrStub newStub(io.grpc.Channel channel) {
    return new OcrStub(channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static OcrBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    // A call on this stub holds the calling thread until the server replies.
    return new OcrBlockingStub(channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static OcrFutureStub newFutureStub(
      io.grpc.Channel channel) {
    return new OcrFutureStub(channel);
  }

  public static abstract class OcrImplBase implements io.grpc.BindableService {

    public void recognize(RecognizeRequest request,
        io.grpc.stub.StreamObserver<RecognizeResponse> responseObserver) {
      // Unless a subclass overrides this method, every call is answered with an UNIMPLEMENTED
      // status.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getRecognizeMethod(), responseObserver);
    }

    @Override public final ServerServiceDefinition bindService() {
      // Registers recognize with a handler that carries METHODID_RECOGNIZE, so the server sends
      // each request back to this object's recognize.
      return ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getRecognizeMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                RecognizeRequest,
                RecognizeResponse>(
                  this, METHODID_RECOGNIZE)))
          .build();
    }
  }

  public static final class OcrStub extends io.grpc.stub.AbstractStub<OcrStub> {
    public OcrStub(io.grpc.Channel channel) {
      super(channel);
    }

    public OcrStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * AbstractStub calls build when options such as a deadline change, which yields a new stub on
     * the same channel with the new options.
     */
    @Override
    public OcrStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new OcrStub(channel, callOptions);
    }

    public void recognize(RecognizeRequest request,
        io.grpc.stub.StreamObserver<RecognizeResponse> responseObserver) {
      // Returns at once; the response or the error arrives later through responseObserver.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getRecognizeMethod(), getCallOptions()), request, responseObserver);
    }
  }

  public static final class OcrBlockingStub extends io.grpc.stub.AbstractStub<OcrBlockingStub> {
    public OcrBlockingStub(io.grpc.Channel channel) {
      super(channel);
    }

    public OcrBlockingStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @Override
    public OcrBlockingStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new OcrBlockingStub(channel, callOptions);
    }

    public RecognizeResponse recognize(RecognizeRequest request) {
      // A failed call surfaces as an unchecked StatusRuntimeException instead of a return value.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getRecognizeMethod(), getCallOptions(), request);
    }
  }

  public static final class OcrFutureStub extends io.grpc.stub.AbstractStub<OcrFutureStub> {
    public OcrFutureStub(io.grpc.Channel channel) {
      super(channel);
    }

    public OcrFutureStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @Override
    public OcrFutureStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new OcrFutureStub(channel, callOptions);
    }

    public ListenableFuture<RecognizeResponse> recognize(
        RecognizeRequest request) {
      // The future completes with the response, or fails with the call's status.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getRecognizeMethod(), getCallOptions()), request);
    }
  }

  /**
   * Id that MethodHandlers switches on; it must match the id passed in bindService.
   */
  public static final int METHODID_RECOGNIZE = 0;

  public static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    public final OcrImplBase serviceImpl;
    public final int methodId;

    public MethodHandlers(OcrImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // The casts hold because bindService pairs METHODID_RECOGNIZE with recognize's request and
      // response types; any other id throws AssertionError.
      switch (methodId) {
        case METHODID_RECOGNIZE:
          serviceImpl.recognize((RecognizeRequest) request,
              (io.grpc.stub.StreamObserver<RecognizeResponse>) responseObserver);
          break;
        default:
          throw new AssertionError();
      }
    }

    @Override
    @SuppressWarnings("unchecked")
    public io.grpc.stub.StreamObserver<Req> invoke(
        io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // Streaming entry point; no streaming method is registered, so every id ends in
      // AssertionError.
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }
  }

  public static volatile ServiceDescriptor serviceDescriptor;

  public static ServiceDescriptor getServiceDescriptor() {
    // Uses the same lazy locking pattern as the method descriptor, and the resulting service lists
    // recognize as its only method.
    ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (OcrGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          serviceDescriptor = result = ServiceDescriptor.newBuilder(SERVICE_NAME)
              .addMethod(getRecognizeMethod())
              .build();
        }
      }
    }
    return result;
  }
}
