/*
 * Shows short toasts through one Toast kept in a static field. The first call creates it from the
 * context given to init, so init must run first. Later calls change the text of that same Toast
 * and show it again, and every other method forwards to one of the two showToast overloads.
 */
package com.landanex.headline.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

	private static Toast toast;
	private static Context appContext;
	
	public static void init(Context context) {
		appContext = context;
	}
	
	public static void showToast(String text) {
		if (toast == null) {
			toast = Toast.makeText(appContext, text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}

		toast.show();
	}

	public static void showToast(int resId) {
		if (toast == null) {
			toast = Toast.makeText(appContext, resId, Toast.LENGTH_SHORT);
		} else {
			toast.setText(resId);
		}

		toast.show();
	}

	public static void show(int resId) {
		showToast(resId);
	}

	public static void showToastResource(int resId) {
		showToast(resId);
	}

	public static void show(String text) {
		showToast(text);
	}

	public static void showRes(int resId) {
		showToast(resId);
	}

	public static void showText(String text) {
		showToast(text);
	}

	public static void showTextRes(int resId) {
		showToast(resId);
	}

	public static void showMessage(String text) {
		showToast(text);
	}

	public static void showMessageRes(int resId) {
		showToast(resId);
	}
}
