/*
 * Contract for types that expose a text label through getLabel.
 */
package jalvino;

public interface Labeled {
    String getLabel();
}
