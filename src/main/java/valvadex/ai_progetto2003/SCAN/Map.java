/*
 * Builds a geo: Uri from the latitude and longitude extras (a missing extra counts as 0), hands it
 * to ACTION_VIEW and finishes at once; for example, 45.4642 and 9.19 give geo:45.4642,9.19.
 */
package valvadex.ai_progetto2003.SCAN;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Shows the position of the extras latitude and longitude in the device's map app.
 */
public class Map extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		double latitude = getIntent().getDoubleExtra("latitude", 0);
		double longitude = getIntent().getDoubleExtra("longitude", 0);
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + latitude + "," + longitude)));
		finish();
	}
}
