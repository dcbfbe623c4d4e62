/*
 * Supplies a single ModData value through getData, with no parameters.
 */
package ixdatec;

public interface ModDataSource {
    public ModData getData();
}
