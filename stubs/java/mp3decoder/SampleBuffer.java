package mp3decoder;

/**
 * Stand-in for the mp3decoder library: the 16-bit samples of one decoded frame, from JLayer's
 * javazoom.jl.decoder.SampleBuffer (channels interleaved).
 */
public class SampleBuffer {

    private final javazoom.jl.decoder.SampleBuffer impl;

    SampleBuffer(javazoom.jl.decoder.SampleBuffer impl) {
        this.impl = impl;
    }

    public int getSampleRate() {
        return impl.getSampleFrequency();
    }

    public int getChannelCount() {
        return impl.getChannelCount();
    }

    public short[] getBuffer() {
        return impl.getBuffer();
    }

    public int getBufferLength() {
        return impl.getBufferLength();
    }
}
