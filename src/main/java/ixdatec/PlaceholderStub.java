/*
 * Declares an empty class with only a no-argument constructor and no state.
 */
package ixdatec;

public class PlaceholderStub {
    public PlaceholderStub() {
    }
}
