package mp3decoder;

import java.io.InputStream;

import javazoom.jl.decoder.BitstreamException;

/**
 * Stand-in for the mp3decoder library Mp3ToPcmUtil was written against: hands on to JLayer's
 * javazoom.jl.decoder.Bitstream.
 */
public final class Bitstream {

    final javazoom.jl.decoder.Bitstream impl;

    public Bitstream(InputStream in) {
        impl = new javazoom.jl.decoder.Bitstream(in);
    }

    /** The next frame's header, or null at the end of the stream. */
    public Header readHeader() throws BitstreamException {
        javazoom.jl.decoder.Header header = impl.readFrame();
        return header == null ? null : new Header(header);
    }

    public void closeFrame() {
        impl.closeFrame();
    }

    public void close() throws BitstreamException {
        impl.close();
    }
}
