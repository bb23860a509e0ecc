/*
 * Loads a URL, given in the "url" extra, into an in-app WebView after a background check that the
 * address answers. onCreate configures the WebView and, when a URL is present, shows the title-bar
 * spinner and runs Async. Async returns one of the strings "OK", "problem" or "noConn", and
 * onPostExecute maps each to either loading the page or an alert. The url field is shared by
 * onCreate, Async and the menu handler, which can hand the same address to an external viewer, as
 * can downloads started from the page.
 */
package valvadex.ai_progetto2003.SCAN;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ZenneTec.Utils.Utils;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class WebViewResult extends SherlockActivity{

	private AdView adView;
	private WebView resultWeb;
	/**
	 * Stays null when the launching intent carries no "url" extra; onCreate then shows an alert
	 * instead of loading.
	 */
	private String url=null;
	private Utils utils = new Utils();
	private SherlockActivity app=this;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		menu.add("ShowExternally")
		.setIcon(R.drawable.ic_media_fullscreen)
		.setShowAsAction(
				MenuItem.SHOW_AS_ACTION_IF_ROOM |
				MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}

	/**
	 * Only an item titled exactly "Qr Barcode Scanner" goes back to the tabs; every other item,
	 * including the "ShowExternally" entry added above, opens url outside the app and closes this
	 * screen.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		//the app title goes back to the main tabs
		if (item.getTitle().equals("Qr Barcode Scanner")) {

			Intent intent = new Intent(getBaseContext(), Tab.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			Tab.enableFlag();
			startActivity(intent);
		}else{
			//to show in the default web browser
			Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
			startActivity(intent);
			finish();
		}

		return true;
	}


	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView is called, so this line must
		// stay above it.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.web_view_result);
		ActionBar bar = getSupportActionBar();
		bar.setSubtitle(getResources().getString(R.string.webViewResult));
		adView=(AdView)findViewById(R.id.adView);
		AdRequest request=new AdRequest();
		adView.loadAd(request);

		resultWeb=(WebView)findViewById(R.id.webViewResult);
		WebSettings webSettings = resultWeb.getSettings();
		//enabling the JavaScript
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSavePassword(false);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		//enabling the plugin to see also videos and flash
		webSettings.setPluginState(WebSettings.PluginState.ON);
		resultWeb.setDownloadListener(new DownloadListener(){
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {

				//to show in the default browser
				Intent in = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
				// Hands the download's URL to whatever app handles ACTION_VIEW rather than
				// downloading inside the WebView.
				startActivity(in);
			}
		});
		
		Intent intent = getIntent();// the intent who lunched this activity
		//get the url
		if(intent.hasExtra("url")){
			
			url = intent.getExtras().getString("url");			
		}
		
		if (url!=null){
			//check the connection
			
			setSupportProgressBarIndeterminateVisibility(true);
			Async as = new Async();
			as.execute();
		}else {
			utils.makeAlertDialog(
					app,
					getResources().getString(R.string.alertTitle),
					getResources().getString(R.string.webProblem),
					false,
					null,
					true
					).show();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Forwards the lifecycle to the WebView so it resumes the work paused in onPause.
		resultWeb.onResume();
	}

	@Override
	public void onPause() {
		
		super.onPause();
		//should stop all the stuffs as playing videos or web
		resultWeb.onPause();
	}

	public class Async extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... params) {
			URL webUrl;
			String answer;
			try {				
				//Check if the connection is available
				if(utils.checkConnectivity(app)){//we have a connection 			
					webUrl=new URL(url);
					// Opening a connection and reading one header acts as a reachability test: a
					// present Content-Type yields "OK", a missing one or a malformed URL or I/O
					// error yields "problem", and no network yields "noConn".
					String contentType = webUrl.openConnection().getHeaderField("Content-Type");
					
					if(contentType!=null){
						answer="OK";
					}else{
						Log.d("", " contentType==null");
						answer="problem";
					}
				}else{
					answer="noConn";
				}

			} catch (MalformedURLException e1) {

				Log.d("","MalformedException");
				answer="problem";
			} catch (IOException e1) {

				Log.d("","IOException");
				answer="problem";

			}
			return answer;
		}

		@Override
		protected void onPostExecute(String answer) {

			if (answer.equals("problem")){

				utils.makeAlertDialog(
						WebViewResult.this,
						getResources().getString(R.string.alertTitle),
						getResources().getString(R.string.webProblem),
						false,
						null,
						true
						).show();
			} else if (answer.equals("noConn")) {

				utils.makeAlertDialog(
						WebViewResult.this,
						getResources().getString(R.string.alertTitle),
						getResources().getString(R.string.noConn),
						false,
						null,
						true
						).show();
			} else if (answer.equals("OK")) {

				resultWeb.loadUrl(url);
				// to check when it's load
				resultWeb.setWebViewClient(new WebHost() {

					// Hides the spinner turned on in onCreate once a page finishes loading; the
					// WebHost base keeps link navigation inside this WebView.
					@Override
					public void onPageFinished(WebView view, String url) {

						//to dismiss the progressSpin
						setSupportProgressBarIndeterminateVisibility(false);
						super.onPageFinished(view, url);
					}
				});
				
			}
		}
	}


}
