// Stand-in for ML Kit's devanagari text recognizer options (com.google.mlkit:text-recognition-devanagari):
// Maven Central serves only the latin recognizer (com.google.mlkit:text-recognition), not this one.
// It implements the real TextRecognizerOptionsInterface with the values of a recognizer whose
// devanagari model is not bundled, so the real TextRecognition.getClient takes it as a Google Play
// services (thin client) recognizer.
package com.google.mlkit.vision.text.devanagari;

import com.google.mlkit.vision.text.TextRecognizerOptionsInterface;

import java.util.concurrent.Executor;

/** Options of the recognizer for the devanagari script (with latin). */
public class DevanagariTextRecognizerOptions implements TextRecognizerOptionsInterface {

    private DevanagariTextRecognizerOptions() {
    }

    @Override
    public int getLoggingEventId() {
        return 24306;
    }

    @Override
    public int getLoggingLanguageOption() {
        return LATIN_AND_DEVANAGARI;
    }

    @Override
    public String getConfigLabel() {
        return "devanagari";
    }

    @Override
    public String getLanguageHint() {
        return "hi";
    }

    @Override
    public String getLoggingLibraryName() {
        return "play-services-mlkit-text-recognition-devanagari";
    }

    @Override
    public String getLoggingLibraryNameForOptionalModule() {
        return "optional-module-text-devanagari";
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
        public DevanagariTextRecognizerOptions build() {
            return new DevanagariTextRecognizerOptions();
        }
    }
}
