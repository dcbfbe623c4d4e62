/*
 * An empty class holding no state and defining no behavior.
 */
package fenvero;

public class PlaceholderOne {

    public PlaceholderOne() {
    }
}
