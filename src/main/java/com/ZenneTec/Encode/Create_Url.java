/*
 * Lets the user type a URL and turn it into a QR barcode, either directly or after shortening it
 * on a background task through TinyURLUtils. The two buttons share the text field; the shortening
 * path also shares the progress field with the Async task, onResume and onStop, which each show,
 * replace, dismiss or clear that dialog. The qr field keeps the last started task so that a resume
 * can tell whether a shortening is still running. The action bar item returns to the Tab activity.
 */
package com.ZenneTec.Encode;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import valvadex.ai_progetto2003.SCAN.R;
import valvadex.ai_progetto2003.SCAN.Tab;

import com.ZenneTec.Utils.EncodeUtils;
import com.ZenneTec.Utils.TinyURLUtils;
import com.ZenneTec.Utils.Utils;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class Create_Url extends SherlockFragmentActivity{
	
	private Button encode;
	private Button encodeTiny;
	private EditText edit;
	private Vibrator vibrator;
	private Utils utils = new Utils();
	private AdView adView;
	private ProgressDialog progress;
	private Async qr;
	/**
	 * Holds the activity itself so the anonymous listeners and the inner task can pass it where a
	 * context or activity is expected.
	 */
	private SherlockFragmentActivity app = this;
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		//Back to home
		Intent newActivity = new Intent( getBaseContext(), Tab.class );
		// CLEAR_TOP together with SINGLE_TOP brings an existing Tab to the front and drops the
		// activities above it, instead of stacking a second Tab.
		newActivity.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP );
		Tab.enableFlag();
		startActivity( newActivity ); 
		return true;
	}
	
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.create_url);
    	adView = (AdView)findViewById(R.id.adView);
		AdRequest adR = new AdRequest();
		adView.loadAd(adR);

		//Set action bar
    	ActionBar actionBar = getSupportActionBar();
    	actionBar.setSubtitle(getResources().getString(R.string.createu));

    	//Vibrator
    	vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
    	
    	//Buttons init
    	encode = (Button)findViewById(R.id.encode);
    	encodeTiny = (Button)findViewById(R.id.encodeTiny);
    	
    	//EditText init
    	edit = (EditText)findViewById(R.id.editurl);
    	

    	encode.setOnClickListener(new View.OnClickListener(){

    			@Override
    			public void onClick(View v) {
    				if(utils.getVibratePref(getBaseContext()))
        				vibrator.vibrate(60);
    				
    				// An empty field shows the urlprob toast and encodes nothing; text made only
    				// of spaces is not empty and is encoded as typed.
    				if(!edit.getText().toString().equals("")){
    					String url = edit.getText().toString();
    					//do the QR
    					EncodeUtils.encodeBarcode(app, "URI_TYPE", url);
    				}
    				else
    					utils.showToastNotification(app, getResources().getString(R.string.urlprob));
    			}
    	});
    	
    	encodeTiny.setOnClickListener(new View.OnClickListener(){

    			@Override
    			public void onClick(View v) {
    				if(utils.getVibratePref(getBaseContext()))
        				vibrator.vibrate(60);
    				
    				if(!edit.getText().toString().equals("")){
    					String url = edit.getText().toString();
    					// The dialog is kept in the field because Async.onPostExecute dismisses
    					// it, and onStop dismisses and drops it.
    					progress = utils.showProgress(app, getResources().getString(R.string.wait2), 
    							getResources().getString(R.string.wait));
    					// Each click starts a new task; qr keeps only the latest one, and that is
    					// the one onResume checks.
    					qr = new Async();
    					//do the TinyQR
    					qr.execute(url);
    				}
    				else
    					utils.showToastNotification(app, getResources().getString(R.string.urlprob));
    			}
    	});
    }
	
	public class Async extends AsyncTask<String, Void, String> {
    	
		@Override
        protected String doInBackground(String... values){
			// Runs off the main thread; only the first argument is shortened.
			return TinyURLUtils.getTinyUrl(values[0]);
        }
        
        protected void onPostExecute(String value) {
        	// onStop dismisses the dialog and sets progress to null, so the dialog is only
        	// dismissed here while the activity still holds it.
        	if(progress != null)
    			progress.dismiss();
        	// The three marker strings are taken as a failed shortening and shown as a toast; any
        	// other returned string is encoded as a URI.
        	if(!value.equals("IOException") && !value.equals("ClientProtocolProblem") 
        			&& !value.equals("Problem")) //if there is no error
        		EncodeUtils.encodeBarcode(app, "URI_TYPE", value);
        	else{
        		utils.showToastNotification(app, getResources().getString(R.string.encodeTinyProblem));
        	}
        }
    }
    
  	@Override 
  	protected void onResume(){ 
  		super.onResume(); 
  		// A new dialog is made on each resume and dismissed and dropped again in onStop; while
  		// a shortening still runs, it is shown again.
  		progress = new ProgressDialog(app);
  		// RUNNING means the background shortening has not finished yet, so the wait dialog must be
  		// visible again after coming back.
  		if (qr != null && qr.getStatus() == AsyncTask.Status.RUNNING)
  			progress = utils.showProgress(app, getResources().getString(R.string.wait2),
  					getResources().getString(R.string.wait));
	} 

  	@Override
	protected void onPause() { 
		super.onPause(); 
	} 

  	@Override
	protected void onStart() {
		super.onStart(); 
	} 

  	@Override
	protected void onStop() { 
  		super.onStop(); 
  		progress.dismiss();
  		progress = null;
	}
    
}
