package mp3decoder;

/**
 * Stand-in for the mp3decoder library: one MP3 frame header, JLayer's javazoom.jl.decoder.Header.
 */
public final class Header {

    final javazoom.jl.decoder.Header impl;

    Header(javazoom.jl.decoder.Header impl) {
        this.impl = impl;
    }

    public int frequency() {
        return impl.frequency();
    }

    public int mode() {
        return impl.mode();
    }
}
