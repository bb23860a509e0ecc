/*
 * Keeps the last location bundle in a static field and reads coordinates back out of a location's
 * result text, picking each by its line and label.
 */
package com.ZenneTec.Utils;

import android.app.Activity;
import android.os.Bundle;

import valvadex.ai_progetto2003.SCAN.R;

/**
 * The last location (floats LAT and LONG) for the share action, and the coordinates read back from
 * a location's result text: the lat label and the latitude, a line break, the longi label and the
 * longitude.
 */
public class GeoUtils {

	private static Bundle geoBundle;

	public static void setGeoBundle(Bundle bundle) {
		geoBundle = bundle;
	}

	public static Bundle getGeoBundle() {
		return geoBundle;
	}

	public static double getLatitudeFromContent(Activity app, String content) {
		return readLine(content, 0, app.getResources().getString(R.string.lat));
	}

	public static double getLongitudeFromContent(Activity app, String content) {
		return readLine(content, 1, app.getResources().getString(R.string.longi));
	}

	private static double readLine(String content, int line, String label) {
		// The label is removed and the rest is parsed; text with fewer lines than asked throws
		// ArrayIndexOutOfBoundsException, and leftover words throw NumberFormatException.
		return Double.parseDouble(content.split("\n")[line].replace(label, "").trim());
	}
}
