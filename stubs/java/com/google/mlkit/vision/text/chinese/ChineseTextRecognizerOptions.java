// Stand-in for ML Kit's chinese text recognizer options (com.google.mlkit:text-recognition-chinese):
// Maven Central serves only the latin recognizer (com.google.mlkit:text-recognition), not this one.
// It implements the real TextRecognizerOptionsInterface with the values of a recognizer whose
// chinese model is not bundled, so the real TextRecognition.getClient takes it as a Google Play
// services (thin client) recognizer.
package com.google.mlkit.vision.text.chinese;

import com.google.mlkit.vision.text.TextRecognizerOptionsInterface;

import java.util.concurrent.Executor;

/** Options of the recognizer for the chinese script (with latin). */
public class ChineseTextRecognizerOptions implements TextRecognizerOptionsInterface {

    private ChineseTextRecognizerOptions() {
    }

    @Override
    public int getLoggingEventId() {
        return 24306;
    }

    @Override
    public int getLoggingLanguageOption() {
        return LATIN_AND_CHINESE;
    }

    @Override
    public String getConfigLabel() {
        return "chinese";
    }

    @Override
    public String getLanguageHint() {
        return "zh";
    }

    @Override
    public String getLoggingLibraryName() {
        return "play-services-mlkit-text-recognition-chinese";
    }

    @Override
    public String getLoggingLibraryNameForOptionalModule() {
        return "optional-module-text-chinese";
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
        public ChineseTextRecognizerOptions build() {
            return new ChineseTextRecognizerOptions();
        }
    }
}
