/*
 * Shows a customer-service contact page. The back control, two text views and a clipboard row are
 * all routed to onClick, where the row's handler copies the service text to the system clipboard
 * and confirms with a dialog. The click listener type comes from BaseActivity, since this class
 * passes itself to setOnClickListener without declaring the interface.
 */
package com.landanex.shop.ui.more;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.shop.ui.base.BaseActivity;
import com.landanex.shop.ui.common.ConfirmDialog;

public class FocusActivity extends BaseActivity {

	LinearLayout backButtonLayout;
	TextView titleView;
	TextView serviceText;
	TextView liftText;
	RelativeLayout clipboardLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_focus);
		this.backButtonLayout = ((LinearLayout) findViewById(R.id.topBackButtonLayout));
		this.titleView = ((TextView) findViewById(R.id.title));
		this.titleView.setText("关注客服");
		this.backButtonLayout.setOnClickListener(this);
		this.serviceText = (TextView) this.findViewById(R.id.text_skg);
		this.liftText = (TextView) this.findViewById(R.id.text_lift);
		this.serviceText.setOnClickListener(this);
		this.liftText.setOnClickListener(this);
		this.clipboardLayout = (RelativeLayout) this.findViewById(R.id.re_clb);
		this.clipboardLayout.setOnClickListener(this);
	}

	@Override
	@SuppressLint("NewApi")
	public void onClick(View view) {
		// Base handling runs first for every click, before the ids below are checked; clicks on
		// the lift text reach only that base handling and the default branch.
		super.onClick(view);
		switch (view.getId()) {
		case R.id.re_clb: // 复制到剪贴板
			ClipboardManager cmb = (ClipboardManager) this
					.getSystemService(FocusActivity.CLIPBOARD_SERVICE);
			// Copies the trimmed text currently shown in the service text view, not a fixed value.
			cmb.setText(this.serviceText.getText().toString().trim());
			// Confirmation is handed to ClipboardConfirmListener, and no second listener is given.
			ConfirmDialog dialog = new ConfirmDialog(FocusActivity.this,
					1, "提示", this.getResources()
							.getString(R.string.clip),
					new ClipboardConfirmListener(this), null);
			dialog.setConfirmText("确定");
			dialog.show();
			// Applied after show, so a tap outside the dialog dismisses it.
			dialog.setCanceledOnTouchOutside(true);

			break;
		case R.id.back:
			this.finish();
			break;
		default:
			break;
		}

	}
}
