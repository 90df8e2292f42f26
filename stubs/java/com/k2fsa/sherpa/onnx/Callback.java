// Stand-in for sherpa-onnx OfflineTts (outside code, not served; its engine is native): it holds the
// config and reports the model's sample rate but synthesizes nothing (no model or native library
// here), so generate answers empty audio.
package com.k2fsa.sherpa.onnx;

/** Receives generated samples as they come; answer 0 to stop, 1 to go on. */
public interface Callback {
    int invoke(float[] samples);
}
