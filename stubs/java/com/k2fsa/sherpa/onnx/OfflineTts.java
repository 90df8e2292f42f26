// Stand-in for sherpa-onnx OfflineTts (outside code, not served; its engine is native): it holds the
// config and reports the model's sample rate but synthesizes nothing (no model or native library
// here), so generate answers empty audio.
package com.k2fsa.sherpa.onnx;

import android.content.res.AssetManager;

/** Offline text to speech over a VITS (piper) model. */
public class OfflineTts {
    /** The rate of the piper "medium" models. */
    public static final int SAMPLE_RATE = 22050;

    private final OfflineTtsConfig config;
    private boolean released;

    public OfflineTts(AssetManager assetManager, OfflineTtsConfig config) {
        this.config = config;
    }

    public static OfflineTtsConfig getOfflineTtsConfig(String modelDir, String modelName, String acousticModelName,
                                                       String vocoder, String voices, String lexicon, String dataDir,
                                                       String dictDir, String ruleFsts, String ruleFars, int numThreads) {
        return new OfflineTtsConfig(modelDir, modelName, dataDir, numThreads);
    }

    public int sampleRate() {
        return SAMPLE_RATE;
    }

    /**
     * The callback is never invoked here, whereas sherpa-onnx passes it the samples while it
     * synthesizes.
     */
    public GeneratedAudio generateWithCallback(String text, int sid, float speed, Callback callback) {
        return new GeneratedAudio(new float[0], SAMPLE_RATE);
    }

    public GeneratedAudio generate(String text, int sid, float speed) {
        return new GeneratedAudio(new float[0], SAMPLE_RATE);
    }

    /**
     * This frees nothing, so later calls still answer; sherpa-onnx frees the native engine here.
     */
    public void release() {
        released = true;
    }

    public OfflineTtsConfig getConfig() {
        return config;
    }
}
