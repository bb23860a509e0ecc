/*
 * Turns a scanned location into an intent for the Map activity and, outside history mode, fills in
 * the result screen's title and buttons. Besides returning the intent, handleResult passes the
 * same coordinates to GeoUtils in a bundle, so every call also sets that shared state.
 */
package valvadex.ai_progetto2003.SCAN;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ZenneTec.Utils.GeoUtils;

public class HandleGeoResult {

	private Activity app;
	private boolean isHistory;
	private TextView title;
	private Button customAction, shareAction;

	public HandleGeoResult(Activity app, TextView title, Button customAction, Button shareAction, boolean isHistory){
		this.title = title; 
		this.customAction = customAction;
		this.shareAction = shareAction;
		this.app = app;
		this.isHistory = isHistory;
	}

	public HandleGeoResult(Activity app, boolean isHistory){
		this.title = null; 
		this.customAction = null;
		this.shareAction = null;
		this.app = app;
		this.isHistory = isHistory;

	}
	/**
	 * The result string is never read; only the two coordinates reach the intent and the bundle.
	 */
	public Intent handleResult(String result, double longitude,double latitude){
		if(!isHistory){
			customAction.setVisibility(View.VISIBLE);
			shareAction.setVisibility(View.VISIBLE);
			customAction.setText(app.getResources().getString(R.string.seeMap));
			title.setText(app.getResources().getString(R.string.gpsPos));
		}

		Intent intent = new Intent(app, Map.class); 
		intent.putExtra("latitude", latitude);
		intent.putExtra("longitude", longitude);
		Bundle bundle=new Bundle();
		// The bundle uses the keys LAT and LONG with float values, while the intent extras use
		// latitude and longitude as doubles.
		bundle.putFloat("LAT",(float)latitude);
                bundle.putFloat("LONG",(float)longitude);
		GeoUtils.setGeoBundle(bundle);


		return intent;
	}


}
