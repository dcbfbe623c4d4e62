/*
 * Declares a public class with no fields, methods or constructors.
 */
package jalvino;

public class EmptyHolder {
}
