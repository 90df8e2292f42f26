/*
 * Parses one request head from a raw byte stream into an immutable value. read pulls lines through
 * readLine until the blank line that ends the head, which leaves the stream at the first body
 * byte. A missing blank line, a request line without exactly three parts or a bad percent escape
 * gives null, while an overlong line throws IOException. Header names are stored lower-cased, so
 * getHeader matches any case.
 */
package link.zhidou.zdlibrary.tcp.httpserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The head of one HTTP request: request line and header fields. The path is URL-decoded and has
 * its query string split off.
 */
public class RequestHttpHead {
    private final String method;
    private final String path;
    private final String query;
    private final String version;
    private final Map<String, String> headers;

    private RequestHttpHead(String method, String path, String query, String version, Map<String, String> headers) {
        this.method = method;
        this.path = path;
        this.query = query;
        this.version = version;
        this.headers = headers;
    }

    /**
     * Reads the head from the stream, up to and including the empty line. Returns null when the
     * stream ends first or the request line is malformed.
     */
    static RequestHttpHead read(InputStream in) throws IOException {
        String requestLine = readLine(in);
        if (requestLine == null) return null;
        // Splits on each single space, so "GET /a HTTP/1.1" gives three parts. A doubled space
        // adds an empty part and so returns null, while trailing spaces are dropped by split.
        String[] parts = requestLine.split(" ");
        if (parts.length != 3) return null;
        Map<String, String> headers = new LinkedHashMap<>();
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            // Lines with no colon, or with a colon first, are skipped. A repeated name keeps its
            // last value.
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
        }
        // The stream ended before the blank line, so the head is incomplete even if some fields
        // were read.
        if (line == null) return null;
        String target = parts[1];
        String query = null;
        // Only the first '?' splits, so "/a?b=1?c" gives path "/a" and query "b=1?c". The query is
        // never decoded.
        int q = target.indexOf('?');
        if (q >= 0) {
            query = target.substring(q + 1);
            target = target.substring(0, q);
        }
        String path;
        try {
            // URLDecoder turns '+' into a space, so '+' is escaped first and "/a+b%20c" decodes to
            // "/a+b c". A bad escape such as "%zz" throws IllegalArgumentException.
            path = URLDecoder.decode(target.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return null;
        }
        return new RequestHttpHead(parts[0].toUpperCase(Locale.ROOT), path, query, parts[2], headers);
    }

    /** One line of ISO-8859-1 text ended by CRLF or LF; null at the end of the stream. */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                int len = sb.length();
                if (len > 0 && sb.charAt(len - 1) == '\r') sb.setLength(len - 1);
                return sb.toString();
            }
            // The check runs before the append, so a line holds at most 8193 characters. The limit
            // covers header lines as well.
            if (sb.length() > 8192) throw new IOException("request line too long");
            sb.append((char) c);
        }
        // Text after the last newline still counts as a line. Only an empty tail means the end.
        return sb.length() == 0 ? null : sb.toString();
    }

    public String getMethod() {
        return method;
    }

    public String getPath() {
        return path;
    }

    public String getQuery() {
        return query;
    }

    public String getVersion() {
        return version;
    }

    /** A header field by its name, whatever its case; null when absent. */
    public String getHeader(String name) {
        return headers.get(name.toLowerCase(Locale.ROOT));
    }
}
