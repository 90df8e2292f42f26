package mp3decoder;

import javazoom.jl.decoder.DecoderException;

/**
 * Stand-in for the mp3decoder library: decodes a frame with JLayer's javazoom.jl.decoder.Decoder
 * into 16-bit samples.
 */
public class Decoder {

    private final javazoom.jl.decoder.Decoder impl = new javazoom.jl.decoder.Decoder();

    /** Decodes the frame just read; the result is a {@link SampleBuffer}. */
    public Object decode(Header header, Bitstream stream) throws DecoderException {
        return new SampleBuffer((javazoom.jl.decoder.SampleBuffer) impl.decodeFrame(header.impl, stream.impl));
    }
}
