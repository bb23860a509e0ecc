package valvadex.ai_progetto2003.SCAN;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class HandleTextResult {

	private Activity app;
	private boolean isHistory;
	private TextView title;
	private Button customAction, shareAction;

	public HandleTextResult(Activity app, TextView title, Button customAction,
			Button shareAction, boolean isHistory) {
		this.title = title;
		this.customAction = customAction;
		this.shareAction = shareAction;
		this.app = app;
		this.isHistory = isHistory;
	}

	public HandleTextResult(Activity app, boolean isHistory) {
		this.title = null;
		this.customAction = null;
		this.shareAction = null;
		this.app = app;
		this.isHistory = isHistory;

	}

	/**
	 * Searches the scanned text on google.it, a fixed domain rather than one taken from the
	 * locale. The text is encoded, so characters such as & or # stay in the q parameter. Views
	 * must be non-null when isHistory is false.
	 */
	public Intent handleResult(String result) {

		if (!isHistory) {
			customAction.setVisibility(View.VISIBLE);
			shareAction.setVisibility(View.VISIBLE);
			customAction.setText(app.getResources().getString(
					R.string.searchText2));

			title.setText(app.getResources().getString(R.string.result_text));

		}

		Uri uri = Uri.parse("http://www.google.it/search?q="
				+ Uri.encode(result));
		Intent intent;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			intent = new Intent(app, WebViewResult.class);
			intent.putExtra("url", uri.toString());
		} else {
			intent = new Intent(Intent.ACTION_VIEW, uri);
		}

		return intent;

	}
}
