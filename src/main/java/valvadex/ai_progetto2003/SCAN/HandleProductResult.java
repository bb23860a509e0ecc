/*
 * Turns a scanned product code into a product search intent and, outside history mode, sets the
 * result screen's labels. handleResult builds a Google product search on the locale's domain.
 * handleCustomResult fills in the user's saved search address from Utils instead. Both open their
 * page in WebViewResult through the url extra, and handleResult falls back to an outside viewer
 * before Froyo.
 */
package valvadex.ai_progetto2003.SCAN;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ZenneTec.Camera.LocaleManager;
import com.ZenneTec.Utils.Utils;

public class HandleProductResult {

	private Activity app;
	private boolean isHistory;
	private TextView title;
	private Button customAction, shareAction;
	private Utils utils = new Utils();

	public HandleProductResult(Activity app, TextView title, Button customAction,
							   Button shareAction, boolean isHistory) {
		this.title = title;
		this.customAction = customAction;
		this.shareAction = shareAction;
		this.app = app;
		this.isHistory = isHistory;
	}

	public HandleProductResult(Activity app, boolean isHistory) {
		this.title = null;
		this.customAction = null;
		this.shareAction = null;
		this.app = app;
		this.isHistory = isHistory;

	}

	public Intent handleResult(String result) {
		if (!isHistory) {
			customAction.setText(app.getResources().getString(
					R.string.searchproduct));
			customAction.setVisibility(View.VISIBLE);
			title.setText(app.getResources().getString(R.string.result_product));
			// Only the share button's text changes here; its visibility is not touched.
			shareAction.setText(app.getResources().getString(
					R.string.button_custom_product_search));
		}

		Uri uri;
		uri = Uri.parse("http://www.google."
				+ LocaleManager.getProductSearchCountryTLD(app) + "/m/products?q=" + result
				+ "&source=zxing");
		Intent intent;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			intent = new Intent(app, WebViewResult.class);
			intent.putExtra("url", uri.toString());
		} else {
			intent = new Intent(Intent.ACTION_VIEW, uri);
		}

		return intent;
	}

	public Intent handleCustomResult(String result) {
		Intent intent = null;

		// The user's custom search URL uses "%s" as the placeholder for the code
		String customProductSearch = utils.getCustomUrlPref(app);
		if (!customProductSearch.equals("")
				&& (customProductSearch.startsWith("http://") || customProductSearch
						.startsWith("https://"))) {
			Uri uri;

			// replaceAll treats %s as a pattern that matches literally, so an address containing
			// %s twice receives the code in both places.
			uri = Uri.parse(customProductSearch.replaceAll("%s", result));

			intent = new Intent(app, WebViewResult.class);
			intent.putExtra("url", uri.toString());

		}

		return intent;
	}

}
