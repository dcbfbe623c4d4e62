package jalvino;

/**
 * A readable property that also exposes a one-argument setter returning UnitValue.
 */
public interface PropertyAccessor extends ReadableProperty, PropertyDescriptor {
    PropertyAccessor.Setter getSetter();
    
    interface Setter<V> extends PropertySetter<V>, SingleArgFunction<V, UnitValue> {
    }
}
