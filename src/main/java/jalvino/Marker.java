/*
 * Declares no members, so implementing it adds a type and no behavior.
 */
package jalvino;

public interface Marker {
}
