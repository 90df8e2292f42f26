/*
 * Recognizes text on the device with ML Kit and reports it as OcrResult items, without
 * translation. startOcr decodes the image at call time. On subscription it emits the 40010 item,
 * chooses a recognizer by script, and maps the text blocks to one 40020 item or to an error item.
 * The recognizer sits in an AtomicReference so that doFinally can close it when the stream ends,
 * fails or is cancelled. A timeout of 10 seconds between items substitutes an error item.
 */
package link.zhidou.translate.engine.engines.ocr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.text.TextUtils;

import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.chinese.ChineseTextRecognizerOptions;
import com.google.mlkit.vision.text.devanagari.DevanagariTextRecognizerOptions;
import com.google.mlkit.vision.text.japanese.JapaneseTextRecognizerOptions;
import com.google.mlkit.vision.text.korean.KoreanTextRecognizerOptions;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import link.zhidou.translate.engine.EngError;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.bean.EngineConfig;
import link.zhidou.translate.engine.engines.CredentialProvider;

import io.reactivex.rxjava3.core.Flowable;

import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.core.BackpressureStrategy;

public class GoogleOfflineOcrEngine extends OcrEngine {

    public GoogleOfflineOcrEngine(Context context, EngineConfig config) {
        super(context, config);
    }


    @Override
    public String getCode() {
        return "D8";
    }

    @Override
    public Flowable<OcrResult> startOcr(CredentialProvider provider, Language ocrLanguage, Language targetLanguage, File imageFile, boolean withBounds) {
        // Shared by the create body, which sets the recognizer, and by doFinally, which closes it;
        // it stays empty if the stream ends before a recognizer is chosen.
        final AtomicReference<TextRecognizer> clientRef = new AtomicReference<>();
        Flowable<OcrResult> flowable = null;

        // Decoded on the calling thread when startOcr runs, not on subscription, so w and h are
        // fixed before the flow starts.
        Bitmap bm = BitmapFactory.decodeFile(imageFile.getPath());
        final int w = bm.getWidth();
        final int h = bm.getHeight();
        flowable =  Flowable.<OcrResult>create(emitter -> {
            log("STEP_OCR_START");
            emitter.onNext(OcrResult.obtain(40010, imageFile, ocrLanguage, targetLanguage,
                    "","", null, null, null, getCode()));
            // The bitmap goes to ML Kit with a rotation of 90 degrees.
            InputImage image = InputImage.fromBitmap(bm, 90);
            // offline
            String[] types = ocrLanguage.split();
            // Only the first element of ocrLanguage.split() picks the model: Chinese, Korean,
            // Japanese, Devanagari for ne, hi and mr, and the Latin model for any other value.
            switch (types[0]) {
                case "zh":
                    clientRef.set(TextRecognition.getClient(new ChineseTextRecognizerOptions.Builder().build()));
                    break;
                case "ko":
                    clientRef.set(TextRecognition.getClient(new KoreanTextRecognizerOptions.Builder().build()));
                    break;
                case "ja":
                    clientRef.set(TextRecognition.getClient(new JapaneseTextRecognizerOptions.Builder().build()));
                    break;
                case "ne":
                case "hi":
                case "mr":
                    clientRef.set(TextRecognition.getClient(new DevanagariTextRecognizerOptions.Builder().build()));
                    break;
                default:
                    clientRef.set(TextRecognition.getClient(new TextRecognizerOptions.Builder().build()));
            }
            clientRef.get().process(image)
            .addOnSuccessListener(text -> {
                log("onSuccess");
                List<String> annotations = new ArrayList<>();
                List<List<Point>> annotationCornerPoints = new ArrayList<>();

                StringBuilder sb = null;
                String imageContent = text.getText();
                // If the recognizer returns no full text, it is rebuilt from the kept blocks, one
                // block per line.
                if (TextUtils.isEmpty(imageContent)) {
                    sb = new StringBuilder();
                }
                for (Text.TextBlock block : text.getTextBlocks()) {
                    Point[] points = block.getCornerPoints();
                    // With withBounds, blocks without corner points are skipped so that each kept
                    // annotation has a box. Without it, no boxes are collected, and
                    // annotationCornerPoints stays empty while annotations fills.
                    if (withBounds && points == null) {
                        continue;
                    }
                    // Line breaks inside a block become spaces, so each annotation is one line.
                    String t = block.getText().replaceAll("\n", " ");
                    if (sb != null) {
                        sb.append(t);
                        sb.append("\n");
                    }
                    annotations.add(t);
                    if (withBounds) {
                        annotationCornerPoints.add(Arrays.asList(points));
                    }
                    log("imageContent block: " + imageContent);
                }

                if (sb != null) {
                    imageContent = sb.toString();
                } else if (TextUtils.isEmpty(imageContent)){
                    imageContent = "";
                }

                // If no block is kept, the whole text becomes one annotation boxed by the image
                // corners; this box is added even when withBounds is false.
                if (annotations.isEmpty()) {
                    annotations.add(imageContent);
                    List<Point> bounds = new ArrayList<>();
                    bounds.add(new Point(0, 0));
                    bounds.add(new Point(w, 0));
                    bounds.add(new Point(w, h));
                    bounds.add(new Point(0, h));
                    annotationCornerPoints.add(bounds);
                }

                log("imageContent total: " + imageContent);
                if (TextUtils.isEmpty(imageContent)) {
                    emitter.onNext(OcrResult.obtain(EngError.ERR_OCR_UNKNOWN.extraMsg("empty"), imageFile, ocrLanguage, targetLanguage, getCode()));
                } else {
                    // The translation is empty and so is the per-annotation translation list,
                    // because this engine only recognizes text.
                    emitter.onNext(OcrResult.obtain(40020, imageFile, ocrLanguage, targetLanguage, imageContent,
                            "", annotations, new ArrayList<>(), annotationCornerPoints, getCode()));
                }
                emitter.onComplete();
            })
            .addOnFailureListener(e -> {
                log("onFailure");
                emitter.onNext(OcrResult.obtain(EngError.ERR_OCR_UNKNOWN.extraMsg(e.getMessage()), imageFile, ocrLanguage, targetLanguage, getCode()));
                emitter.onComplete();
            })
            .addOnCanceledListener(() -> {
                // A cancelled recognition ends the stream without any result item.
                log("onCanceled");
                emitter.onComplete();
            })
            .addOnCompleteListener(task -> {
                // A completed emitter ignores further onComplete calls, so this listener and the
                // ones above end the stream only once.
                log("onComplete");
                emitter.onComplete();
            });
        }, BackpressureStrategy.BUFFER)
        .subscribeOn(Schedulers.io())
        .timeout(10L, TimeUnit.SECONDS, emitter -> {
            emitter.onNext(OcrResult.obtain(EngError.ERR_OCR_UNKNOWN.extraMsg("time out 10s"), imageFile, ocrLanguage, targetLanguage, getCode()));
            emitter.onComplete();
        }).doFinally(() -> {
            // Closes the recognizer however the stream ended, including by timeout or
            // cancellation.
            if (clientRef.get() != null) {
                clientRef.get().close();
            }
        });

        return flowable;
    }
}
