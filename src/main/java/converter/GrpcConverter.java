/*
 * Hands ChannelBuilder gRPC's process-wide default compressor and decompressor registries, which
 * it installs on every channel it builds.
 */
package converter;

import io.grpc.CompressorRegistry;
import io.grpc.DecompressorRegistry;

/**
 * The codecs a channel encodes and decodes message bodies with: identity and gzip, the one the
 * engines' stubs ask for with withCompression("gzip").
 */
public class GrpcConverter {

    public CompressorRegistry compressors() {
        return CompressorRegistry.getDefaultInstance();
    }

    public DecompressorRegistry decompressors() {
        return DecompressorRegistry.getDefaultInstance();
    }
}
