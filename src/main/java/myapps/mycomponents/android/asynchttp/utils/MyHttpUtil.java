/*
 * Holds shared integer codes for HTTP methods, response status and download notifications, a
 * connection error message, and a light percent-encoder that escapes only a fixed set of seven
 * characters.
 */
package myapps.mycomponents.android.asynchttp.utils;

/**
 * Esta clase mantiene las constantes que se usan para la comunicación asíncrona.
 */
public class MyHttpUtil {

    /**
     * Constantes para los metodos HTTP.
     */
    public static final int HTTP_DELETE = 1; // HTTP DELETE
    public static final int HTTP_GET    = 2; // HTTP GET
    public static final int HTTP_POST   = 3; // HTTP POST
    public static final int HTTP_PUT    = 4; // HTTP PUT

    public static final int RESPONSE_OK = 200;       // 200 - OK
    public static final int RESPONSE_ERROR = 400;    // 400- Cualquier error.

    public static final int NOTIFY_DOWNLOAD = 1;     // Notificación para las descargas.

    public static final String E_CONNECTION = "Problemas de conexion!";

    /**
     * Builds the result one character at a time, so a null input returns an empty string rather
     * than null; for example "a b+c" becomes "a%20b%2Bc".
     */
    public static String urlEncode(String toEncode) {
        StringBuilder bufferEncoded = new StringBuilder();
        if (toEncode != null) {
            int len = toEncode.length();
            for (int i = 0; i < len; ++i) {
                char ch = toEncode.charAt(i);
                switch (ch) {
                    case ' ':
                        bufferEncoded.append("%20");
                        break;
                    case '[':
                        bufferEncoded.append("%5B");
                        break;
                    case ']':
                        bufferEncoded.append("%5D");
                        break;
                    case '{':
                        bufferEncoded.append("%7B");
                        break;
                    case '}':
                        bufferEncoded.append("%7D");
                        break;
                    // A raw plus would be read as a space by form-style query decoding, so it is
                    // escaped explicitly.
                    case '+':
                        bufferEncoded.append("%2B");
                        break;
                    case '"':
                        bufferEncoded.append("%22");
                        break;
                    default:
                        // Every other character, including '%', '&' and non-ASCII letters, is
                        // copied unchanged, so already-encoded text or query separators pass
                        // through as they are.
                        bufferEncoded.append(ch);
                }
            }
        }
        return bufferEncoded.toString();
    }

}
