import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens and closes the HTTP connections a download runs on.
 */
public class HttpConnectionUtil {

    public static HttpURLConnection openConnection(URL url) throws IOException {
        // Only http and https URLs give an HttpURLConnection; any other protocol fails this cast
        // with ClassCastException. No connection is made yet.
        return (HttpURLConnection) url.openConnection();
    }

    /**
     * Takes null, which is what a download passes when connecting failed.
     */
    public static void closeConnection(HttpURLConnection connection) {
        if (connection != null) {
            connection.disconnect();
        }
    }
}
