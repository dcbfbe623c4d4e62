/*
 * Receives typed ModResult values through onResult and a final onComplete notice.
 */
package ixdatec;

public interface ModTaskListener {
    public <T> void onResult(ModResult<T> modResult);

    public void onComplete();
}
