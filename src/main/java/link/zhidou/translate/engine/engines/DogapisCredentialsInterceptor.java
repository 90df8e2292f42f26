/*
 * A gRPC client interceptor holding one fixed set of credentials. For each call it wraps the call
 * the next channel creates; just before that call starts, it adds each non-empty value to the
 * outgoing headers and then lets the call go on. The values are final, so a changed token needs a
 * new interceptor.
 */
package link.zhidou.translate.engine.engines;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.ClientCall;
import io.grpc.ClientInterceptor;
import io.grpc.ForwardingClientCall;
import io.grpc.Metadata;
import io.grpc.MethodDescriptor;

/**
 * Attaches the credential of the speech cloud to every call: the token as a bearer authorization,
 * the app id and the user id as headers. Empty values are left out.
 */
public class DogapisCredentialsInterceptor implements ClientInterceptor {

    static final Metadata.Key<String> AUTHORIZATION =
            Metadata.Key.of("authorization", Metadata.ASCII_STRING_MARSHALLER);
    static final Metadata.Key<String> APP_ID =
            Metadata.Key.of("x-app-id", Metadata.ASCII_STRING_MARSHALLER);
    static final Metadata.Key<String> USER_ID =
            Metadata.Key.of("x-user-id", Metadata.ASCII_STRING_MARSHALLER);

    private final String token;
    private final String appId;
    private final String userId;

    public DogapisCredentialsInterceptor(String token, String appId, String userId) {
        this.token = token;
        this.appId = appId;
        this.userId = userId;
    }

    @Override
    public <ReqT, RespT> ClientCall<ReqT, RespT> interceptCall(MethodDescriptor<ReqT, RespT> method,
                                                               CallOptions callOptions, Channel next) {
        // A new wrapper per call; the credentials it reads are the interceptor's fields, shared by
        // every call.
        return new ForwardingClientCall.SimpleForwardingClientCall<ReqT, RespT>(next.newCall(method, callOptions)) {
            @Override
            public void start(Listener<RespT> responseListener, Metadata headers) {
                if (token != null && !token.isEmpty()) {
                    // Sent as "Bearer " plus the token; a null or empty token sends no
                    // authorization header at all, rather than an empty one.
                    headers.put(AUTHORIZATION, "Bearer " + token);
                }
                if (appId != null && !appId.isEmpty()) {
                    headers.put(APP_ID, appId);
                }
                if (userId != null && !userId.isEmpty()) {
                    headers.put(USER_ID, userId);
                }
                // The headers are added before super.start, because the call sends them when it
                // starts.
                super.start(responseListener, headers);
            }
        };
    }
}
