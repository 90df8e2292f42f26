/*
 * Starts a real HttpServer on a loopback port and checks, through HttpURLConnection, what it
 * serves and what it refuses. The server is configured by chaining an assets folder, one shared
 * folder on disk, a custom page for the root path and a start callback. Port 0 lets the system
 * pick a free port, so the test learns the real one from onStartSuccess and waits on a latch
 * before sending requests. After each test, release stops the server; the field may be null if the
 * test failed before building it.
 */
package link.zhidou.zdlibrary.tcp.httpserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpServerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private HttpServer server;

    @After
    public void stop() {
        if (server != null) server.release();
    }

    /**
     * The timeouts keep a server that never answers from blocking the test.
     */
    private static HttpURLConnection get(int port, String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(5000);
        return c;
    }

    private static String body(HttpURLConnection c) throws Exception {
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void servesAssetCustomPageAndOnlyFilesOfTheSharedFolder() throws Exception {
        File shared = tmp.newFolder("records");
        File record = new File(shared, "call 1-stt.txt");
        Files.write(record.toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        // This file lies beside the shared folder, not inside it, and proves that files outside
        // the folder are not served.
        File secret = tmp.newFile("secret.txt");

        CountDownLatch started = new CountDownLatch(1);
        int[] port = new int[1];
        server = new HttpServer(RuntimeEnvironment.getApplication(), 0)
                .addAssetsResourceFiles("HttpServerResource")
                .addSdcardFile(shared, false)
                .addCustomHtml("/", new RequestMapCustomResponse.ResponseSupplier() {
                    @Override
                    public String getContentType() {
                        return "text/html";
                    }

                    @Override
                    public InputStream getCustomResponse(String fileName, RequestHttpHead head) {
                        // The page echoes the request method and the path it was asked for, so the
                        // body shows what the server passed in.
                        return new ByteArrayInputStream(("<p>" + head.getMethod() + " " + fileName + "</p>").getBytes());
                    }
                })
                .setServerCallback(new HttpServer.HttpServerCallback() {
                    @Override
                    public void onStartSuccess(String hostAddress, int p) {
                        port[0] = p;
                        started.countDown();
                    }

                    @Override
                    public void onStartFailed(Exception e) {
                    }
                });
        server.start();
        assertTrue(started.await(5, TimeUnit.SECONDS));

        HttpURLConnection page = get(port[0], "/");
        assertEquals(200, page.getResponseCode());
        assertEquals("text/html", page.getContentType());
        assertEquals("<p>GET /</p>", body(page));

        HttpURLConnection css = get(port[0], "/HttpServerResource/css/bootstrap.min.css");
        assertEquals(200, css.getResponseCode());
        // startsWith allows a charset parameter after the media type.
        assertTrue(css.getContentType().startsWith("text/css"));
        assertTrue(body(css).contains("Bootstrap"));

        // Shared files are requested by their absolute path, with the space percent-encoded for
        // the URL.
        HttpURLConnection file = get(port[0], record.getPath().replace(" ", "%20"));
        assertEquals(200, file.getResponseCode());
        assertEquals("hello", body(file));

        // Files outside the shared folder answer 404, whether named directly or reached with ..
        // from the shared folder or from the assets prefix.
        assertEquals(404, get(port[0], secret.getPath()).getResponseCode());
        assertEquals(404, get(port[0], shared.getPath() + "/../secret.txt").getResponseCode());
        assertEquals(404, get(port[0], "/HttpServerResource/../AndroidManifest.xml").getResponseCode());
    }
}
