/*
 * Property that also supplies its value, exposing an underlying delegate object and a getter.
 */
package jalvino;

import kotlin.reflect.KProperty0;

public interface PropertyDelegate<V> extends KProperty0<V> {

    interface Getter<V> extends KProperty0.Getter<V> {

    }

    Object getDelegate();

    Getter<V> getGetter();
}
