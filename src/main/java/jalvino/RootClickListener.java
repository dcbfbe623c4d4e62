package jalvino;

import android.view.View;

public class RootClickListener implements View.OnClickListener
{
	/**
	 * The constructor ignores its argument, and the listener keeps no state.
	 */
	public RootClickListener(ModSearchView v)
	{
	}

	// Consumes clicks so they do not reach views behind the search panel
	@Override
	public void onClick(View p1)
	{
	}
}
