/*
 * Supplies a value of type T on demand through one getter.
 */
package ixdatec;

public interface ValueProvider<T> {
    T getValue();
}
