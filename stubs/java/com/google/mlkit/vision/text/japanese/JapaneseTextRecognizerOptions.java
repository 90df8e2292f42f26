// Stand-in for ML Kit's japanese text recognizer options (com.google.mlkit:text-recognition-japanese):
// Maven Central serves only the latin recognizer (com.google.mlkit:text-recognition), not this one.
// It implements the real TextRecognizerOptionsInterface with the values of a recognizer whose
// japanese model is not bundled, so the real TextRecognition.getClient takes it as a Google Play
// services (thin client) recognizer.
package com.google.mlkit.vision.text.japanese;

import com.google.mlkit.vision.text.TextRecognizerOptionsInterface;

import java.util.concurrent.Executor;

/** Options of the recognizer for the japanese script (with latin). */
public class JapaneseTextRecognizerOptions implements TextRecognizerOptionsInterface {

    private JapaneseTextRecognizerOptions() {
    }

    @Override
    public int getLoggingEventId() {
        return 24306;
    }

    @Override
    public int getLoggingLanguageOption() {
        return LATIN_AND_JAPANESE;
    }

    @Override
    public String getConfigLabel() {
        return "japanese";
    }

    @Override
    public String getLanguageHint() {
        return "ja";
    }

    @Override
    public String getLoggingLibraryName() {
        return "play-services-mlkit-text-recognition-japanese";
    }

    @Override
    public String getLoggingLibraryNameForOptionalModule() {
        return "optional-module-text-japanese";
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
        public JapaneseTextRecognizerOptions build() {
            return new JapaneseTextRecognizerOptions();
        }
    }
}
