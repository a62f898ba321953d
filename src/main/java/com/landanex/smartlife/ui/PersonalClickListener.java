package com.landanex.smartlife.ui;

import android.view.View;
import android.widget.PopupWindow;

/**
 * A tap on the personal panel closes it.
 */
public class PersonalClickListener implements View.OnClickListener {
	PopupWindow popup;

	public PersonalClickListener(PopupWindow popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		popup.dismiss();
	}
}
