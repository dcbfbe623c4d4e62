/*
 * Shows or hides a clear icon as the field's text changes: after every edit the icon is hidden
 * when the field is empty and shown otherwise.
 */
package fenvero;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

public class ClearIconTextWatcher implements TextWatcher{
		public final ImageView clearIcon;

		public ClearIconTextWatcher(ModSearchView owner, ImageView clearIcon) {
			this.clearIcon = clearIcon;
		}

		@Override
		public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {}

		@Override
		public void onTextChanged(CharSequence p1, int p2, int p3, int p4) {}

		@Override
		public void afterTextChanged(Editable p1) {
			// The text is not trimmed, so a field holding only spaces still shows the icon.
			clearIcon.setVisibility(p1.toString().length() ==0 ?  View.GONE : View.VISIBLE);
		}}
