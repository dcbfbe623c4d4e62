package jalvino;

/**
 * Declares an empty interface that has no members.
 */
public interface PhotoMarker {
}
