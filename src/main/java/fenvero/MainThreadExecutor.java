/*
 * An empty class with only a no-argument constructor and no behavior.
 */
package fenvero;

public class MainThreadExecutor {

   public MainThreadExecutor() {
   }
}
