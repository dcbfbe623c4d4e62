/*
 * Clears the given input field whenever the view it is attached to is clicked.
 */
package fenvero;

import android.view.View;
import android.widget.EditText;

public class ClearTextClickListener implements View.OnClickListener{
		public final EditText inputField;

		public ClearTextClickListener(ModSearchView owner, EditText inputField) {
			this.inputField = inputField;
		}

		@Override
		public void onClick(View p1) {
			// Setting empty text notifies the field's text watchers like any other edit.
			inputField.setText("");
		}

	}
