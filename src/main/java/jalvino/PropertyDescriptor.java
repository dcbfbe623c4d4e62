package jalvino;

import kotlin.reflect.KCallable;
import kotlin.reflect.KProperty;

/**
 * Property-style callable that adds const and lateinit queries and a nested accessor base type.
 */
public interface PropertyDescriptor<V> extends KCallable<V> {
    boolean isConst();
    boolean isLateinit();
    
    interface Base extends KProperty.Accessor {
    }
}
