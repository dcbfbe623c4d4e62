/*
 * Declares an empty class with only a public no-argument constructor and no state.
 */
package jalvino;

public class Placeholder {
    public Placeholder() {
    }
}
