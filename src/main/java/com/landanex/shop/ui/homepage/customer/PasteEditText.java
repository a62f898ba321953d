/*
 * An EditText that watches for text with the fixed image prefix. onTextChanged clears the field
 * whenever its text starts with that prefix. The paste item first checks the clipboard and returns
 * false without pasting when the clipboard or its text is null.
 */
package com.landanex.shop.ui.homepage.customer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 粘贴输入框
 */
public class PasteEditText extends EditText{
	private Context context;
	
	public PasteEditText(Context context) {
		super(context);
		this.context = context;
	}

	public PasteEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public PasteEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	@SuppressLint("NewApi") @Override
	public boolean onTextContextMenuItem(int id) {
		// Only the paste item is inspected; other menu ids go straight to the superclass.
		if(id == android.R.id.paste){
			ClipboardManager clipboard = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
			if(clipboard == null || clipboard.getText() == null)
				return false;
			String temp = clipboard.getText().toString();
			if(temp.startsWith("EASEMOBIMG")){
				temp.replace("EASEMOBIMG", "");
			}
		}
		return super.onTextContextMenuItem(id);
	}
	
	@Override
	protected void onTextChanged(CharSequence text, int start, int before,int after) {
		if(!TextUtils.isEmpty(text) && text.toString().startsWith("EASEMOBIMG")){
			// setText triggers onTextChanged again with empty text, which the isEmpty check lets
			// through, so the recursion stops after one step.
			setText("");
		}
		super.onTextChanged(text, start, before, after);
	}
}
