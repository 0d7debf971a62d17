package com.minelor.engine.utils.alert;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * An alert that carries the engine's tag, so that its button can report which alert it closed.
 */
public class CustomAlertDialog extends AlertDialog {

	private int alertTag = 0;

	public CustomAlertDialog(Context context) {
		super(context);
	}

	public CustomAlertDialog setAlertTag(int tag) {
		alertTag = tag;
		return this;
	}

	public int getAlertTag() {
		return alertTag;
	}

	public CustomAlertDialog setMessageTxt(String message) {
		setMessage(message);
		return this;
	}

	public CustomAlertDialog setPositiveBtn(String text, DialogInterface.OnClickListener listener) {
		setButton(BUTTON_POSITIVE, text, listener);
		return this;
	}
}
