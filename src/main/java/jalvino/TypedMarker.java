/*
 * Combines two interfaces under one generic type and declares no methods of its own.
 */
package jalvino;

public interface TypedMarker<T> extends BaseInterfaceA, BaseInterfaceB {
   }
