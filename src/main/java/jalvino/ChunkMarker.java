/*
 * Declares an empty interface that types can implement as a tag, with no methods.
 */
package jalvino;

public interface ChunkMarker {
}
