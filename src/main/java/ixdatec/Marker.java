/*
 * Empty interface with no members; implementing it serves only as a tag.
 */
package ixdatec;

public interface Marker { }
