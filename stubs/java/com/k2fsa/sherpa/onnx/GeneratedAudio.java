// Stand-in for sherpa-onnx OfflineTts (outside code, not served; its engine is native): it holds the
// config and reports the model's sample rate but synthesizes nothing (no model or native library
// here), so generate answers empty audio.
package com.k2fsa.sherpa.onnx;

/** Generated audio: float samples in -1..1 at sampleRate. */
public class GeneratedAudio {
    private final float[] samples;
    private final int sampleRate;

    public GeneratedAudio(float[] samples, int sampleRate) {
        this.samples = samples;
        this.sampleRate = sampleRate;
    }

    public float[] getSamples() {
        return samples;
    }

    public int getSampleRate() {
        return sampleRate;
    }
}
