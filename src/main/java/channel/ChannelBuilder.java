/*
 * Collects a channel's settings through chained setters and turns them into an OkHttp-based gRPC
 * ManagedChannel in build(). An address from forAddress wins over a target. A target given as a
 * URL is reduced to host:port, and an http scheme forces plaintext. Plaintext is used when
 * requested or when the host is a loopback name; otherwise transport security stays on. The
 * converter, when set, supplies the compression registries, and the interceptors are attached as
 * one list in the order they were added.
 */
package channel;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import converter.GrpcConverter;
import io.grpc.ClientInterceptor;
import io.grpc.ManagedChannel;
import io.grpc.okhttp.OkHttpChannelBuilder;

/**
 * Builds the engines' gRPC channels over OkHttp: a target ("host:port" or a URL), the converter
 * giving the message codecs, and the interceptors. TLS unless asked for plaintext; a loopback
 * target needs no TLS.
 */
public class ChannelBuilder {

    private String target;
    private String host;
    private int port;
    private boolean plaintext;
    private GrpcConverter converter;
    /**
     * Final and only appended to, so repeated addInterceptor calls accumulate rather than replace.
     */
    private final List<ClientInterceptor> interceptors = new ArrayList<>();

    public ChannelBuilder forTarget(String target) {
        this.target = target;
        return this;
    }

    public ChannelBuilder forAddress(String host, int port) {
        this.host = host;
        this.port = port;
        return this;
    }

    public ChannelBuilder usePlaintext() {
        this.plaintext = true;
        return this;
    }

    public ChannelBuilder addConverterFactory(GrpcConverter converter) {
        this.converter = converter;
        return this;
    }

    public ChannelBuilder addInterceptor(ClientInterceptor interceptor) {
        interceptors.add(interceptor);
        return this;
    }

    public ManagedChannel build() {
        OkHttpChannelBuilder builder;
        String authority;
        // A host set by forAddress takes precedence, and target is then not read at all.
        if (host != null) {
            builder = OkHttpChannelBuilder.forAddress(host, port);
            authority = host;
        } else {
            String t = target;
            // "https://host:port/" or "http://host:port" as well as plain "host:port"
            if (t.contains("://")) {
                URI uri = URI.create(t);
                if ("http".equals(uri.getScheme())) {
                    // This writes the field itself, so a builder that once saw an http URL stays
                    // plaintext for any later build().
                    plaintext = true;
                }
                int p = uri.getPort() > 0 ? uri.getPort() : ("http".equals(uri.getScheme()) ? 80 : 443);
                t = uri.getHost() + ":" + p;
            }
            builder = OkHttpChannelBuilder.forTarget(t);
            authority = t.contains(":") ? t.substring(0, t.lastIndexOf(':')) : t;
        }
        if (plaintext || isLoopback(authority)) {
            builder.usePlaintext();
        }
        if (converter != null) {
            builder.compressorRegistry(converter.compressors())
                    .decompressorRegistry(converter.decompressors());
        }
        builder.intercept(interceptors);
        return builder.build();
    }

    /**
     * Matches localhost and [::1] exactly, and any address starting with "127." by prefix.
     */
    private static boolean isLoopback(String host) {
        return "localhost".equals(host) || host.startsWith("127.") || "[::1]".equals(host);
    }
}
