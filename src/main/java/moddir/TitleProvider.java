/*
 * Implementations supply a title string through the single getTitle method.
 */
package moddir;

public interface TitleProvider {

    String getTitle();
}
