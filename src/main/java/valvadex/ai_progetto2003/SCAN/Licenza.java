/*
 * Shows the licence text and two labelled web addresses in the app's font, with the addresses made
 * clickable. Selecting any action bar item returns to Tab.
 */
package valvadex.ai_progetto2003.SCAN;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.util.Linkify;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

public class Licenza extends SherlockFragmentActivity{
	
	/**
	 * Every menu item, not only home, goes back to Tab.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		Intent i;	
		i = new Intent(getBaseContext(),Tab.class);		
		// CLEAR_TOP with SINGLE_TOP brings an existing Tab instance to the front instead of
		// stacking a new one.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			
		// The Tab flag is set before the activity starts.
		Tab.enableFlag();	
		startActivity(i);
		
		return true;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.licenza);
		
		ActionBar action = getSupportActionBar();
		action.setSubtitle(getResources().getString(R.string.licenza));
		Typeface font = Typeface.createFromAsset(getAssets(),"a.otf");
		TextView licenza = (TextView) findViewById(R.id.licenza);
		licenza.setTypeface(font);
		TextView tLicenza = (TextView) findViewById(R.id.testoLink);
		tLicenza.setTypeface(font);
		licenza.setText(getResources().getString(R.string.testoLicenza));
		tLicenza.setText(getResources().getString(R.string.link1)+"\n"+"http://code.google.com/p/zxing/"+"\n"+getResources().getString(R.string.link2)+"\n"+"http://www.apache.org/licenses/LICENSE-2.0");
		// Linkify turns the web addresses in the text into tappable links.
		Linkify.addLinks(tLicenza, Linkify.WEB_URLS);
	}
}
