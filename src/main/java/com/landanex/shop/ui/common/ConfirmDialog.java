package com.landanex.shop.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.landanex.headline.R;

/**
 * A dialog with a title, a message and one button (buttons 1) or two (buttons 2: left to cancel,
 * right to confirm). The callers hear the buttons through one of several listener forms: the
 * first listener hears the two-button form, the second the one-button form. A button that no
 * listener hears closes the dialog.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

	/** Hears the confirming button. */
	public interface OnDialogClickListener {
		void onClick();
	}

	/** Hears the confirming button, with the dialog. */
	public interface Action {
		void doAction(Context context, Dialog dialog);
	}

	/** Hears both buttons. */
	public interface DialogCallback {
		void onConfirm();

		void onCancel();
	}

	/** Hears the confirming button. */
	public interface ConfirmListener {
		void onConfirm();
	}

	/** Hears both buttons, with the dialog. */
	public interface ConfirmDialogListener {
		void onLeftClick(Dialog dialog);

		void onRightClick(Dialog dialog);
	}

	/** What a listener does for the left (cancel) and right (confirm) button. */
	private interface Buttons {
		void left(Dialog dialog);

		void right(Dialog dialog);
	}

	private Buttons buttons;
	private Buttons singleButton;

	public ConfirmDialog(Context context, int count, String title, String message, final DialogCallBack callback,
			final DialogCallBack singleCallback) {
		this(context, count, title, message);
		buttons = callback == null ? null : new Buttons() {
			public void left(Dialog dialog) {
				callback.clickCancle(dialog);
			}

			public void right(Dialog dialog) {
				callback.clickSure(dialog);
			}
		};
		singleButton = singleCallback == null ? null : new Buttons() {
			public void left(Dialog dialog) {
				singleCallback.clickCancle(dialog);
			}

			public void right(Dialog dialog) {
				singleCallback.clickSure(dialog);
			}
		};
	}

	public ConfirmDialog(Context context, int count, String title, String message, final ConfirmDialogListener listener,
			final ConfirmDialogListener singleListener) {
		this(context, count, title, message);
		buttons = listener == null ? null : new Buttons() {
			public void left(Dialog dialog) {
				listener.onLeftClick(dialog);
			}

			public void right(Dialog dialog) {
				listener.onRightClick(dialog);
			}
		};
		singleButton = singleListener == null ? null : new Buttons() {
			public void left(Dialog dialog) {
				singleListener.onLeftClick(dialog);
			}

			public void right(Dialog dialog) {
				singleListener.onRightClick(dialog);
			}
		};
	}

	public ConfirmDialog(Context context, int count, String title, String message, final DialogCallback callback,
			final DialogCallback singleCallback) {
		this(context, count, title, message);
		buttons = callback == null ? null : new Buttons() {
			public void left(Dialog dialog) {
				dialog.dismiss();
				callback.onCancel();
			}

			public void right(Dialog dialog) {
				dialog.dismiss();
				callback.onConfirm();
			}
		};
		singleButton = singleCallback == null ? null : new Buttons() {
			public void left(Dialog dialog) {
				dialog.dismiss();
				singleCallback.onCancel();
			}

			public void right(Dialog dialog) {
				dialog.dismiss();
				singleCallback.onConfirm();
			}
		};
	}

	public ConfirmDialog(Context context, int count, String title, String message, ConfirmListener listener,
			ConfirmListener singleListener) {
		this(context, count, title, message);
		buttons = confirming(listener);
		singleButton = confirming(singleListener);
	}

	public ConfirmDialog(Context context, int count, String title, String message, OnDialogClickListener listener,
			OnDialogClickListener singleListener) {
		this(context, count, title, message);
		buttons = confirming(listener);
		singleButton = confirming(singleListener);
	}

	public ConfirmDialog(Context context, int count, String title, String message, final Action action,
			final Action singleAction) {
		this(context, count, title, message);
		final Context owner = context;
		buttons = action == null ? null : new Buttons() {
			public void left(Dialog dialog) {
				dialog.dismiss();
			}

			public void right(Dialog dialog) {
				action.doAction(owner, dialog);
			}
		};
		singleButton = singleAction == null ? null : new Buttons() {
			public void left(Dialog dialog) {
				dialog.dismiss();
			}

			public void right(Dialog dialog) {
				singleAction.doAction(owner, dialog);
			}
		};
	}

	private ConfirmDialog(Context context, int count, String title, String message) {
		super(context);
		setContentView(R.layout.custom_dialog);
		((TextView) findViewById(R.id.dialogTitle)).setText(title);
		((TextView) findViewById(R.id.dialogText)).setText(message);
		findViewById(R.id.btnLayout).setVisibility(count == 2 ? View.VISIBLE : View.GONE);
		findViewById(R.id.singleBtnLayout).setVisibility(count == 2 ? View.GONE : View.VISIBLE);
		findViewById(R.id.dialogLeftBtn).setOnClickListener(this);
		findViewById(R.id.dialogRightBtn).setOnClickListener(this);
		findViewById(R.id.singleBtnLayout).setOnClickListener(this);
	}

	private static Buttons confirming(final Object listener) {
		if (listener == null) {
			return null;
		}
		return new Buttons() {
			public void left(Dialog dialog) {
				dialog.dismiss();
			}

			public void right(Dialog dialog) {
				dialog.dismiss();
				if (listener instanceof ConfirmListener) {
					((ConfirmListener) listener).onConfirm();
				} else {
					((OnDialogClickListener) listener).onClick();
				}
			}
		};
	}

	public void setButtonTexts(String left, String right) {
		((TextView) findViewById(R.id.dialogLeftBtn)).setText(left);
		((TextView) findViewById(R.id.dialogRightBtn)).setText(right);
	}

	public void setButtonText(String left, String right) {
		setButtonTexts(left, right);
	}

	/**
	 * The text of the one-button form's button.
	 */
	public void setConfirmText(String text) {
		((TextView) findViewById(R.id.singleBtnLayout)).setText(text);
	}

	public void setSingleButtonText(String text) {
		setConfirmText(text);
	}

	@Override
	public void onClick(View v) {
		Buttons listener = v.getId() == R.id.singleBtnLayout ? singleButton : buttons;
		if (listener == null) {
			dismiss();
		} else if (v.getId() == R.id.dialogLeftBtn) {
			listener.left(this);
		} else {
			listener.right(this);
		}
	}
}
