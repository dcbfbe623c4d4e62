/*
 * Declares an interface with no members, so implementers gain no methods.
 */
package fenvero;

public interface ModObserver {
}
