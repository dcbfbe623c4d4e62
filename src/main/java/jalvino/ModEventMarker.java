/*
 * Empty marker interface that declares no methods for implementers.
 */
package jalvino;

public interface ModEventMarker {
}
