/*
 * Turns a scanned phone number into a tel: view intent and, outside history mode, shows the dial
 * and share buttons under the phone-result title. The short constructor leaves the views null and
 * fits history use only.
 */
package valvadex.ai_progetto2003.SCAN;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class HandleTelResult {

	private Activity app;
	private boolean isHistory;
	private TextView title;
	private Button customAction, shareAction;

	public HandleTelResult(Activity app, TextView title, Button customAction,
			Button shareAction, boolean isHistory) {
		this.title = title;
		this.customAction = customAction;
		this.shareAction = shareAction;
		this.app = app;
		this.isHistory = isHistory;
	}

	public HandleTelResult(Activity app, boolean isHistory) {
		this.title = null;
		this.customAction = null;
		this.shareAction = null;
		this.app = app;
		this.isHistory = isHistory;

	}

	public Intent handleResult(String result) {
		if (!isHistory) {
			customAction.setVisibility(View.VISIBLE);
			customAction.setText(app.getResources().getString(R.string.dial));
			title.setText(app.getResources().getString(R.string.result_tel));
			shareAction.setVisibility(View.VISIBLE);
		}
		// ACTION_VIEW on a tel: address opens the dialer with the number filled in; it does not
		// place the call.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:"
				+ result));

		return intent;
	}

}
