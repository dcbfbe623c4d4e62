/*
 * Empty final class with no members.
 */
package ixdatec;

public final class ModConstants {}
