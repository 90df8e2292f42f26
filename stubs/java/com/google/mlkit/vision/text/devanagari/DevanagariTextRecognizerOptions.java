// Stand-in for ML Kit text recognition (outside code: the recognizer is native and the served AARs
// were not brought in): only the members GoogleOfflineOcrEngine calls. The recognizer cannot run
// on a JVM, so process() answers a failed task.
package com.google.mlkit.vision.text.devanagari;

import com.google.mlkit.vision.text.TextRecognizerOptionsInterface;

/** Options of the recognizer for the devanagari script. */
public class DevanagariTextRecognizerOptions implements TextRecognizerOptionsInterface {

    private DevanagariTextRecognizerOptions() {
    }

    @Override
    public String getLoggingLanguageTag() {
        return "hi";
    }

    public static class Builder {
        public DevanagariTextRecognizerOptions build() {
            return new DevanagariTextRecognizerOptions();
        }
    }
}
