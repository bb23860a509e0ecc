/*
 * The text variant of Create_phone: its own title and hint, and TEXT_TYPE, which keeps the plain
 * keyboard.
 */
package com.ZenneTec.Encode;

import valvadex.ai_progetto2003.SCAN.R;

/**
 * Activity that turns typed text into a QR code.
 */
public class FreeText extends Create_phone{

	public FreeText() {
		super(R.string.freeTitle, R.string.insertText, "TEXT_TYPE");
	}
}
