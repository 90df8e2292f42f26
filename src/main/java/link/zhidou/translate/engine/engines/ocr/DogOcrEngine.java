/*
 * Runs cloud OCR with translation over gRPC and reports the progress as OcrResult items. startOcr
 * gets a credential for code D6, builds a fresh stub with createStub and emits the 40010 item. It
 * then compresses the image to JPEG and sends one recognize request, whose observer maps the reply
 * to a 40020 or 40030 item, or to an error item. Each stub owns its own channel, which reclaim
 * shuts down when the call ends or fails. The flow runs on the IO scheduler, and a timeout error
 * item replaces it if the next item is more than 10 seconds late.
 */
package link.zhidou.translate.engine.engines.ocr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.text.TextUtils;

import com.google.protobuf.ByteString;

import io.grpc.ManagedChannel;

import converter.GrpcConverter;

import channel.ChannelBuilder;

import io.grpc.stub.StreamObserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import link.zhidou.translate.engine.EngError;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.bean.EngineConfig;
import link.zhidou.translate.engine.engines.Credential;
import link.zhidou.translate.engine.engines.CredentialProvider;
import link.zhidou.translate.engine.engines.DogapisCredentialsInterceptor;

import ocr.BoundingPoly;
import ocr.Image;
import ocr.OcrGrpc;
import ocr.RecognizeRequest;
import ocr.RecognizeResponse;
import ocr.TextAnnotation;
import ocr.Vertex;

import io.reactivex.rxjava3.core.Flowable;

import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.core.BackpressureStrategy;

public class DogOcrEngine extends OcrEngine {

    public DogOcrEngine(Context context, EngineConfig config) {
        super(context, config);
    }

    /**
     * Fixed table from language codes to engine tags, filled once when the class loads; the three
     * Chinese variants share CHN_ENG, and ms maps to ENG.
     */
    private static final Map<String, String> sCode2Tags;

    static {
        sCode2Tags = new HashMap<>();
//        CHN_ENG  中文、英文
        sCode2Tags.put("zh-CN", "CHN_ENG");
        sCode2Tags.put("zh-TW", "CHN_ENG");
        sCode2Tags.put("zh-HK", "CHN_ENG");
        sCode2Tags.put("en", "ENG");
        sCode2Tags.put("pt", "POR");
        sCode2Tags.put("fr", "FRE");
        sCode2Tags.put("de", "GER");
        sCode2Tags.put("it", "ITA");
        sCode2Tags.put("es", "SPA");
        sCode2Tags.put("ru", "RUS");
        sCode2Tags.put("ja", "JAP");
        sCode2Tags.put("ko", "KOR");
        sCode2Tags.put("ms", "ENG");
    }

