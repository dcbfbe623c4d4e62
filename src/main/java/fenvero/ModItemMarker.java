/*
 * Declares an empty marker interface with no methods to implement.
 */
package fenvero;

public interface ModItemMarker {
}
