package ocr;

import com.google.common.util.concurrent.ListenableFuture;

import e8.j1_2;
import e8.m1_2;
import e8.t0_2;

@SuppressWarnings("all")
public final class OcrGrpc {

  /**
   * Joined with "recognize" to form the full method name "com.dogapis.ocr.Ocr/recognize", which
   * client and server must agree on.
   */
  public static final String SERVICE_NAME = "com.dogapis.ocr.Ocr";

  // Static method descriptors that strictly reflect the proto.
  public static volatile t0_2<RecognizeRequest,
      RecognizeResponse> recognizeMethodDescriptor;

  @m8.a_2(
      fullMethodName = SERVICE_NAME + '/' + "recognize",
      requestType = RecognizeRequest.class,
      responseType = RecognizeResponse.class,
      methodType = t0_2.d_2.UNARY)
  public static t0_2<RecognizeRequest,
      RecognizeResponse> getRecognizeMethod() {
    t0_2<RecognizeRequest, RecognizeResponse> getRecognizeMethod;
    // Double-checked locking: the volatile field publishes the descriptor, and the check under the
    // lock keeps it built only once.
    if ((getRecognizeMethod = OcrGrpc.recognizeMethodDescriptor) == null) {
      synchronized (OcrGrpc.class) {
        if ((getRecognizeMethod = OcrGrpc.recognizeMethodDescriptor) == null) {
          OcrGrpc.recognizeMethodDescriptor = getRecognizeMethod =
              t0_2.<RecognizeRequest, RecognizeResponse>n()
              .i(t0_2.d_2.UNARY)
              .b(t0_2.c(SERVICE_NAME, "recognize"))
              .g(true)
              .d(k8.b_2.b(
                  RecognizeRequest.getDefaultInstance()))
              .e(k8.b_2.b(
                  RecognizeResponse.getDefaultInstance()))
              .a();
        }
      }
    }
    return getRecognizeMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static OcrStub newStub(e8.e_2 channel) {
    return new OcrStub(channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static OcrBlockingStub newBlockingStub(
      e8.e_2 channel) {
    return new OcrBlockingStub(channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static OcrFutureStub newFutureStub(
      e8.e_2 channel) {
    return new OcrFutureStub(channel);
  }

  public static abstract class OcrImplBase implements e8.b_2 {

    public void recognize(RecognizeRequest request,
        l8.i_2<RecognizeResponse> responseObserver) {
      l8.h_2.h(getRecognizeMethod(), responseObserver);
    }

    @Override public final j1_2 bindService() {
      // Binds recognize to a MethodHandlers made with METHODID_RECOGNIZE, so incoming calls reach
      // this instance's recognize.
      return j1_2.a(getServiceDescriptor())
          .a(
            getRecognizeMethod(),
            l8.h_2.e(
              new MethodHandlers<
                RecognizeRequest,
                RecognizeResponse>(
                  this, METHODID_RECOGNIZE)))
          .c();
    }
  }

  public static final class OcrStub extends l8.a_2<OcrStub> {
    public OcrStub(e8.e_2 channel) {
      super(channel);
    }

    public OcrStub(
        e8.e_2 channel, io.grpc.b_2 callOptions) {
      super(channel, callOptions);
    }

    @Override
    public OcrStub build(
        e8.e_2 channel, io.grpc.b_2 callOptions) {
      return new OcrStub(channel, callOptions);
    }

    public void recognize(RecognizeRequest request,
        l8.i_2<RecognizeResponse> responseObserver) {
      l8.d_2.e(
          getChannel().i(getRecognizeMethod(), getCallOptions()), request, responseObserver);
    }
  }

  public static final class OcrBlockingStub extends l8.a_2<OcrBlockingStub> {
    public OcrBlockingStub(e8.e_2 channel) {
      super(channel);
    }

    public OcrBlockingStub(
        e8.e_2 channel, io.grpc.b_2 callOptions) {
      super(channel, callOptions);
    }

    @Override
    public OcrBlockingStub build(
        e8.e_2 channel, io.grpc.b_2 callOptions) {
      return new OcrBlockingStub(channel, callOptions);
    }

    public RecognizeResponse recognize(RecognizeRequest request) {
      return l8.d_2.j(
          getChannel(), getRecognizeMethod(), getCallOptions(), request);
    }
  }

  public static final class OcrFutureStub extends l8.a_2<OcrFutureStub> {
    public OcrFutureStub(e8.e_2 channel) {
      super(channel);
    }

    public OcrFutureStub(
        e8.e_2 channel, io.grpc.b_2 callOptions) {
      super(channel, callOptions);
    }

    @Override
    public OcrFutureStub build(
        e8.e_2 channel, io.grpc.b_2 callOptions) {
      return new OcrFutureStub(channel, callOptions);
    }

    public ListenableFuture<RecognizeResponse> recognize(
        RecognizeRequest request) {
      return l8.d_2.m(
          getChannel().i(getRecognizeMethod(), getCallOptions()), request);
    }
  }

  /**
   * Any new method needs its own id here and a matching case in MethodHandlers.invoke.
   */
  public static final int METHODID_RECOGNIZE = 0;

  public static final class MethodHandlers<Req, Resp> implements
      l8.h_2.h_3<Req, Resp>,
      l8.h_2.e_2<Req, Resp>,
      l8.h_2.b_2<Req, Resp>,
      l8.h_2.a_2<Req, Resp> {
    public final OcrImplBase serviceImpl;
    public final int methodId;

    public MethodHandlers(OcrImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void invoke(Req request, l8.i_2<Resp> responseObserver) {
      // Only METHODID_RECOGNIZE is handled; any other id is a programming error.
      switch (methodId) {
        case METHODID_RECOGNIZE:
          serviceImpl.recognize((RecognizeRequest) request,
              (l8.i_2<RecognizeResponse>) responseObserver);
          break;
        default:
          throw new AssertionError();
      }
    }

    @Override
    @SuppressWarnings("unchecked")
    public l8.i_2<Req> invoke(
        l8.i_2<Resp> responseObserver) {
      // The service has no client-streaming methods, so this overload always throws.
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }
  }

  public static volatile m1_2 serviceDescriptor;

  public static m1_2 getServiceDescriptor() {
    // Same double-checked pattern as getRecognizeMethod; the descriptor lists recognize only.
    m1_2 result = serviceDescriptor;
    if (result == null) {
      synchronized (OcrGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          serviceDescriptor = result = m1_2.d(SERVICE_NAME)
              .f(getRecognizeMethod())
              .g();
        }
      }
    }
    return result;
  }
}
