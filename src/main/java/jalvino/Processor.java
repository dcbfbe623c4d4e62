/*
 * Declares a single operation that maps one object to another.
 */
package jalvino;

public interface Processor {
    Object invoke(Object obj);
}
