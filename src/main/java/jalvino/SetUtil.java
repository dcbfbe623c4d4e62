/*
 * Wraps Collections.singleton, which gives an immutable one-element set, and null-checks the
 * result before returning it.
 */
package jalvino;

import kotlin.jvm.internal.Intrinsics;
import java.util.Collections;
import java.util.Set;

public class SetUtil {

    public static final <T> Set<T> singletonSet(T element) {
        Set<T> set = Collections.singleton(element);
        Intrinsics.checkExpressionValueIsNotNull(set, "java.util.Collections.singleton(element)");
        return set;
    }
}
