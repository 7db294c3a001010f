import org.junit.AfterClass;
import org.junit.BeforeClass;

/** A test class with the program started on no downloads, and the local HTTP server. */
public abstract class WithServer {

    static TestServer server;
    static DownloadManager frame;

    @BeforeClass
    public static void startUp() throws Exception {
        // Started before the program, so the server is up before any download begins.
        server = new TestServer();
        Jdm.cleanDatabase();
        frame = Jdm.start();
    }

    @AfterClass
    public static void shutDown() {
        server.stop();
    }
}
