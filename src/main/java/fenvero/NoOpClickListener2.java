/*
 * A click listener that ignores its layout argument and every click.
 */
package fenvero;

import android.view.View;

public class NoOpClickListener2 implements View.OnClickListener {
   public NoOpClickListener2(ModListLayout fragment) {

   }

   @Override
   public void onClick(View view) {

   }
}
