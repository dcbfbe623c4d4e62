/*
 * Exposes one eagerly created shared instance through a static field.
 */
package fenvero;

public final class InstanceHolder {
    public static final InstanceHolder instance = new InstanceHolder();
}
