/*
 * Property that also supplies its value, exposing an underlying delegate object and a getter.
 */
package jalvino;

public interface PropertyDelegate<V> extends Property<V>, ValueSupplier<V> {

    interface Getter<V> extends Property.Base<V>, ValueSupplier<V> {

    }

    Object getDelegate();

    Getter<V> getGetter();
}
