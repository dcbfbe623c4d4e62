/*
 * Callback whose invoke takes a proxy and a method object and returns a result.
 */
package ixdatec;

public interface Invoker {

	Object invoke(Object proxy, Object method);

}
