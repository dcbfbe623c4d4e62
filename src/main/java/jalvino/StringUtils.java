/*
 * isEmpty is true for null or zero length only, so whitespace counts as content. toUtf8Bytes
 * throws NullPointerException for a null argument.
 */
package jalvino;

import java.nio.charset.Charset;

public class StringUtils {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static byte[] toUtf8Bytes(String st){
        return st.getBytes(Charset.forName("UTF-8"));
    }

    public static StringBuilder newBuilderFrom(String st) {
        return new StringBuilder(st);
    }
}
