/*
 * Turns a scanned ISBN into a Google Books lookup and, outside history mode, sets up the result
 * screen with the share button hidden. LocaleManager supplies the site's country domain. The page
 * opens in the app's WebViewResult on Froyo or later, and in an outside viewer on older platforms.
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

public class HandleISBNResult {

	private Activity app;
	private boolean isHistory;
	private TextView title;
	private Button customAction, shareAction;

	public HandleISBNResult(Activity app, TextView title, Button customAction, Button shareAction, boolean isHistory){
		this.title = title; 
		this.customAction = customAction;
		this.shareAction = shareAction;
		this.app = app;
		this.isHistory = isHistory;
	}

	public HandleISBNResult(Activity app, boolean isHistory){
		this.title = null; 
		this.customAction = null;
		this.shareAction = null;
		this.app = app;
		this.isHistory = isHistory;

	}

	public Intent handleResult(String result){
		if(!isHistory){	
			customAction.setText(app.getResources().getString(R.string.searchbook));
			customAction.setVisibility(View.VISIBLE);
			title.setText(app.getResources().getString(R.string.result_isbn));
			shareAction.setVisibility(View.INVISIBLE);
		}
		// The ISBN is appended directly after vid=isbn, with no separator and no encoding.
		Uri uri=Uri.parse("http://books.google." + LocaleManager.getBookSearchCountryTLD(app) + "/books?vid=isbn" + result);
		Intent intent;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO){
			intent = new Intent(app, WebViewResult.class);
			intent.putExtra("url", uri.toString());
		}else{
			// On older platforms the address goes in the intent data for ACTION_VIEW, not in the
			// url extra.
			intent=new Intent(Intent.ACTION_VIEW, uri);
		}

		return intent;

	}

	
}
