/*
 * Declares a class with no members beyond the default public constructor.
 */
package fenvero;

public class ModUtils {
}