    /**
     * Shuts down the channel behind a stub and blocks for up to timeOutInSecond while it finishes.
     * A null stub or an already shut-down channel is left alone, and an interrupt while waiting is
     * only logged. The cast relies on the stub being built on a ManagedChannel, as createStub
     * does.
     */
    final void reclaim(OcrGrpc.OcrStub ocrAsyncStub, long timeOutInSecond) {
        if (ocrAsyncStub != null) {
            ManagedChannel channel = (ManagedChannel) ocrAsyncStub.getChannel();
            if (channel != null && !channel.isShutdown()) {
                try {
                    channel.shutdown()
                            .awaitTermination(timeOutInSecond, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    log( "Error shutting down the gRPC channel.");
                }
            }
        }
    }

    /**
     * Opens a new channel to mConfig.interface_url on every call, with an interceptor carrying the
     * credential's token, app id and user id, and returns an async stub that gzip-compresses
     * requests. The caller must release the channel with reclaim.
     */
    public final OcrGrpc.OcrStub createStub(Credential credential) {
        final String host = mConfig.interface_url;
        ManagedChannel channel = null;

        channel = new ChannelBuilder().forTarget(host).addConverterFactory(new GrpcConverter()).addInterceptor(new DogapisCredentialsInterceptor(credential.getToken(), credential.getAppId(), credential.getUserId())).build();
        OcrGrpc.OcrStub stub;
        stub = OcrGrpc.newStub(channel).withCompression("gzip");
        return stub;
    }

    /**
     * Used both to look up the credential and to tag every OcrResult this engine emits.
     */
    @Override
    public String getCode() {
        return "D6";
    }

    @Override
    public Flowable<OcrResult> startOcr(CredentialProvider provider, Language ocrLanguage, Language targetLanguage, File imageFile, boolean withBounds) {
        // Because of subscribeOn below, this body runs on the IO scheduler, so the credential
        // lookup, decoding and compression happen off the subscriber's thread.
        return Flowable.<OcrResult>create(emitter -> {
            final String code = getCode();
            Credential credential = provider.provide(code);
            // Without a credential no stub is built, so there is no channel to reclaim on this
            // path.
            if (credential == null) {
                log("credential == null");
                emitter.onNext(OcrResult.obtain(EngError.ERR_OCR_UNKNOWN, imageFile, ocrLanguage, targetLanguage, getCode()));
                emitter.onComplete();
                return;
            }
            final OcrGrpc.OcrStub imageAnnotatorStub = createStub(credential);
            if (imageAnnotatorStub == null) {
                log("imageAnnotatorStub == null");
                emitter.onNext(OcrResult.obtain(EngError.ERR_OCR_UNKNOWN, imageFile, ocrLanguage, targetLanguage, getCode()));
                emitter.onComplete();
                return;
            }
            log("STEP_OCR_START");
            // Sent before any work on the image; each emitted item restarts the 10-second timeout
            // window.
            emitter.onNext(OcrResult.obtain(40010, imageFile, ocrLanguage, targetLanguage, "", "",
                    null, null, null, getCode()));

            Bitmap bm = BitmapFactory.decodeFile(imageFile.getPath());
            if (bm == null) {
                log("bm == null");
                emitter.onNext(OcrResult.obtain(EngError.ERR_OCR_UNKNOWN.extraMsg("decode failed"), imageFile, ocrLanguage, targetLanguage, getCode()));
                emitter.onComplete();
                // A stub already exists at this point, so its channel has to be released even
                // though no request is sent.
                reclaim(imageAnnotatorStub, 5L);
                return;
            }
            // Read before recycle so that the whole-image fallback box in onNext can still use the
            // size.
            final int w = bm.getWidth();
            final int h = bm.getHeight();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            //读取图片内容
            bm.compress(Bitmap.CompressFormat.JPEG, 80, baos);
            byte[] bytes = baos.toByteArray();
            baos.close();
            bm.recycle();
            // One request carries the JPEG bytes, both language tags and the bounds flag, and
            // always asks for translation; the reply comes back through the observer below.
            imageAnnotatorStub.recognize(RecognizeRequest.newBuilder()
                            .setImage(Image.newBuilder().setContent(ByteString.copyFrom(bytes)))
                    .setSourceLanguage(Language.toTag(ocrLanguage))
                    .setTargetLanguage(Language.toTag(targetLanguage))
                    .setTranslate(true)
                    .setWithBounds(withBounds)
                    .build(), new StreamObserver<RecognizeResponse>() {

                @Override
                public void onCompleted() {
                    log("StreamObserver onCompleted");
                    // onNext has already completed the emitter, and RxJava then reports it as
                    // cancelled. So this error item goes out only when the call ends with no
                    // response. The channel is released on every completion.
                    if (!emitter.isCancelled()) {
                        log("StreamObserver onCompleted EngError.ERR_OCR_UNKNOWN");
                        emitter.onNext(OcrResult.obtain(EngError.ERR_OCR_UNKNOWN.extraMsg("onCompleted"), imageFile, ocrLanguage, targetLanguage, getCode()));
                        emitter.onComplete();
                    }
                    reclaim(imageAnnotatorStub, 5L);
                }

                @Override
                public void onError(Throwable e) {
                    log("StreamObserver onError:" + getErrorStr(e));
                    EngError engError;
                    engError = EngError.fromException(e, EngError.ERR_OCR_UNKNOWN.extraMsg(e.getMessage()));
                    // Emits without a cancel check; an emitter that is already completed or
                    // cancelled ignores the item.
                    emitter.onNext(OcrResult.obtain(engError, imageFile, ocrLanguage, targetLanguage, getCode()));
                    emitter.onComplete();
                    reclaim(imageAnnotatorStub, 5L);
                }

                @Override
                public void onNext(RecognizeResponse response) {
                    // An empty content field counts as no result, even if annotations came back.
                    if (TextUtils.isEmpty(response.getContent())) {
                        emitter.onNext(OcrResult.obtain(EngError.ERR_OCR_UNKNOWN.extraMsg("ResponseCount < 1"), imageFile, ocrLanguage, targetLanguage, getCode()));
                    } else if (response.getSuccess()) {
                        String content = response.getContent();
                        String translation = response.getTranslation();
                        List<String> annotations = new ArrayList<>();
                        List<String> translations = new ArrayList<>();
                        List<List<Point>> cornerPoints = new ArrayList<>();

                        StringBuilder sb = null;
                        StringBuilder tb = null;

                        List<TextAnnotation> textAnnotations = response.getAnnotationsList();

                        if (TextUtils.isEmpty(content)) {
                            sb = new StringBuilder();
                        }

                        // With no overall translation, one is rebuilt from the per-annotation
                        // translations, each followed by a newline; translations "a" and "b" give
                        // "a\nb\n".
                        if (TextUtils.isEmpty(translation)) {
                            tb = new StringBuilder();
                        }

                        // annotations, translations and cornerPoints grow together, one entry per
                        // TextAnnotation, so index i refers to the same block in all three lists.
                        for (int i = 0; i < textAnnotations.size(); i++) {
                            final BoundingPoly poly = textAnnotations.get(i).getBoundingPoly();
                            final TextAnnotation text = textAnnotations.get(i);
                            annotations.add(text.getContent());
                            translations.add(text.getTranslation());

                            if (sb != null) {
                                sb.append(text.getContent());
                                sb.append("\n");
                            }
                            if (tb != null) {
                                tb.append(text.getTranslation());
                                tb.append("\n");
                            }

                            final List<Vertex> vertices = poly.getVerticesList();
                            List<Point> points = new ArrayList<>();
                            for (int j=0; j<vertices.size(); j++) {
                                points.add(new Point(vertices.get(j).getX(), vertices.get(j).getY()));
                            }
                            cornerPoints.add(points);
                        }

                        if (sb != null) {
                            content = sb.toString();
                        } else if (TextUtils.isEmpty(content)) {
                            content = "";
                        }

                        if (tb != null) {
                            translation = tb.toString();
                        } else if (TextUtils.isEmpty(translation)) {
                            translation = "";
                        }

                        // With no annotations, the whole content becomes one annotation, boxed by
                        // the image corners (0,0), (w,0), (w,h), (0,h).
                        if (annotations.isEmpty()) {
                            annotations.add(content);
                            translations.add(translation);

                            List<Point> bounds = new ArrayList<>();
                            bounds.add(new Point(0, 0));
                            bounds.add(new Point(w, 0));
                            bounds.add(new Point(w, h));
                            bounds.add(new Point(0, h));
                            cornerPoints.add(bounds);
                        }
                        // A result that lacks content or translation is reported as the 40020
                        // step, and one with both as 40030; a rebuilt translation made only of
                        // newlines is non-empty and so counts as translated.
                        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(translation)) {
                            log("STEP_OCR_RECOGNIZED");
                            emitter.onNext(OcrResult.obtain(40020, imageFile, ocrLanguage, targetLanguage,
                                    content, translation, annotations, translations, cornerPoints, getCode()));
                        } else {
                            log("STEP_OCR_TRANSLATED");
                            emitter.onNext(OcrResult.obtain(40030, imageFile, ocrLanguage, targetLanguage,
                                    content, translation, annotations, translations, cornerPoints, getCode()));
                        }
                    } else {
                        emitter.onNext(OcrResult.obtain(EngError.ERR_OCR_UNKNOWN.extraMsg("success false"), imageFile, ocrLanguage, targetLanguage, getCode()));
                    }
                    // Every branch ends the stream after its one item, so only the first response
                    // is used.
                    emitter.onComplete();
                }
            });

        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .timeout(10L, TimeUnit.SECONDS, emitter -> {
                    // Runs when no item arrives within 10 seconds of subscription or of the
                    // previous item: the upstream is cancelled, and this fallback emits a timeout
                    // error item instead.
                    emitter.onNext(OcrResult.obtain(EngError.ERR_OCR_UNKNOWN.extraMsg("time out 10s"), imageFile, ocrLanguage, targetLanguage, getCode()));
                    emitter.onComplete();
                });

    }
}
