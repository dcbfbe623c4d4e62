/*
 * Empty marker interface that declares no methods for implementers.
 */
package ixdatec;

public interface CallbackMarker {
}
