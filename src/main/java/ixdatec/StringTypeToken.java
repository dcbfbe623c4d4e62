/*
 * A Gson TypeToken for String. The UploadView constructor argument is ignored.
 */
package ixdatec;

import com.google.gson.reflect.TypeToken;

public class StringTypeToken extends TypeToken<String> {

    public StringTypeToken(UploadView view) {
    }
}
