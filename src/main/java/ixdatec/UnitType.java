/*
 * Singleton whose toString reports the Kotlin Unit type name.
 */
package ixdatec;

public final class UnitType {
    public static final UnitType INSTANCE = new UnitType();

    @Override
    public String toString() {
        return "kotlin.Unit";
    }
}
