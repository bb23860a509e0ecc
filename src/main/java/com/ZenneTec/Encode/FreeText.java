package com.ZenneTec.Encode;

import com.actionbarsherlock.R;

/**
 * Activity that turns typed text into a QR code.
 */
public class FreeText extends Create_phone{

	public FreeText() {
		super(R.string.freeTitle, R.string.insertText, "TEXT_TYPE");
	}
}
