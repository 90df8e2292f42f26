// Stand-in for ML Kit text recognition (outside code: the recognizer is native and the served AARs
// were not brought in): only the members GoogleOfflineOcrEngine calls. The recognizer cannot run
// on a JVM, so process() answers a failed task.
package com.google.mlkit.vision.text;

import com.google.android.gms.tasks.Task;

/** Gives recognizers for the script options. */
public final class TextRecognition {
    private TextRecognition() {
    }

    public static TextRecognizer getClient(TextRecognizerOptionsInterface options) {
        return new TextRecognizer() {
            @Override
            public Task<Text> process(com.google.mlkit.vision.common.InputImage image) {
                return Task.forException(new UnsupportedOperationException(
                        "ML Kit text recognizer (" + options.getLoggingLanguageTag() + ") is native and not available here"));
            }

            @Override
            public void close() {
            }
        };
    }
}
