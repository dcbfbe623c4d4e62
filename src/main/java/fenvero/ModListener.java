/*
 * Declares an empty interface with no methods to implement.
 */
package fenvero;

public interface ModListener {
}
