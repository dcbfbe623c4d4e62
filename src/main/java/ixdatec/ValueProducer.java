/*
 * Single-method callback that produces an Object value when invoked.
 */
package ixdatec;

public interface ValueProducer {
    Object invoke();
}
