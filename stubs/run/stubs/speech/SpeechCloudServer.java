// Stand-in for the speech cloud (host side, tests and tries only): a loopback gRPC server serving
// every service the engines call (Translate.streamingRecognize, Realtime.streamingRecognize,
// TranslationService.TranslateText, TtsService.streamSynthesize, Ocr.recognize,
// TraceService.newStream) and, on a second loopback port, the Google TTS URL. It cannot do real
// speech or translation: every answer is computed from the request (the audio it heard, the text
// marked with its target language, audio whose length follows the text, the size of the image).
package stubs.speech;

import com.google.cloud.translate.v3beta1.TranslateTextRequest;
import com.google.cloud.translate.v3beta1.TranslateTextResponse;
import com.google.cloud.translate.v3beta1.Translation;
import com.google.cloud.translate.v3beta1.TranslationServiceGrpc;
import com.google.protobuf.ByteString;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import javax.imageio.ImageIO;

import app.stream.ResponseMetadata;
import app.stream.StreamingResponse;
import app.trace.Event;
import app.trace.Kind;
import app.trace.Note;
import app.trace.Origin;
import io.grpc.Context;
import io.grpc.Contexts;
import io.grpc.Metadata;
import io.grpc.Server;
import io.grpc.ServerCall;
import io.grpc.ServerCallHandler;
import io.grpc.ServerInterceptor;
import io.grpc.ServerInterceptors;
import io.grpc.Status;
import io.grpc.netty.shaded.io.grpc.netty.NettyServerBuilder;
import io.grpc.stub.StreamObserver;
import ocr.BoundingPoly;
import ocr.OcrGrpc;
import ocr.RecognizeRequest;
import ocr.RecognizeResponse;
import ocr.TextAnnotation;
import ocr.Vertex;
import realtime.RealtimeConfig;
import realtime.RealtimeGrpc;
import realtime.RealtimeRequest;
import realtime.RealtimeResponse;
import trace.Request;
import trace.Response;
import trace.TraceServiceGrpc;
import translation.RecognitionConfig;
import translation.StreamingOptions;
import translation.TranslateAlternative;
import translation.TranslateGrpc;
import translation.TranslateRequest;
import translation.TranslateResponse;
import translation.TranslateResult;
import ttsproto.SynthesisRequest;
import ttsproto.TtsServiceGrpc;

public final class SpeechCloudServer {

    /** Header the engines' DogapisCredentialsInterceptor sends; a call without it is refused. */
    static final Metadata.Key<String> TOKEN =
            Metadata.Key.of("authorization", Metadata.ASCII_STRING_MARSHALLER);
    /** Sample rate of the synthesized audio, and its length per character of text. */
    public static final int TTS_RATE = 16000;
    public static final int TTS_MS_PER_CHAR = 50;
    /** The recognizer takes a sample at least this loud for speech, as the app's recorder does. */
    static final int LOUD = 1500;

    private Server server;
    private HttpServer http;

    /** The ports of the last start: a restart in the same JVM takes them again when it can, so an
     *  engine config kept from an earlier start (PolicyManager caches its engines) still reaches it. */
    private static int lastPort;
    private static int lastHttpPort;

