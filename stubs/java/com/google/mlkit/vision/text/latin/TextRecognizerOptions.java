// Stand-in for ML Kit text recognition (outside code: the recognizer is native and the served AARs
// were not brought in): only the members GoogleOfflineOcrEngine calls. The recognizer cannot run
// on a JVM, so process() answers a failed task.
package com.google.mlkit.vision.text.latin;

import com.google.mlkit.vision.text.TextRecognizerOptionsInterface;

/** Options of the recognizer for the latin script. */
public class TextRecognizerOptions implements TextRecognizerOptionsInterface {

    private TextRecognizerOptions() {
    }

    @Override
    public String getLoggingLanguageTag() {
        return "la";
    }

    public static class Builder {
        public TextRecognizerOptions build() {
            return new TextRecognizerOptions();
        }
    }
}
