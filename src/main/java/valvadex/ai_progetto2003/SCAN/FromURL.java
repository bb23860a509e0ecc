/*
 * Takes an address from the text field and, when it is not empty, runs Download, which copies the
 * response body into a file under getCacheDir() off the main thread. onPostExecute runs back on
 * the main thread. On failure it shows the load-failed toast and keeps this screen open. On
 * success it starts Decode with the file's Uri in EXTRA_STREAM and finishes. The action bar item
 * sets Tab's flag and brings Tab back to the top with CLEAR_TOP and SINGLE_TOP.
 */
package valvadex.ai_progetto2003.SCAN;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ZenneTec.Decode.Decode;
import com.ZenneTec.Utils.Utils;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads the image at a typed address into the cache and hands it to Decode.
 */
public class FromURL extends SherlockActivity{

	private EditText edit;
	private AdView adView;
	private Utils utils = new Utils();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.from_url);
		ActionBar bar = getSupportActionBar();
		bar.setSubtitle(getResources().getString(R.string.decodeFromUrl));
		adView=(AdView)findViewById(R.id.adView);
		adView.loadAd(new AdRequest());

		edit = (EditText) findViewById(R.id.editurl);
		Button decode = (Button) findViewById(R.id.button);
		decode.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String url = edit.getText().toString();
				// Only an exactly empty field is refused here. Anything else, even spaces, goes to
				// Download, where a malformed address throws an IOException and ends as the
				// load-failed toast.
				if (url.equals(""))
					utils.showToastNotification(FromURL.this, getResources().getString(R.string.urlprob));
				else
					new Download().execute(url);
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = new Intent(getBaseContext(), Tab.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// The flag is set before the start so that Tab, when it is created, selects the tab the
		// user had left.
		Tab.enableFlag();
		startActivity(intent);
		return true;
	}

	// the downloaded file's Uri, or null when the download fails
	class Download extends AsyncTask<String, Void, Uri> {

		@Override
		protected Uri doInBackground(String... urls) {
			// Every download reuses this one file name, so each download overwrites the one
			// before.
			File file = new File(getCacheDir(), "fromurl");
			try {
				InputStream in = new URL(urls[0]).openStream();
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;)
					out.write(buffer, 0, n);
				out.close();
				in.close();
				return Uri.fromFile(file);
			} catch (IOException e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(Uri uri) {
			if (uri == null) {
				utils.showToastNotification(FromURL.this, getResources().getString(R.string.loadFailed));
				return;
			}
			Intent intent = new Intent(FromURL.this, Decode.class);
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			startActivity(intent);
			finish();
		}
	}
}
