/*
 * Shows the preference screen inflated from R.xml.preferences under a settings subtitle. Any
 * action bar item goes back to Tab with CLEAR_TOP and SINGLE_TOP after enableFlag, so the tab left
 * earlier is selected again if Tab is created anew.
 */
package valvadex.ai_progetto2003.SCAN;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;

/**
 * The settings that Utils reads: vibrate, redirect, copy to clipboard, custom product search.
 */
public class Settings extends SherlockPreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setSubtitle(R.string.settings);
		addPreferencesFromResource(R.xml.preferences);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = new Intent(getBaseContext(), Tab.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Tab.enableFlag();
		startActivity(intent);
		return true;
	}
}
