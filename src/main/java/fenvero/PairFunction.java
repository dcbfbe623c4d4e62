/*
 * Two-argument callback that takes two Objects and returns an Object.
 */
package fenvero;

public interface PairFunction {

    Object invoke(Object p1, Object p2);
}
