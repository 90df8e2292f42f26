/*
 * Translates text through a gRPC translation service at the configured interface_url. Each call is
 * authenticated by an interceptor built from the credential that the CredentialProvider returns
 * for this engine's code. translate returns a Flowable that runs on the io scheduler. It first
 * emits a step 20010 result with empty text, then either an error result or the result that
 * ResultObserver forwards. translateSync sends the same request on a blocking stub and returns the
 * text or null. Every call builds its own ManagedChannel and closes it through reclaim when the
 * call ends. Both paths first ask the base class, and they only go to the network when it returns
 * null.
 */
package link.zhidou.translate.engine.engines.trans;

import android.content.Context;
import android.text.TextUtils;

import com.google.cloud.translate.v3beta1.TranslateTextRequest;
import com.google.cloud.translate.v3beta1.TranslateTextResponse;
import com.google.cloud.translate.v3beta1.TranslationServiceGrpc;

import io.grpc.ManagedChannel;

import converter.GrpcConverter;

import channel.ChannelBuilder;

import java.util.concurrent.TimeUnit;

import io.grpc.stub.StreamObserver;

import link.zhidou.translate.engine.EngError;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.bean.EngineConfig;
import link.zhidou.translate.engine.engines.Credential;
import link.zhidou.translate.engine.engines.CredentialProvider;
import link.zhidou.translate.engine.engines.DogapisCredentialsInterceptor;
import link.zhidou.zdlibrary.net.NetworkState;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableEmitter;

import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.core.BackpressureStrategy;

public class DogTransEngine extends TransEngine implements NetworkState.OnGoogleAvailableStateChangedListener{

    public DogTransEngine(Context context, EngineConfig config){
        super(context,config);
    }

    /**
     * Creates a new channel for each request, so nothing is shared between calls; whoever receives
     * the stub must close its channel with reclaim.
     */
    private TranslationServiceGrpc.TranslationServiceStub createTranslationServiceStub(Credential credential){
		String url = mConfig.interface_url;
        ManagedChannel translationChannel = new ChannelBuilder().forTarget(url)
                     .addConverterFactory(new GrpcConverter())
                     .addInterceptor(new DogapisCredentialsInterceptor(credential.getToken(), credential.getAppId(),credential.getUserId()))
                     .build();
        TranslationServiceGrpc.TranslationServiceStub stub =
                TranslationServiceGrpc.newStub(translationChannel).withCompression("gzip");
        return stub;
    }

