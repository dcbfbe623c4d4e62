/*
 * A single-method callback that hands a CosRequest to its implementer.
 */
package ixdatec;

public interface ResultCallback {
    void onResult(CosRequest request);
}
