// Stand-in for ML Kit text recognition (outside code: the recognizer is native and the served AARs
// were not brought in): only the members GoogleOfflineOcrEngine calls. The recognizer cannot run
// on a JVM, so process() answers a failed task.
package com.google.mlkit.vision.text;

/** Options choosing the script a recognizer reads. */
public interface TextRecognizerOptionsInterface {
    String getLoggingLanguageTag();
}
