/*
 * Turns a scanned email address into a send intent and, outside history mode, fills in the result
 * screen's title and buttons for it. The caller builds this class with its views, or with the
 * short constructor for history use, and then launches the intent that handleResult returns.
 */
package valvadex.ai_progetto2003.SCAN;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class HandleEmailResult {

	private Activity app;
	private boolean isHistory;
	private TextView title;
	private Button customAction, shareAction;

	public HandleEmailResult(Activity app, TextView title, Button customAction, Button shareAction, boolean isHistory){
		this.title = title; 
		this.customAction = customAction;
		this.shareAction = shareAction;
		this.app = app;
		this.isHistory = isHistory;
	}

	public HandleEmailResult(Activity app, boolean isHistory){
		this.title = null; 
		this.customAction = null;
		this.shareAction = null;
		this.app = app;
		this.isHistory = isHistory;

	}
	/**
	 * Views are used only when isHistory is false. The short constructor leaves them null, so it
	 * fits history use only.
	 */
	public Intent handleResult(String result){
		if(!isHistory){
			customAction.setVisibility(View.VISIBLE);
			customAction.setText(app.getResources().getString(R.string.Sende));
			title.setText(app.getResources().getString(R.string.result_email));
			shareAction.setVisibility(View.VISIBLE);
		}
		Intent intent=new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"+result));
		intent.setType("plain/text");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { result });
		return intent;
	}

	
}
