/*
 * Screen with one text field and a button that encodes the text as a QR code of the given type,
 * which EncodeUtils shows in a dialog. The three final fields pick the subtitle, the hint and the
 * type. The public no-argument constructor, which Android uses to create the activity, gives the
 * phone variant, and subclasses pass their own values through the protected one.
 */
package com.ZenneTec.Encode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import valvadex.ai_progetto2003.SCAN.R;
import valvadex.ai_progetto2003.SCAN.Tab;

import com.ZenneTec.Utils.EncodeUtils;
import com.ZenneTec.Utils.Utils;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

/**
 * Activity that turns a typed phone number into a QR code; FreeText does the same for any text.
 */
public class Create_phone extends SherlockFragmentActivity{

	private Button encode;
	private EditText edit;
	private Vibrator vibrator;
	private Utils utils = new Utils();
	private AdView adView;
	/**
	 * Kept so the click listener can pass the activity, because inside the listener this would be
	 * the listener itself.
	 */
	private SherlockFragmentActivity app = this;
	private final int title, hint;
	private final String type;

	public Create_phone() {
		this(R.string.phoneTitle, R.string.insertPhone, "PHONE_TYPE");
	}

	protected Create_phone(int title, int hint, String type) {
		this.title = title;
		this.hint = hint;
		this.type = type;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		//Back to home
		Intent newActivity = new Intent( getBaseContext(), Tab.class );
		// CLEAR_TOP together with SINGLE_TOP brings back an existing Tab instance and closes the
		// screens above it, rather than starting a new Tab.
		newActivity.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP );
		Tab.enableFlag();
		startActivity( newActivity );
		return true;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_text);
		adView = (AdView)findViewById(R.id.adView);
		AdRequest adR = new AdRequest();
		adView.loadAd(adR);

		//Set action bar
		ActionBar actionBar = getSupportActionBar();
		actionBar.setSubtitle(getResources().getString(title));

		vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		encode = (Button)findViewById(R.id.encode);
		edit = (EditText)findViewById(R.id.edittext);
		edit.setHint(hint);
		// Only the phone type gets the phone keyboard; other types keep the layout's input type.
		if(type.equals("PHONE_TYPE"))
			edit.setInputType(InputType.TYPE_CLASS_PHONE);

		encode.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(utils.getVibratePref(getBaseContext()))
					vibrator.vibrate(60);

				// An empty field shows the hint as a toast instead of encoding anything.
				if(!edit.getText().toString().equals(""))
					EncodeUtils.encodeBarcode(app, type, edit.getText().toString());
				else
					utils.showToastNotification(app, getResources().getString(hint));
			}
		});
	}
}
