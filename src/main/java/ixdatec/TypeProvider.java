/*
 * Typed subtype whose implementors report a Class through getType.
 */
package ixdatec;

public interface TypeProvider extends Typed {
    Class<?> getType();
}
