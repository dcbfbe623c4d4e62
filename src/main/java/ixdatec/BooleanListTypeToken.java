/*
 * Captures the generic type ArrayList<Boolean> so Gson can deserialize boolean lists.
 */
package ixdatec;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class BooleanListTypeToken extends TypeToken<ArrayList<Boolean>> {
}
