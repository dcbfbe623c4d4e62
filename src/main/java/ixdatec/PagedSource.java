/*
 * A PagedSourceBase that can also return the source for a page index.
 */
package ixdatec;

public interface PagedSource<T> extends PagedSourceBase<T> {
    PagedSourceBase<T> getPage(int index);
}
