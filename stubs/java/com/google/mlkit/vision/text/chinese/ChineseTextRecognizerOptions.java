// Stand-in for ML Kit text recognition (outside code: the recognizer is native and the served AARs
// were not brought in): only the members GoogleOfflineOcrEngine calls. The recognizer cannot run
// on a JVM, so process() answers a failed task.
package com.google.mlkit.vision.text.chinese;

import com.google.mlkit.vision.text.TextRecognizerOptionsInterface;

/** Options of the recognizer for the chinese script. */
public class ChineseTextRecognizerOptions implements TextRecognizerOptionsInterface {

    private ChineseTextRecognizerOptions() {
    }

    @Override
    public String getLoggingLanguageTag() {
        return "zh";
    }

    public static class Builder {
        public ChineseTextRecognizerOptions build() {
            return new ChineseTextRecognizerOptions();
        }
    }
}
