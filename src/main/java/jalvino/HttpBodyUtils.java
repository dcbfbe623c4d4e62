/*
 * Helpers that test whether an HTTP body looks like readable text and whether its Content-Encoding
 * is anything but identity.
 */
package jalvino;

import java.io.EOFException;
import java.nio.charset.Charset;

import okhttp3.Headers;
import okio.Buffer;

public class HttpBodyUtils {
    public static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Copies at most 64 bytes so the caller's buffer is not consumed, then reads up to 16 code
     * points. A non-whitespace control character, or a cut-off multi-byte sequence (EOFException),
     * gives false; an empty buffer gives true.
     */
    public static boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false;
        }
    }

    public static boolean hasEncodedBody(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        // A missing header, or "identity" in any letter case, means the body is not encoded.
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }
}
