/*
 * Declares an empty class with no fields or methods.
 */
package jalvino;

public class RequestStub {
}
