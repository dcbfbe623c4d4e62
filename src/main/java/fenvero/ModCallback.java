/*
 * Declares an interface with no methods, constants or nested types.
 */
package fenvero;

public interface ModCallback {
}
