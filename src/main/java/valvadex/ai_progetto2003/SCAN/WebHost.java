package valvadex.ai_progetto2003.SCAN;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebHost extends WebViewClient{

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		//load the url just in this activity
		view.loadUrl(url);
		// Returning true marks the link as handled here, so navigation stays in this WebView.
		return true;
	}

}
