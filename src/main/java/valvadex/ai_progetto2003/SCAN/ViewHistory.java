/*
 * Shows a scan text passed in the "text" extra in a single TextView under a history subtitle, and
 * sends any menu selection back to the main tabs.
 */
package valvadex.ai_progetto2003.SCAN;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

public class ViewHistory extends SherlockFragmentActivity{
	
	private TextView text;
	private String testo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_history);
		ActionBar bar = getSupportActionBar();
		bar.setSubtitle(R.string.historyview);
		text = (TextView) findViewById(R.id.historytext);
		testo = getIntent().getStringExtra("text");
		
		text.setText(testo);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		//any menu item goes back to the main tabs
		
		Intent main = new Intent(getBaseContext(),Tab.class);
		// CLEAR_TOP with SINGLE_TOP brings an existing Tab activity forward and drops the screens
		// above it; Tab.enableFlag is called before the start.
		main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Tab.enableFlag();
		startActivity(main);
		return true;
	}
}
