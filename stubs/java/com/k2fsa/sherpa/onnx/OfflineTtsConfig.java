// Stand-in for sherpa-onnx OfflineTts (outside code, not served; its engine is native): it holds the
// config and reports the model's sample rate but synthesizes nothing (no model or native library
// here), so generate answers empty audio.
package com.k2fsa.sherpa.onnx;

/** Where the model of an offline TTS is and how many threads it runs on. */
public class OfflineTtsConfig {
    public final String modelDir;
    public final String modelName;
    public final String dataDir;
    public final int numThreads;

    public OfflineTtsConfig(String modelDir, String modelName, String dataDir, int numThreads) {
        this.modelDir = modelDir;
        this.modelName = modelName;
        this.dataDir = dataDir;
        this.numThreads = numThreads;
    }
}
