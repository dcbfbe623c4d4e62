/*
 * Holds one instance of a class that has no state, created when the class loads.
 */
package fenvero;

public final class Singleton {
    public static final Singleton INSTANCE = new Singleton();
}
