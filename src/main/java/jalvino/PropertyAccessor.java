package jalvino;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.reflect.KMutableProperty;
import kotlin.reflect.KProperty0;

/**
 * A readable property that also exposes a one-argument setter returning Unit.
 */
public interface PropertyAccessor extends KProperty0, PropertyDescriptor {
    PropertyAccessor.Setter getSetter();
    
    interface Setter<V> extends KMutableProperty.Setter<V>, Function1<V, Unit> {
    }
}
