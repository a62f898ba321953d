/*
 * Presents a two-button prompt to a user who is not logged in, built from the custom_dialog
 * layout. The left button closes it, and the right button opens LoginAndRegisterActivity in login
 * mode and then closes the prompt.
 */
package com.landanex.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.shop.ui.base.BaseActivity;
import com.landanex.shop.ui.usercentre.LoginAndRegisterActivity;

public class LoginActivity extends BaseActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_dialog);
		// Must run after setContentView, since every lookup here reads views from the inflated
		// dialog layout; the title, text and label setters below depend on the same order.
		setupButtons();
		setTitle("未登录");
		setDialogText("使用已有SKG商城账号登录");
		setButtonTexts("取消", "登录");
	}
	
	public void setupButtons() {
		// Shows the two-button row and hides the single-button row, so only the left and right
		// buttons are in use, and both route clicks to onClick.
		findViewById(R.id.btnLayout).setVisibility(View.VISIBLE);
		findViewById(R.id.singleBtnLayout).setVisibility(View.GONE);
		findViewById(R.id.dialogLeftBtn).setOnClickListener(this);
		findViewById(R.id.dialogRightBtn).setOnClickListener(this);
	}

	/**
	 * Writes into the dialog's own title TextView rather than the window title.
	 */
	@Override
	public void setTitle(CharSequence title) {
		((TextView)findViewById(R.id.dialogTitle)).setText(title);
	}
		
	public void setDialogText(CharSequence message) {
		((TextView)findViewById(R.id.dialogText)).setText(message);
	}
		
	public void setButtonTexts(CharSequence leftBtnText,CharSequence rightBtnText) {
		((TextView)findViewById(R.id.dialogLeftBtn)).setText(leftBtnText);
		((TextView)findViewById(R.id.dialogRightBtn)).setText(rightBtnText);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialogLeftBtn:
			finish();
			break;
		case R.id.dialogRightBtn:
			// The extras mark the request as login rather than register, started because an action
			// needed login; finishing afterwards keeps back from returning to this prompt.
			Intent intent = new Intent(this,LoginAndRegisterActivity.class);
			intent.putExtra("loginORreg", "login");
			intent.putExtra("actionNeedLogin", true);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}
}
