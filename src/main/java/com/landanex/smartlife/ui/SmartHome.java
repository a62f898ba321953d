/*
 * Device control screen: it animates a CircleProgressBar to 85, renders an HTML note, underlines a
 * plan note and sets the title. The top right button toggles PersonalPopup, a full-width,
 * screen-height panel that slides in from the right. The popup is built once on the first click
 * and made non-touch-modal through reflection. Later clicks show or dismiss it.
 */
package com.landanex.smartlife.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.utils.DensityUtils;

import java.lang.reflect.Method;

public class SmartHome extends Activity implements View.OnClickListener {
	CircleProgressBar progressBar;
	TextView activityNote;
	TextView titleView;
	TextView activityPlanNote;
	TextView rightButton;
	PersonalPopup personalPopup;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_smart_device_control);
		progressBar = (CircleProgressBar)findViewById(R.id.custom_progressBar);
		progressBar.setColor(getResources().getColor(R.color.circle_bg));
		// If the layout leaves max at 100, this sweeps 306 degrees over 1700 ms.
		progressBar.animateProgress(85f);

		activityNote = (TextView)findViewById(R.id.activity_note);
		activityNote.setText(Html.fromHtml(getString(R.string.smart_activity_note)));

		activityPlanNote = (TextView)findViewById(R.id.activity_plan_note);
		// setFlags replaces the paint's whole flag set, leaving only the underline flag.
		activityPlanNote.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		titleView = (TextView)findViewById(R.id.title);
		titleView.setText("踏步机");
		rightButton = (TextView)findViewById(R.id.topRightButton);
		rightButton.setBackgroundResource(R.drawable.xyvg_addfriend_ranking);
		rightButton.setOnClickListener(this);
	}

	// PopupWindow.setTouchModal is hidden, so it is called through reflection
	private void setPopupTouchModal(PopupWindow popup, boolean value) {
		if (popup != null) {

			try {
				Method method = PopupWindow.class.getDeclaredMethod("setTouchModal", boolean.class);
				method.setAccessible(true);
				method.invoke(popup, value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Inner class so that it can use the activity for the screen height and the layout inflater;
	 * the constructor sets window options before the content view.
	 */
	public class PersonalPopup extends PopupWindow {
		public PersonalPopup() {
			initPopup();
			initContent();
		}

		private void initPopup() {
			setAnimationStyle(R.style.AnimRightIn);
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(DensityUtils.getScreenHeight(SmartHome.this));
			setOutsideTouchable(false);
			// Focusable with outside touches disabled, so the popup takes input while it is shown.
			setFocusable(true);
			ColorDrawable drawable = new ColorDrawable(Color.parseColor("#88000000"));
			setBackgroundDrawable(drawable);
		}

		private void initContent() {
			View parent = getLayoutInflater().inflate(R.layout.layout_smart_personal, null,false);
			parent.setOnClickListener(new PersonalClickListener(this));
			setContentView(parent);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.topRightButton: {
				if (personalPopup == null) {
					personalPopup = new PersonalPopup();
					// Touch modality is set only here, once, because the same popup instance is
					// reused for every later toggle.
					setPopupTouchModal(personalPopup ,false);
					personalPopup.showAtLocation(getWindow().getDecorView(), Gravity.RIGHT, 0 ,0);
				} else {
					if (personalPopup.isShowing()) {
						personalPopup.dismiss();
					} else {
						personalPopup.showAtLocation(getWindow().getDecorView(), Gravity.RIGHT, 0, 0);
					}
				}
				break;
			}
		}
	}

}