    /** Starts on loopback ports and points speech.cloud.address and google.tts.url at them. */
    public static SpeechCloudServer start() throws IOException {
        SpeechCloudServer s = new SpeechCloudServer();
        try {
            s.server = build(lastPort).start();
        } catch (IOException e) {
            s.server = build(0).start();
        }
        lastPort = s.server.getPort();
        System.setProperty("speech.cloud.address", "127.0.0.1:" + s.server.getPort());
        System.setProperty("chat.gateway.address", "127.0.0.1:" + s.server.getPort());
        try {
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), lastHttpPort), 0);
        } catch (IOException e) {
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        }
        lastHttpPort = s.http.getAddress().getPort();
        s.http.createContext("/translate_tts", exchange -> {
            String q = query(exchange.getRequestURI().getRawQuery(), "q");
            byte[] body = wav(pcm(q.length() * TTS_MS_PER_CHAR, TTS_RATE), TTS_RATE);
            exchange.getResponseHeaders().add("Content-Type", "audio/wav");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        s.http.start();
        System.setProperty("google.tts.url",
                "http://127.0.0.1:" + s.http.getAddress().getPort() + "/translate_tts");
        return s;
    }

    private static Server build(int port) {
        return NettyServerBuilder.forAddress(new InetSocketAddress(InetAddress.getLoopbackAddress(), port))
                .addService(ServerInterceptors.intercept(new TranslateImpl(), new AuthCheck()))
                .addService(ServerInterceptors.intercept(new RealtimeImpl(), new AuthCheck()))
                .addService(ServerInterceptors.intercept(new CloudTranslateImpl(), new AuthCheck()))
                .addService(ServerInterceptors.intercept(new TtsImpl(), new AuthCheck()))
                .addService(ServerInterceptors.intercept(new OcrImpl(), new AuthCheck()))
                .addService(ServerInterceptors.intercept(new TraceImpl(), new AuthCheck()))
                .build();
    }

    public int port() {
        return server.getPort();
    }

    public void stop() {
        server.shutdownNow();
        try {
            server.awaitTermination(5, java.util.concurrent.TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        http.stop(0);
    }

    // ---- answers computed from the input ----

    /** What the recognizer "heard": the length and loudest sample of the 16-bit PCM it got. */
    static String heard(ByteArrayOutputStream audio, int rate, int channels) {
        byte[] b = audio.toByteArray();
        int peak = 0;
        for (int i = 0; i + 1 < b.length; i += 2) {
            peak = Math.max(peak, Math.abs((short) ((b[i] & 0xff) | (b[i + 1] << 8))));
        }
        long ms = rate > 0 ? b.length * 1000L / (2L * Math.max(1, channels) * rate) : 0;
        return String.format(Locale.ROOT, "heard %d ms of audio, peak %d", ms, peak);
    }

    /** A limit of 0 (not set) never ends an utterance. */
    static long nonZero(long millis) {
        return millis > 0 ? millis : Long.MAX_VALUE;
    }

    /** A marked translation: the text with its target language in front. */
    static String mark(String target, String text) {
        return "[" + target + "] " + text;
    }

    /** A tone of the given length, 16-bit mono little-endian. */
    static byte[] pcm(int ms, int rate) {
        int n = rate * ms / 1000;
        byte[] out = new byte[n * 2];
        for (int i = 0; i < n; i++) {
            short v = (short) (Math.sin(2 * Math.PI * 440 * i / rate) * 8000);
            out[2 * i] = (byte) v;
            out[2 * i + 1] = (byte) (v >> 8);
        }
        return out;
    }

    static byte[] wav(byte[] pcm, int rate) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        int[] header = {0x46464952, 36 + pcm.length, 0x45564157, 0x20746d66, 16, 0x00010001, rate,
                rate * 2, 0x00100002, 0x61746164, pcm.length};
        for (int h : header) {
            o.write(h);
            o.write(h >> 8);
            o.write(h >> 16);
            o.write(h >> 24);
        }
        o.write(pcm, 0, pcm.length);
        return o.toByteArray();
    }

    static String query(String raw, String name) {
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0 && kv.substring(0, i).equals(name)) {
                    return URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }

    /** Refuses calls without a token the way the cloud does: UNAUTHENTICATED, code 6011. */
    static final class AuthCheck implements ServerInterceptor {
        @Override
        public <Q, R> ServerCall.Listener<Q> interceptCall(ServerCall<Q, R> call, Metadata headers,
                                                          ServerCallHandler<Q, R> next) {
            String token = headers.get(TOKEN);
            if (token == null || token.trim().isEmpty() || token.trim().equals("Bearer")) {
                call.close(Status.UNAUTHENTICATED.withDescription(
                        "{\"code\":6011,\"msg\":\"no token\"}"), new Metadata());
                return new ServerCall.Listener<Q>() {
                };
            }
            return Contexts.interceptCall(Context.current(), call, headers, next);
        }
    }

    static final class TranslateImpl extends TranslateGrpc.TranslateImplBase {
        @Override
        public StreamObserver<TranslateRequest> streamingRecognize(StreamObserver<TranslateResponse> out) {
            // An utterance starts at its first loud sample. It ends with a final result once
            // silence_millis of silence follow its last loud sample, or max_speak_millis after its
            // start, or when the client half-closes. With speak_end_detection that final result ends
            // the stream; without it the next utterance goes on in the same stream.
            return new StreamObserver<TranslateRequest>() {
                StreamingOptions options = StreamingOptions.getDefaultInstance();
                final ByteArrayOutputStream audio = new ByteArrayOutputStream();
                /** Byte offsets in audio of the utterance's first loud sample (-1: none yet) and after its last. */
                int speechStart = -1, speechEnd;
                boolean done;

                @Override
                public synchronized void onNext(TranslateRequest r) {
                    if (done) {
                        return;
                    }
                    if (r.getRequestCase() == TranslateRequest.RequestCase.STREAMING_CONFIG) {
                        options = r.getStreamingConfig();
                    } else {
                        byte[] chunk = r.getAudioContent().toByteArray();
                        for (int i = 0; i + 1 < chunk.length; i += 2) {
                            if (Math.abs((short) ((chunk[i] & 0xff) | (chunk[i + 1] << 8))) >= LOUD) {
                                speechStart = speechStart < 0 ? audio.size() + i : speechStart;
                                speechEnd = audio.size() + i + 2;
                            }
                        }
                        audio.write(chunk, 0, chunk.length);
                        if (speechStart < 0) {
                            return;
                        }
                        if (ms(audio.size() - speechEnd) >= nonZero(options.getSilenceMillis())
                                || ms(audio.size() - speechStart) >= nonZero(options.getMaxSpeakMillis())) {
                            out.onNext(result(true));
                            if (options.getSpeakEndDetection()) {
                                done = true;
                                out.onCompleted();
                            }
                            audio.reset();
                            speechStart = -1;
                        } else if (options.getInterimResults()) {
                            out.onNext(result(false));
                        }
                    }
                }

                /** Milliseconds of the given bytes of this stream's audio. */
                long ms(int bytes) {
                    RecognitionConfig c = options.getRecognitionConfig();
                    return bytes * 1000L / (2L * Math.max(1, c.getAudioChannelCount()) * Math.max(1, c.getSampleRateHertz()));
                }

                TranslateResponse result(boolean isFinal) {
                    String lang = options.getRecognitionConfig().getLanguageCode();
                    String text = heard(audio, options.getRecognitionConfig().getSampleRateHertz(),
                            options.getRecognitionConfig().getAudioChannelCount());
                    String target = options.getTargetLanguageCode();
                    // auto-language with translation on (free talk): the other candidate is the target
                    if (target.isEmpty() && options.getEnableTranslation()
                            && options.getRecognitionConfig().getAlternativeLanguageCodesCount() > 0) {
                        target = options.getRecognitionConfig().getAlternativeLanguageCodes(0);
                    }
                    TranslateAlternative.Builder alt = TranslateAlternative.newBuilder().setTranscript(text);
                    if (!target.isEmpty()) {
                        alt.setTranslation(mark(target, text));
                    }
                    return TranslateResponse.newBuilder().addResults(TranslateResult.newBuilder()
                            .setIsFinal(isFinal).setLanguageCode(lang).setTargetLanguageCode(target)
                            .addAlternatives(alt)).build();
                }

                @Override
                public void onError(Throwable t) {
                }

                @Override
                public synchronized void onCompleted() {
                    if (done) {
                        return;
                    }
                    done = true;
                    out.onNext(result(true));
                    out.onCompleted();
                }
            };
        }
    }

    static final class RealtimeImpl extends RealtimeGrpc.RealtimeImplBase {
        @Override
        public StreamObserver<RealtimeRequest> streamingRecognize(StreamObserver<RealtimeResponse> out) {
            return new StreamObserver<RealtimeRequest>() {
                RealtimeConfig config = RealtimeConfig.getDefaultInstance();
                final ByteArrayOutputStream audio = new ByteArrayOutputStream();

                @Override
                public void onNext(RealtimeRequest r) {
                    if (r.getRequestCase() == RealtimeRequest.RequestCase.STREAMING_CONFIG) {
                        config = r.getStreamingConfig();
                    } else {
                        audio.write(r.getAudioContent().toByteArray(), 0, r.getAudioContent().size());
                        if (config.getEnableInterim()) {
                            out.onNext(result(false));
                        }
                    }
                }

                RealtimeResponse result(boolean isFinal) {
                    String text = heard(audio, config.getSampleRateHertz(), config.getAudioChannelCount());
                    RealtimeResponse.Builder b = RealtimeResponse.newBuilder().setIsFinal(isFinal)
                            .setLanguageCode(config.getLanguageCode()).setContent(text);
                    if (config.getEnableTranslation() && !config.getTargetLanguageCode().isEmpty()) {
                        b.setTargetLanguageCode(config.getTargetLanguageCode())
                                .setTranslation(mark(config.getTargetLanguageCode(), text));
                    }
                    return b.build();
                }

                @Override
                public void onError(Throwable t) {
                }

                @Override
                public void onCompleted() {
                    out.onNext(result(true));
                    out.onCompleted();
                }
            };
        }
    }

    static final class CloudTranslateImpl extends TranslationServiceGrpc.TranslationServiceImplBase {
        @Override
        public void translateText(TranslateTextRequest request, StreamObserver<TranslateTextResponse> out) {
            TranslateTextResponse.Builder b = TranslateTextResponse.newBuilder();
            for (String content : request.getContentsList()) {
                b.addTranslations(Translation.newBuilder()
                        .setTranslatedText(mark(request.getTargetLanguageCode(), content))
                        .setDetectedLanguageCode(request.getSourceLanguageCode()));
            }
            out.onNext(b.build());
            out.onCompleted();
        }
    }

    static final class TtsImpl extends TtsServiceGrpc.TtsServiceImplBase {
        @Override
        public StreamObserver<SynthesisRequest> streamSynthesize(StreamObserver<StreamingResponse> out) {
            // Answers the first request at once: the engines send one and never half-close.
            return new StreamObserver<SynthesisRequest>() {
                boolean done;

                @Override
                public synchronized void onNext(SynthesisRequest r) {
                    if (done) {
                        return;
                    }
                    done = true;
                    out.onNext(StreamingResponse.newBuilder().setMetadata(ResponseMetadata.newBuilder()
                            .setSampleRateHertz(TTS_RATE).setBitRate(16).setChannelCount(1)).build());
                    int ms = r.getText().length() * TTS_MS_PER_CHAR + (r.getSpeaker() ? r.getHeadFillingDuration() : 0);
                    byte[] audio = pcm(ms, TTS_RATE);
                    for (int i = 0; i < audio.length; i += 3200) {
                        out.onNext(StreamingResponse.newBuilder().setAudioContent(
                                ByteString.copyFrom(audio, i, Math.min(3200, audio.length - i))).build());
                    }
                    out.onCompleted();
                }

                @Override
                public void onError(Throwable t) {
                }

                @Override
                public void onCompleted() {
                }
            };
        }
    }

    static final class OcrImpl extends OcrGrpc.OcrImplBase {
        @Override
        public void recognize(RecognizeRequest request, StreamObserver<RecognizeResponse> out) {
            BufferedImage image = null;
            try {
                image = ImageIO.read(new ByteArrayInputStream(request.getImage().getContent().toByteArray()));
            } catch (IOException ignored) {
            }
            if (image == null) {
                out.onError(Status.INVALID_ARGUMENT.withDescription("{\"code\":3,\"msg\":\"not an image\"}")
                        .asRuntimeException());
                return;
            }
            int w = image.getWidth(), h = image.getHeight();
            // One line per half of the image, each reporting its own size.
            RecognizeResponse.Builder b = RecognizeResponse.newBuilder().setSuccess(true);
            StringBuilder content = new StringBuilder();
            for (int i = 0; i < 2; i++) {
                String line = String.format(Locale.ROOT, "image %dx%d part %d of %d bytes", w, h, i + 1,
                        request.getImage().getContent().size());
                content.append(line).append('\n');
                TextAnnotation.Builder t = TextAnnotation.newBuilder().setContent(line);
                if (request.getTranslate()) {
                    t.setTranslation(mark(request.getTargetLanguage(), line));
                }
                if (request.getWithBounds()) {
                    int top = i * h / 2, bottom = (i + 1) * h / 2;
                    t.setBoundingPoly(BoundingPoly.newBuilder()
                            .addVertices(Vertex.newBuilder().setX(0).setY(top))
                            .addVertices(Vertex.newBuilder().setX(w).setY(top))
                            .addVertices(Vertex.newBuilder().setX(w).setY(bottom))
                            .addVertices(Vertex.newBuilder().setX(0).setY(bottom)));
                }
                b.addAnnotations(t);
            }
            b.setContent(content.toString());
            out.onNext(b.build());
            out.onCompleted();
        }
    }

    static final class TraceImpl extends TraceServiceGrpc.TraceServiceImplBase {
        @Override
        public StreamObserver<Request> newStream(StreamObserver<Response> out) {
            // A markdown "summary" of the request: a heading, then the text's words in chunks.
            return new StreamObserver<Request>() {
                boolean done;

                @Override
                public synchronized void onNext(Request r) {
                    if (done) {
                        return;
                    }
                    done = true;
                    String[] words = r.getText().trim().split("\\s+");
                    send(r, "# Summary (" + r.getLanguage() + ", " + words.length + " words)\n", false);
                    for (int i = 0; i < words.length; i += 4) {
                        StringBuilder sb = new StringBuilder();
                        for (int j = i; j < Math.min(words.length, i + 4); j++) {
                            sb.append(words[j]).append(' ');
                        }
                        send(r, sb.toString(), i + 4 >= words.length);
                    }
                    out.onCompleted();
                }

                void send(Request r, String content, boolean isFinal) {
                    out.onNext(Response.newBuilder().setEvent(Event.newBuilder().setId(r.getId())
                            .setTimestamp(System.currentTimeMillis()).setOrigin(Origin.ASSISTANT)
                            .setKind(r.getKind() == Kind.UNRECOGNIZED ? Kind.TEXT : r.getKind())
                            .setIsFinal(isFinal)
                            .setDetail(Note.newBuilder().setId(r.getId()).setContent(content))).build());
                }

                @Override
                public void onError(Throwable t) {
                }

                @Override
                public void onCompleted() {
                }
            };
        }
    }
}
