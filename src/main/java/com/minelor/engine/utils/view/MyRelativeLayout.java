package com.minelor.engine.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

/**
 * The game layout. While a text field is open it sets a listener here, and the back key, which the
 * soft keyboard would otherwise take, goes to that listener.
 */
public class MyRelativeLayout extends RelativeLayout {

	public interface IMEBackKeyListener {
		void onIMEBackKeyPressed();
	}

	private IMEBackKeyListener imeBackKeyListener = null;

	public MyRelativeLayout(Context context) {
		super(context);
	}

	public MyRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImeBackKeyListener(IMEBackKeyListener listener) {
		imeBackKeyListener = listener;
	}

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		IMEBackKeyListener listener = imeBackKeyListener;
		if (listener != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				listener.onIMEBackKeyPressed();
			}
			return true;
		}
		return super.dispatchKeyEventPreIme(event);
	}
}
