package com.landanex.shop.ui.common;

import android.app.Dialog;

/**
 * What a ConfirmDialog's two buttons do (left: cancel, right: sure), and the outcome of the work
 * the dialog started.
 */
public interface DialogCallBack {
	void clickCancle(Dialog dialog);

	void clickSure(Dialog dialog);

	void success(Object obj);

	void error(int errorCode, String msg);
}
