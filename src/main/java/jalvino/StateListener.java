/*
 * Callback that reports an integer state for a given url.
 */
package jalvino;

public interface StateListener {
    void onStateChanged(String url, int state);
}
