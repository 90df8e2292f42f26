/*
 * Sends one text to a gRPC trace service and streams back generated markdown. The public
 * startRequestMarkdownContent subscribes to a private Flowable. That Flowable runs on an IO
 * thread, fetches a credential for a fixed code, and opens a gzip-compressed stub whose channel
 * carries that credential. It sends a single request and forwards each response with non-empty
 * content. Results reach the AiResponseCallback on the Android main thread, with gRPC status
 * errors rewrapped as AiCloudException. The channel is shut down on stream completion, error or
 * cancellation. A 10-second gap between items ends the stream with an empty response instead of an
 * error.
 */
package link.zhidou.translate.engine.transcription;

import android.text.TextUtils;

import com.google.protobuf.GeneratedMessageLite;

import io.grpc.ManagedChannel;

import converter.GrpcConverter;

import channel.ChannelBuilder;

import io.grpc.StatusRuntimeException;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.reactivestreams.Subscription;

import io.grpc.stub.StreamObserver;

import link.zhidou.translate.engine.EngError;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.engines.Credential;
import link.zhidou.translate.engine.engines.CredentialProvider;
import link.zhidou.translate.engine.engines.DogapisCredentialsInterceptor;
import link.zhidou.zdlibrary.log.LogUtils;

import app.trace.Event;
import app.trace.Note;
import app.trace.Kind;
import trace.Request;
import trace.RequestMode;
import trace.Response;
import trace.TraceServiceGrpc;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableEmitter;
import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.core.FlowableSubscriber;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class AiCloudUtils {


    private static final String TAG = AiCloudUtils.class.getSimpleName();
    /**
     * Gateway target is read from the system property chat.gateway.address, falling back to a
     * default host.
     */
    private final String baseUrl= System.getProperty("chat.gateway.address", "chat-gateway.example");

    public interface AiResponseCallback {
        void onSubscribe(Subscription subscription);
        void onNext(String body, long mills);
        void onComplete();
        void onError(Throwable e);
    }


    /**
     * Fixed code passed to the credential provider to choose which credential is used.
     */
    private String getCode() {
        return "A9";
    }


    /**
     * Graceful shutdown that waits up to 5 seconds for in-flight calls; an interruption is only
     * logged.
     */
    final void reclaim(TraceServiceGrpc.AsyncStub stub) {
        if (stub != null) {
            ManagedChannel channel = (ManagedChannel) stub.getChannel();
            if (channel != null && !channel.isShutdown()) {
                try {
                    channel.shutdown().awaitTermination(5L, TimeUnit.SECONDS);
                } catch (InterruptedException unused) {
                    log("Error shutting down the gRPC channel.");
                }
            }
        }
    }

    public final TraceServiceGrpc.AsyncStub createStub(Credential configuration) {
        // Each call builds a new channel, so every stub must later be released through reclaim or
        // shutdownNow.
        return TraceServiceGrpc.newStub(getReleaseBuild(configuration).build()).withCompression("gzip");
    }

    public String getErrorStr(Throwable throwable) {
        return LogUtils.getCause(throwable);
    }


    public final ChannelBuilder getReleaseBuild(Credential configuration) {
        LogUtils.d(TAG, "Release environment create OkHttpChannelBuilder");
        // The interceptor attaches the credential's token, app id and user id to calls on this
        // channel.
        return new ChannelBuilder()
                .forTarget(baseUrl)
                .addConverterFactory(new GrpcConverter())
                .addInterceptor(new DogapisCredentialsInterceptor(
                        configuration.getToken(),
                        configuration.getAppId(),
                        configuration.getUserId()));
    }

    public final ChannelBuilder getTestBuild(Credential configuration) {
        LogUtils.d(TAG, "Test environment create OkHttpChannelBuilder");

        // Same as the release builder, but targets a fixed local endpoint without TLS.
        return new ChannelBuilder()
                .forAddress("192.168.1.113", 50051)
                .addConverterFactory(new GrpcConverter())
                .usePlaintext()
                .addInterceptor(new DogapisCredentialsInterceptor(
                        configuration.getToken(),
                        configuration.getAppId(),
                        configuration.getUserId()));
    }


    public void log(String string) {
        LogUtils.d(TAG, String.format(Locale.getDefault(), "%s", string));
    }



    public void startRequestMarkdownContent(CredentialProvider credentialProvider, long currentID, String finalResultText, Language language, final AiResponseCallback callback) {
        LogUtils.d(TAG, "currentID:"+ currentID);
        startRequestMarkdownContent(credentialProvider, currentID,finalResultText, language)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FlowableSubscriber<Response>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        // Requests Integer.MAX_VALUE items once and never requests more. The
                        // subscription goes to the callback so the caller can cancel the request.
                        s.request(Integer.MAX_VALUE);
                        if(callback != null) {
                            callback.onSubscribe(s);
                        }
                    }

                    @Override
                    public void onNext(Response aiChatResponse) {
                        // Null checks at each level mean a response without event or detail is
                        // silently skipped.
                        if(aiChatResponse != null) {
                            Event byteStr = aiChatResponse.getEvent();
                            if(byteStr != null ) {
                                Note markdownStr = byteStr.getDetail();
                                if(markdownStr != null) {
                                    if(callback != null) {
                                        callback.onNext(markdownStr.getContent(), byteStr.getTimestamp());
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        log(getErrorStr(throwable));
                        // Rewraps a gRPC status failure as AiCloudException carrying the status
                        // description, which may be null; other errors pass through unchanged.
                        if(throwable instanceof StatusRuntimeException){
                            throwable = new AiCloudException(((StatusRuntimeException) throwable).getStatus().getDescription());
                        }
                        if(callback != null) {
                            callback.onError(throwable);
                        }
                    }

                    @Override
                    public void onComplete() {
                        log("onComplete");
                        if(callback != null) {
                            callback.onComplete();
                        }

                    }
                });
    }

    private Flowable<Response> startRequestMarkdownContent(CredentialProvider credentialProvider, long currentID, String finalResultText, Language language) {
        return Flowable
                .create((FlowableEmitter<Response> emitter) -> {
                    String code = getCode();
                    final Credential credential = credentialProvider.provide(code);
                    // Without a credential the flow emits an empty Response and completes, so
                    // subscribers see completion rather than an error.
                    if (credential == null) {
                        log("credential == null");
                        emitter.onNext(Response.empty());
                        emitter.onComplete();
                        return;
                    }
                    final TraceServiceGrpc.AsyncStub stub = createStub(credential);
                    log("GET_MARKDOWN_START");
                    // Underscores in the language tag become hyphens, e.g. "zh_CN" becomes
                    // "zh-CN".
                    GeneratedMessageLite.Builder builder = Request
                            .newBuilder()
                            .setCategory(AgentCategory.SECRETARY.value())
                            .setText(finalResultText)
                            .setId(currentID)
                            .setLanguage(Language.toTag(language).replace("_", "-"))
                            .setKind(Kind.MARKDOWN)
                            .setMode(RequestMode.GEN_MSG);
                    StreamObserver<Response> observer = new StreamObserver<Response>() {
                        public void onCompleted() {
                            // Completion is skipped after cancellation, but the channel is still
                            // shut down either way.
                            if (!emitter.isCancelled()) {
                                emitter.onComplete();
                                AiCloudUtils.this.log("aiRequestStreamObserver-->StreamObserver onCompleted");
                            }
                            AiCloudUtils.this.reclaim(stub);
                        }

                        public void onError(Throwable throwable) {
                            AiCloudUtils.this.log("aiRequestStreamObserver-->StreamObserver onError:" + AiCloudUtils.this.getErrorStr(throwable));
                            EngError.fromException(throwable, EngError.ERR_OCR_UNKNOWN.extraMsg(throwable.getMessage()));

                            // tryOnError drops the error when the emitter is already cancelled or
                            // terminated, instead of routing it to the global RxJava error
                            // handler.
                            emitter.tryOnError(throwable);
                            AiCloudUtils.this.reclaim(stub);
                        }

                        public void onNext(Response aiResponse) {
                            Event byteStr = aiResponse.getEvent();
                            Note markdownStr = byteStr.getDetail();
                            String content_txt = markdownStr.getContent();
                            // Responses with empty content and any that arrive after cancellation
                            // are dropped, not emitted.
                            if (TextUtils.isEmpty(content_txt)) {
                                AiCloudUtils.this.log("aiRequestStreamObserver-->AiResponse content is null!!!!!!");
                            } else if (emitter.isCancelled()) {
                                AiCloudUtils.this.log("aiRequestStreamObserver-->Task is cancelled");
                            } else {
                                AiCloudUtils.this.log("aiRequestStreamObserver-->内容：" + content_txt);
                                emitter.onNext(aiResponse);
                            }
                        }
                    };
                    // Disposal, including cancellation caused by the timeout, shuts the channel
                    // down immediately.
                    emitter.setCancellable(() -> ((ManagedChannel) stub.getChannel()).shutdownNow());
                    // Opens the stream, sends exactly one request and half-closes it; the
                    // responses arrive through observer.
                    StreamObserver<Request> requestStream = stub.newStream(observer);
                    requestStream.onNext((Request) builder.build());
                    requestStream.onCompleted();
                }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .timeout(10L, TimeUnit.SECONDS, emitter -> {
                    AiCloudUtils.this.log("超时");
                    emitter.onNext(Response.empty());
                    emitter.onComplete();
                });
    }


}
