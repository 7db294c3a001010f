/*
 * Serves test downloads over HTTP on the loopback address, on a free port, with file contents kept
 * in the files map by name. The first segment of the request path picks the behaviour: plain,
 * slow, whole, secure, redirecting or failing. The rest of the path is the file name. Every
 * request is logged as path, Range and Authorization, so tests can count retries and check resume
 * offsets and logins. Requests run on a cached thread pool, so a slow transfer does not hold up
 * the others.
 */
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * An HTTP server on 127.0.0.1 for the downloads of the tests. Paths:
 * /files/NAME serves a file and honours "Range: bytes=N-"; /slow/NAME serves it in small pieces;
 * /whole/NAME serves it whole, ignoring Range; /secure/NAME needs the Basic login user:secret;
 * /moved/NAME redirects to /files/NAME, /relative/NAME the same by a relative Location, /away/NAME
 * the same on the host name localhost; /fail/NAME answers 500; anything else 404.
 */
public class TestServer {

    /**
     * The map is concurrent because tests add files while handler threads read them.
     */
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** "PATH RANGE AUTHORIZATION" of each request. */
    final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    TestServer() throws Exception {
        // Port 0 lets the system choose a free port, which url reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
    }

    URL url(String path) {
        try {
            return new URL("http://127.0.0.1:" + server.getAddress().getPort() + path);
        } catch (java.net.MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
    }

    void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws java.io.IOException {
        String path = ex.getRequestURI().getPath();
        String range = ex.getRequestHeaders().getFirst("Range");
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        // Logged before any check, so refused and failing requests are counted too; a missing
        // header appears as "null".
        requests.add(path + " " + range + " " + auth);
        // Split with a limit of 3, "/files/a/b.txt" gives "", "files" and "a/b.txt", so the name
        // may contain slashes; "/" or "/x" give fewer parts and a 404.
        String[] parts = path.split("/", 3);
        byte[] data = parts.length == 3 ? files.get(parts[2]) : null;
        String kind = parts.length == 3 ? parts[1] : "";
        // /fail answers 500 whether the file is known or not; any other path whose file is unknown
        // answers 404.
        if (data == null || kind.equals("fail")) {
            ex.sendResponseHeaders(kind.equals("fail") ? 500 : 404, -1);
        } else if (kind.equals("moved") || kind.equals("relative") || kind.equals("away")) {
            // /relative sends a path-only Location, the others an absolute URL, and /away swaps
            // the host for localhost.
            String to = kind.equals("relative") ? "/files/" + parts[2] : url("/files/" + parts[2]).toString();
            ex.getResponseHeaders().set("Location", kind.equals("away") ? to.replace("127.0.0.1", "localhost") : to);
            ex.sendResponseHeaders(302, -1);
        } else if (kind.equals("secure") && !("Basic " + Base64.getEncoder().encodeToString("user:secret".getBytes())).equals(auth)) {
            ex.sendResponseHeaders(401, -1);
        } else {
            // /whole passes no range, so it always sends the full file with 200.
            send(ex, data, kind.equals("whole") ? null : range, kind.equals("slow"));
        }
        ex.close();
    }

    private void send(HttpExchange ex, byte[] data, String range, boolean slow) throws java.io.IOException {
        // Only the start offset N of "bytes=N-" is used; any end given in the header is ignored.
        int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
        // An offset at or past the end is answered with 416, but offset 0 is never refused, so an
        // empty file still gets a 200.
        if (from >= data.length && from > 0) {
            ex.sendResponseHeaders(416, -1);
            return;
        }
        if (from > 0) {
            // For a 100-byte file asked for from 40, this is "bytes 40-99/100", and 60 bytes
            // follow with 206.
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(from > 0 ? 206 : 200, data.length - from);
        OutputStream out = ex.getResponseBody();
        try {
            // Writes 512-byte pieces and flushes each one, so a slow transfer reaches the client
            // piece by piece.
            for (int i = from; i < data.length; i += 512) {
                out.write(data, i, Math.min(512, data.length - i));
                out.flush();
                if (slow) {
                    Thread.sleep(20);
                }
            }
        } catch (Exception e) {
            // the client went away, as a paused download does
        }
    }

    /**
     * Byte i is 'a' + i % 26, so the contents repeat the alphabet and any offset has a known
     * value.
     */
    static byte[] bytes(int size) {
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            data[i] = (byte) ('a' + i % 26);
        }
        return data;
    }
}
