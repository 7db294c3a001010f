import java.util.Base64;

/**
 * Base64 for the Basic authorization header of a download.
 */
public class Base64Converter {

    /**
     * Standard alphabet with padding and no line breaks, so the result fits on one header line.
     */
    public static String encode(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }
}
