/*
 * Exposes one shared INSTANCE whose toString returns kotlin.Unit.
 */
package jalvino;

public final class UnitValue {

    public static final UnitValue INSTANCE = new UnitValue();

    @Override
    public String toString() {
        return "kotlin.Unit";
    }

}
