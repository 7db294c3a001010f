/*
 * Runs Download objects directly, without the dialogs, against a TestServer whose path prefixes
 * shape the reply. /secure/ needs a login, /moved/, /relative/ and /away/ redirect to /files/, and
 * /whole/ serves a whole file even when a range is asked for. fetch sets a download up as the file
 * dialog would and polls until COMPLETE or ERROR. Each test then checks the status, the saved file
 * and the request lines the server logged. The frame is started only so that its settings are
 * loaded.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.util.Date;

import javax.swing.JTextArea;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules of Download.run that J2 rests on, against the local server. */
public class DownloadTest {

    static TestServer server;
    static File folder;

    @BeforeClass
    public static void startUp() throws Exception {
        server = new TestServer();
        // Eight 3000-byte files; gone.txt is left out so that /files/gone.txt answers 404.
        for (String name : new String[] {"a.txt", "b.zip", "c.txt", "d.pdf", "noext", "e.txt", "f.zip", "g.txt"}) {
            server.files.put(name, TestServer.bytes(3000));
        }
        // Download reads its options from the settings the frame loads
        Jdm.start();
        folder = Jdm.folder("rules");
    }

    @AfterClass
    public static void shutDown() {
        server.stop();
    }

    /** A download set up as DownloadFileDialog sets it up, run to its end. */
    static Download fetch(URL url, String user, String pass, String localName) throws Exception {
        Download download = new Download();
        download.setURL(url);
        download.setUser(user);
        download.setPass(pass);
        download.setLocalName(localName);
        download.setDateAdded(new Date());
        // The location starts as the URL's file name; init may rename it from localName, the
        // content type or an existing file, as the later tests show.
        download.setLocation(new File(folder, Download.getFileName(url)));
        download.init();
        // Either end state stops the wait, which gives up after Jdm.until's 20 seconds.
        Jdm.until("the download to end", () -> download.getStatus() == Status.COMPLETE || download.getStatus() == Status.ERROR);
        return download;
    }

    @Test
    public void basicLoginIsSentOnlyWhenGiven() throws Exception {
        Download withLogin = fetch(server.url("/secure/a.txt"), "user", "secret", "");
        assertEquals(Status.COMPLETE, withLogin.getStatus());
        assertEquals(new String(TestServer.bytes(3000)), Jdm.read(withLogin.getLocation()));
        // A logged request line holds the path, the Range header and the Authorization header.
        assertTrue(server.requests.contains("/secure/a.txt bytes=0- Basic dXNlcjpzZWNyZXQ="));
        // not to the host that a redirect leads to
        assertEquals(Status.COMPLETE, fetch(server.url("/away/e.txt"), "user", "secret", "").getStatus());
        assertTrue(server.requests.toString(), server.requests.contains("/files/e.txt bytes=0- null"));

        Download without = fetch(server.url("/secure/a.txt"), null, null, "");
        assertEquals(Status.ERROR, without.getStatus());
        // With no login the 401 code is kept in the response text.
        assertTrue(without.getResponse(), without.getResponse().contains("(Error Code:401)"));
    }

    @Test
    public void redirectIsFollowed() throws Exception {
        Download download = fetch(server.url("/moved/b.zip"), null, null, "");
        assertEquals(Status.COMPLETE, download.getStatus());
        // After a redirect getURL reports the final address.
        assertEquals(server.url("/files/b.zip"), download.getURL());
        assertEquals(3000, download.getLocation().length());
        Download relative = fetch(server.url("/relative/f.zip"), null, null, "");
        assertEquals(Status.COMPLETE, relative.getStatus());
        // A relative Location is resolved against the original server.
        assertEquals(server.url("/files/f.zip"), relative.getURL());
    }

    @Test
    public void resumeFromAServerThatIgnoresTheRangeStartsOver() throws Exception {
        URL url = server.url("/whole/g.txt");
        File part = new File(folder, "g.txt");
        // A 1000-byte part file with size 3000 and downloaded 1000, as a paused download would
        // leave it.
        java.nio.file.Files.write(part.toPath(), java.util.Arrays.copyOf(TestServer.bytes(3000), 1000));
        Download download = new Download();
        download.setURL(url);
        download.setLocalName("");
        download.setDateAdded(new Date());
        download.setLocation(part);
        download.setContentType("text/plain");
        download.setSize(3000);
        download.setDownloaded(1000);
        download.resume();
        Jdm.waitFor(download, Status.COMPLETE);
        // The range was asked for, yet the file ends as exactly the 3000 bytes once, not 1000 +
        // 3000, and the count is 3000, so the part was discarded and written again from byte 0.
        assertTrue(server.requests.contains("/whole/g.txt bytes=1000- null"));
        assertEquals(new String(TestServer.bytes(3000)), Jdm.read(part));
        assertEquals(3000, download.getDownloaded());
    }

    @Test
    public void httpErrorEndsInErrorWithItsDetails() throws Exception {
        Download download = fetch(server.url("/files/gone.txt"), null, null, "");
        assertEquals(Status.ERROR, download.getStatus());
        // The response text is fed through Errorlog, the same window the popup's Error details
        // opens.
        Errorlog log = new Errorlog(null, false);
        log.setMessage(download.getResponse());
        assertTrue(Jdm.find(log, JTextArea.class).getText().contains("Not Found(Error Code:404)"));
        log.dispose();
    }

    @Test
    public void duplicateFileNameIsNumbered() throws Exception {
        Download first = fetch(server.url("/files/c.txt"), null, null, "");
        Download second = fetch(server.url("/files/c.txt"), null, null, "");
        assertEquals("c.txt", first.getLocation().getName());
        // A second download of the same name gets "(1)" inserted before the extension.
        assertEquals("c(1).txt", second.getLocation().getName());
        assertEquals(3000, second.getLocation().length());
    }

    @Test
    public void localNameAndContentTypeNameTheFile() throws Exception {
        // localName "mine" replaces the base name while the URL's .pdf extension is kept.
        assertEquals("mine.pdf", fetch(server.url("/files/d.pdf"), null, null, "mine").getLocation().getName());
        // the server says application/octet-stream, which mime.types maps to bin
        assertEquals("noext.bin", fetch(server.url("/files/noext"), null, null, "").getLocation().getName());
    }
}
