/*
 * Click listener that ignores the view it is given and does nothing on click.
 */
package jalvino;

import android.view.View;

public class NoOpClickListener implements View.OnClickListener {
    public NoOpClickListener(ModUploadView modUploadView) {
    }

    @Override
    public void onClick(View v) {
    }
}
