// Stand-in for ML Kit's korean text recognizer options (com.google.mlkit:text-recognition-korean):
// Maven Central serves only the latin recognizer (com.google.mlkit:text-recognition), not this one.
// It implements the real TextRecognizerOptionsInterface with the values of a recognizer whose
// korean model is not bundled, so the real TextRecognition.getClient takes it as a Google Play
// services (thin client) recognizer.
package com.google.mlkit.vision.text.korean;

import com.google.mlkit.vision.text.TextRecognizerOptionsInterface;

import java.util.concurrent.Executor;

/** Options of the recognizer for the korean script (with latin). */
public class KoreanTextRecognizerOptions implements TextRecognizerOptionsInterface {

    private KoreanTextRecognizerOptions() {
    }

    @Override
    public int getLoggingEventId() {
        return 24306;
    }

    @Override
    public int getLoggingLanguageOption() {
        return LATIN_AND_KOREAN;
    }

    @Override
    public String getConfigLabel() {
        return "korean";
    }

    @Override
    public String getLanguageHint() {
        return "ko";
    }

    @Override
    public String getLoggingLibraryName() {
        return "play-services-mlkit-text-recognition-korean";
    }

    @Override
    public String getLoggingLibraryNameForOptionalModule() {
        return "optional-module-text-korean";
    }

    @Override
    public String getModuleId() {
        return "com.google.android.gms.vision.ocr";
    }

    /**
     * Always null here, because this stub's Builder has no setExecutor, unlike ML Kit's Builder,
     * whose chosen executor is returned here.
     */
    @Override
    public Executor getExecutor() {
        return null;
    }

    @Override
    public boolean getIsThickClient() {
        return false;
    }

    public static class Builder {
        public KoreanTextRecognizerOptions build() {
            return new KoreanTextRecognizerOptions();
        }
    }
}
