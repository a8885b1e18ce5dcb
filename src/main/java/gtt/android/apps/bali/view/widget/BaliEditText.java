/*
 * An EditText that uses the app's default font and drops its focus when back is released while the
 * soft keyboard is open.
 */
package gtt.android.apps.bali.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import gtt.android.apps.bali.utils.FontUtils;

public class BaliEditText extends EditText {

	public BaliEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		setFont();
	}

	private void setFont() {
		setTypeface(FontUtils.getFont(getContext()));
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// On back release, focus is cleared and false is returned, so the key still reaches the
		// IME. Every other key goes through dispatchKeyEvent.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				clearFocus();
				return false;
			}
		}

		return super.dispatchKeyEvent(event);
	}

}
