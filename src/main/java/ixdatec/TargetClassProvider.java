/*
 * Adds to ClassProvider one method that returns a Class of any type.
 */
package ixdatec;

/** 目标类提供者 */
public interface TargetClassProvider extends ClassProvider {
    Class<?> targetClass();
}