    /**
     * Shuts the stub's channel down and waits up to time seconds for it to end; a channel that is
     * already shut down is skipped, so calling this twice is harmless.
     */
    private final void reclaim(TranslationServiceGrpc.TranslationServiceStub stub,long time){
        if(null != stub){
            log("reclaim");
            // The cast holds because the stubs made in this class are built on a ManagedChannel.
            ManagedChannel channel = (ManagedChannel)stub.getChannel();
            if(null != channel && !channel.isShutdown()){
                try {
                    channel.shutdown().awaitTermination(time, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    log("Error shutting down the gRPC channel. "+getErrorStr(e));
                }
            }
        }
    }

    @Override
    public void onGoogleAvailableStateChanged(boolean available) {

    }

    // Forwards the translation response to the emitter.
    public class ResultObserver implements StreamObserver<TranslateTextResponse> {
        /**
         * Kept so that an error result can still echo the original text and language pair.
         */
        private final String origStr;
        private final Language origL;
        private final Language transL;
        private final FlowableEmitter<TransResult> emitter;
        /**
         * Held only so the channel can be shut down when the call finishes.
         */
        TranslationServiceGrpc.TranslationServiceStub translationServiceStub;

        public ResultObserver(TranslationServiceGrpc.TranslationServiceStub translationServiceStub, FlowableEmitter<TransResult> emitter, String origStr, Language orgLanguage, Language targetLanguage) {
            this.translationServiceStub = translationServiceStub;
            this.emitter = emitter;
            this.origStr = origStr;
            this.origL = orgLanguage;
            this.transL = targetLanguage;
        }

        @Override
        public void onCompleted() {
            log("onCompleted");
            // A unary call ends here after its single response, so the channel is released at this
            // point with up to 5 seconds' wait.
            reclaim(translationServiceStub,5L);
        }

        @Override
        public void onError(Throwable t) {
            log("onError:"+getErrorStr(t));
            // Maps the throwable to an EngError, using ERR_TRANS_UNKNOWN with the throwable's
            // message as the fallback.
            EngError error = EngError.fromException(t,EngError.ERR_TRANS_UNKNOWN.extraMsg(t.getMessage()));
            // Emits the error result and completes the stream before closing the channel, so the
            // subscriber is not left waiting on the shutdown.
            emitter.onNext(TransResult.obtain(error,origStr,origL,transL,getCode()));
            emitter.onComplete();
            reclaim(translationServiceStub,5L);
        }

        @Override
        public void onNext(TranslateTextResponse msg) {
            // Reads only the first translation, since the request carries a single content string.
            log("onNext:"+msg.getTranslations(0).getTranslatedText());
            // Emits the translated text with step 20020 and completes; the channel is closed
            // later, in onCompleted.
            emitter.onNext(TransResult.obtain(20020,origStr,msg.getTranslations(0).getTranslatedText(),origL,transL,getCode()));
            emitter.onComplete();
        }
    }

    @Override
    public String getCode(){
        // Used both to ask the provider for this engine's credential and to stamp every result.
        return "BE";
    }

    @Override
    public Flowable<TransResult> translate(CredentialProvider provider, Language orgLanguage, Language targetLanguage, String origStr) {
        log("translate");
        // A non-null Flowable from the base class is returned as is, and no request is made.
        Flowable<TransResult> result = super.translate(provider,orgLanguage,targetLanguage,origStr);
        if(result != null) return result;
        // BUFFER keeps the placeholder and the final result queued if the subscriber is slow, so
        // neither is dropped.
        return Flowable.create((FlowableEmitter<TransResult> emitter) -> {
            log("translate start");
            // The placeholder goes out before the credential lookup, so subscribers see a first
            // result even when everything after it fails.
            emitter.onNext(TransResult.obtain(20010,origStr,"",orgLanguage,targetLanguage,getCode()));
            Credential credential = provider.provide(getCode());
            // Without a credential no channel is built; the stream ends with
            // ERR_TRANS_GET_API_FAILED.
            if(null == credential){
                log("translate getCredential failed!");
                emitter.onNext(TransResult.obtain(EngError.ERR_TRANS_GET_API_FAILED, origStr, orgLanguage, targetLanguage, getCode()));
                emitter.onComplete();
                return;
            }
            TranslationServiceGrpc.TranslationServiceStub translationServiceStub = createTranslationServiceStub(credential);
            if (null != translationServiceStub) {
                log("translate create TranslateTextRequest - " + origStr);
                // One content string, with both languages turned into tags by Language.toTag.
                TranslateTextRequest request = TranslateTextRequest.newBuilder()
                        .addContents(origStr)
                        .setSourceLanguageCode(Language.toTag(orgLanguage))
                        .setTargetLanguageCode(Language.toTag(targetLanguage))
                        .build();
                ResultObserver resultObserver = new ResultObserver(translationServiceStub, emitter, origStr, orgLanguage, targetLanguage);
                // With a 5 second deadline, a call that takes too long ends in onError, so the
                // stream still finishes with an error result.
                translationServiceStub.withDeadlineAfter(5L, TimeUnit.SECONDS).translateText(request, resultObserver);
            } else {
                log("translate tryToGetApi failed!");
                emitter.onNext(TransResult.obtain(EngError.ERR_TRANS_GET_API_FAILED, origStr, orgLanguage, targetLanguage, getCode()));
                emitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io());
    }

    @Override
    public String translateSync(CredentialProvider provider, Language orgLanguage, Language targetLanguage, String origStr) {
        // A non-null string from the base class is returned without a network call.
        String result = super.translateSync(provider,orgLanguage,targetLanguage,origStr);
        if(result != null) return result;
        log("translate start");
        Credential credential = provider.provide(getCode());
        if(null == credential){
            log("translate getCredential failed!");
            // Any failure gives null: a missing credential, an exception from the call, or empty
            // text, so the caller cannot tell them apart.
            return null;
        }
        TranslationServiceGrpc.TranslationServiceBlockingStub translationServiceStub = createTranslationServiceBlockingStub(credential);
        if (null == translationServiceStub) {
            log("translate tryToGetApi failed!");
            return null;
        }
        if (null != translationServiceStub) {
            log("translate create TranslateTextRequest");
            TranslateTextRequest request = TranslateTextRequest.newBuilder()
                    .addContents(origStr)
                    .setSourceLanguageCode(Language.toTag(orgLanguage))
                    .setTargetLanguageCode(Language.toTag(targetLanguage))
                    .build();
            String transResult = null;
            try{
                // Blocks the calling thread for up to 5 seconds.
                TranslateTextResponse response = translationServiceStub.withDeadlineAfter(5L, TimeUnit.SECONDS).translateText(request);
                transResult = response.getTranslations(0).getTranslatedText();
            }catch (Exception e){
                return null;
            }finally {
                reclaim(translationServiceStub,5L);
            }
            log("onNext:"+transResult);
            // An empty translation is treated the same as a failure.
            if(TextUtils.isEmpty(transResult)){
                return null;
            }
            return transResult;
        } else {
            return null;
        }
    }

    /**
     * Blocking counterpart of createTranslationServiceStub, built the same way but without gzip
     * compression.
     */
    private TranslationServiceGrpc.TranslationServiceBlockingStub createTranslationServiceBlockingStub(Credential credential){
        String url = mConfig.interface_url;
        ManagedChannel translationChannel = new ChannelBuilder().forTarget(url)
                .addConverterFactory(new GrpcConverter())
                .addInterceptor(new DogapisCredentialsInterceptor(credential.getToken(), credential.getAppId(),credential.getUserId()))
                .build();
        TranslationServiceGrpc.TranslationServiceBlockingStub stub =
                TranslationServiceGrpc.newBlockingStub(translationChannel);
        log("tryToGetApi got");
        return stub;
    }

    /**
     * Same shutdown as the async overload, for channels made by
     * createTranslationServiceBlockingStub.
     */
    private final void reclaim(TranslationServiceGrpc.TranslationServiceBlockingStub stub,long time){
        if(null != stub){
            log("reclaim");
            ManagedChannel channel = (ManagedChannel)stub.getChannel();
            if(null != channel && !channel.isShutdown()){
                try {
                    channel.shutdown().awaitTermination(time, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    log("Error shutting down the gRPC channel. "+getErrorStr(e));
                }
            }
        }
    }
}
