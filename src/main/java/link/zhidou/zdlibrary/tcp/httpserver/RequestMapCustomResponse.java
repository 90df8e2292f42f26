/*
 * Pairs one request path with the supplier that answers it, so a server can serve app-made content
 * for that path.
 */
package link.zhidou.zdlibrary.tcp.httpserver;

import java.io.InputStream;

/**
 * A page the app makes itself for one request path (for example "/"), answered by its supplier
 * each time it is requested.
 */
public class RequestMapCustomResponse {

    /**
     * getCustomResponse also gets the parsed head, so one supplier can vary its body by the query
     * or by header fields.
     */
    public interface ResponseSupplier {
        /** The Content-Type of the page, for example "text/html". */
        String getContentType();

        /** The page body for this request; null answers 404. */
        InputStream getCustomResponse(String fileName, RequestHttpHead head);
    }

    final String path;
    final ResponseSupplier supplier;

    RequestMapCustomResponse(String path, ResponseSupplier supplier) {
        this.path = path;
        this.supplier = supplier;
    }
}
