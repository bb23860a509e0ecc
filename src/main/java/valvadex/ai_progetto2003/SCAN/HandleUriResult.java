/*
 * Chooses how to open a scanned URI. Play Store and the listed YouTube addresses go to an outside
 * app, and every other address goes to the app's WebViewResult on Froyo or later. Both branches of
 * handleResult make the same choice; only the non-history branch also sets the title and the
 * action button text.
 */
package valvadex.ai_progetto2003.SCAN;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class HandleUriResult {

	private Activity app;
	private boolean isHistory;
	private TextView title;
	private Button customAction;

	public HandleUriResult(Activity app, TextView title, Button customAction,
			Button shareAction, boolean isHistory) {
		this.title = title;
		this.customAction = customAction;
		this.app = app;
		this.isHistory = isHistory;
	}

	public HandleUriResult(Activity app, boolean isHistory) {
		this.title = null;
		this.customAction = null;
		this.app = app;
		this.isHistory = isHistory;

	}

	public Intent handleResult(String result) {
		Uri uri;
		uri = Uri.parse(result);
		Intent intent;
		// In history mode the intent is chosen without touching any view, so the null views left
		// by the short constructor are never reached.
		if (isHistory) {
			
			// Play Store and YouTube links open in their own apps
			if (result.startsWith("market://")) {
				intent = new Intent(Intent.ACTION_VIEW, uri);
				return intent;
			}
			// Only these four exact, case-sensitive prefixes match. Any other address, including
			// ones starting with https, falls through to the web branch.
			if (result.startsWith("http://youtube.com")
					|| result.startsWith("http://www.youtube.com")
					|| result.startsWith("www.youtube.com")
					|| result.startsWith("http://youtu.be")) {
				intent = new Intent(Intent.ACTION_VIEW, uri);
				return intent;
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				intent = new Intent(app, WebViewResult.class);
				intent.putExtra("url", uri.toString());
			} else {
				intent = new Intent(Intent.ACTION_VIEW, uri);
			}

		} else {
			// The button is made visible before the type checks, so every non-history path shows
			// it.
			customAction.setVisibility(View.VISIBLE);
			if (result.startsWith("market://")) {
				customAction.setText(app.getResources().getString(
						R.string.playStore));
				title.setText(app.getResources().getString(R.string.playFound));
				intent = new Intent(Intent.ACTION_VIEW, uri);
				return intent;
			}
			if (result.startsWith("http://youtube.com")
					|| result.startsWith("http://www.youtube.com")
					|| result.startsWith("www.youtube.com")
					|| result.startsWith("http://youtu.be")) {
				customAction.setText(app.getResources().getString(
						R.string.browser));
				title.setText(app.getResources().getString(R.string.result_uri));
				intent = new Intent(Intent.ACTION_VIEW, uri);
				return intent;
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				intent = new Intent(app, WebViewResult.class);
				intent.putExtra("url", uri.toString());
			} else {
				intent = new Intent(Intent.ACTION_VIEW, uri);
			}
			// The labels for the web branch are set after the intent is chosen and match the
			// YouTube case: a browser button and the URI-result title.
			customAction.setText(app.getResources().getString(R.string.browser));
			title.setText(app.getResources().getString(R.string.result_uri));

		}

		return intent;
	}

}
