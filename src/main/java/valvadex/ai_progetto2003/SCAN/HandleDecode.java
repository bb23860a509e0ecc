/*
 * Shows one decoded barcode and offers actions on it. onCreate reads the result, type, format and
 * image extras and binds the views in initView. handleResultType then picks a type-specific
 * handler, which labels the title and buttons and returns the intent the custom button launches.
 * The same dispatch sets typef and valuesBundle for the share button, copies the history presence
 * flags out of AddressBookUtils or CalendarUtils, and records the scan through addToHistory.
 * initView must run first because the handlers write to the views it looks up.
 */
package valvadex.ai_progetto2003.SCAN;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ZenneTec.Utils.AddressBookUtils;
import com.ZenneTec.Utils.CalendarUtils;
import com.ZenneTec.Utils.EncodeUtils;
import com.ZenneTec.Utils.GeoUtils;
import com.ZenneTec.Utils.Utils;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class HandleDecode  extends SherlockActivity{

	private TextView titolo;
	private SherlockActivity app;
	private Button customAction;
	private Button shareAction;
	private String result;
	/**
	 * Type name from the scanner; handleResultType and the share listener compare it to fixed
	 * strings such as "PRODUCT" and "ADDRESSBOOK".
	 */
	private String types;
	/**
	 * Action for the custom button; starts as an empty Intent and is replaced by the chosen
	 * handler's result.
	 */
	private Intent intent;
	private Intent customSearchIntent;
	/**
	 * Type passed to EncodeUtils.encodeBarcode when sharing; it stays empty when no handler
	 * matched, which also blocks the automatic redirect.
	 */
	private String typef;
	/**
	 * Redirect preference from utils, read once in onCreate before handleResultType uses it.
	 */
	private boolean pref;
	/**
	 * Field values for contact and geo results, passed to the encoder instead of the raw text;
	 * null for every other type.
	 */
	private Bundle valuesBundle;
	private Utils utils;

	/**
	 * 0/1 presence flags saved with the history entry; only ADDRESSBOOK and CALENDAR results
	 * change them, so other types record all zeros.
	 */
	private int hasName = 0;
	private int hasNumbers = 0;
	private int hasAddress = 0;
	private int hasEmail = 0;
	private int hasNote = 0;
	private int hasOrg = 0;
	private int hasTitle = 0;
	private int hasDescription = 0;
	private int hasLocation = 0;
	private int calType = 0;
	private AdView adView;



	public HandleDecode(){
		utils = new Utils();
		app = this;
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("copyToClipBoard").setIcon(R.drawable.ic_menu_copy_holo_dark).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any item not titled "Qr Barcode Scanner", including the copy item added above, copies
		// the result with each ¶ turned into a line break. A null result shows a toast instead and
		// reports the item as unhandled.
		if(!String.valueOf(item.getTitle()).equals("Qr Barcode Scanner")){
			if(result != null)
				utils.copyToClipboard(app, result.replaceAll("\u00b6","\n"));
			else{
				utils.showToastNotification(app, getResources().getString(R.string.noContentCopied));
				return false;
			}
		}else{
			Intent intent = new Intent(getBaseContext(),Tab.class);
			// CLEAR_TOP together with SINGLE_TOP returns to an existing Tab activity instead of
			// stacking a new one over this screen.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			Tab.enableFlag();
			startActivity(intent);
		}

		return true;
	}


	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result);

		ActionBar ab = getSupportActionBar();
		ab.setSubtitle(getResources().getString(R.string.decodeTitle));

		adView = (AdView)this.findViewById(R.id.adView);

		AdRequest adRequest = new AdRequest();
		adView.loadAd(adRequest);


		result = getIntent().getExtras().getString("result");
		Log.d("result",result);
		types = getIntent().getExtras().getString("type");
		String barcodeFormat = getIntent().getExtras().getString("barcodeFormat");

		// decodeByteArray yields null for bytes it cannot decode, and initView then shows the
		// stock qr drawable.
		Bitmap bitmapNew = BitmapFactory.decodeByteArray(getIntent().getByteArrayExtra("barcode"),0,getIntent().getByteArrayExtra("barcode").length);
		pref = utils.getRedirectPref(app);
		this.intent = new Intent();
		customSearchIntent = null;
		typef = "";
		valuesBundle = null;

		initView(result, types, barcodeFormat, bitmapNew);

		handleResultType(result,types);

		customAction.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				// Market search links open through a chooser so the user picks the handling app;
				// every other result starts its intent directly.
				if(result.startsWith("market://search"))
					app.startActivity(Intent.createChooser(intent, "dialogTitle"));
				else
					app.startActivity(intent);
			}
		});


		shareAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For products this button runs the custom search intent instead of sharing, or
				// warns when none is set. Contacts and geo results are encoded from their field
				// bundle, and everything else from the text with ¶ marks turned into newlines.
				if(types.equals("PRODUCT")){
					if(customSearchIntent != null)
						app.startActivity(customSearchIntent);
					else
						utils.makeAlertDialog(app, getResources().getString(R.string.alertTitle), getResources().getString(R.string.noCustomUrl), true, null, false).show();
				} else if(types.equals("ADDRESSBOOK") || types.equals("GEO")){
					EncodeUtils.encodeBarcode(app, typef, valuesBundle);
				}else{
					EncodeUtils.encodeBarcode(app, typef, result.replace("\u00b6", "\n"));
				}
			}
		});

	}


	/**
	 * Hands the raw result, the time string from utils, the type and all ten flags to a new
	 * myThread and starts it. The flags must already hold this scan's values, which is why
	 * handleResultType calls this only after its dispatch.
	 */
	public void addToHistory(){
		Log.d("",result);
		myThread m = new myThread(getApplicationContext(),result,utils.getTimeDetails(),types,hasName,hasAddress,hasNumbers,hasEmail,hasNote,hasOrg,hasTitle,hasDescription,hasLocation,calType);
		m.start();
	}

	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	protected void onPause() {
		super.onPause();
	}


	public void initView(String rawResult, String types, String format, Bitmap bitmap){
		ImageView icon;
		icon = (ImageView)findViewById(R.id.barcodeimage);

		Typeface type = Typeface.createFromAsset(getAssets(),"a.otf");
		TextView formatText = (TextView) findViewById(R.id.formattext);
		formatText.setTypeface(type);
		TextView typeText = (TextView) findViewById(R.id.typetext);
		typeText.setTypeface(type);
		TextView timeText = (TextView) findViewById(R.id.timetext);
		timeText.setTypeface(type);

		TextView t = (TextView) findViewById(R.id.qrtext);
		t.setTypeface(type);

		titolo = (TextView) findViewById(R.id.titolol);
		titolo.setTypeface(type);

		customAction = (Button) findViewById(R.id.custom);
		customAction.setTypeface(type);
		
		shareAction = (Button) findViewById(R.id.share);
		shareAction.setTypeface(type);

		shareAction.setText(getResources().getString(R.string.sharec));
		
		if (bitmap == null)
			icon.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.qr));
		else
			icon.setImageBitmap(bitmap);

		// With the copy preference on, the text goes to the clipboard as soon as the screen is
		// built, with ¶ marks becoming newlines.
		if(utils.getCopyToClipboardPref(app))
			utils.copyToClipboard(this,rawResult.replaceAll("\u00b6","\n"));

		formatText.setText(format);
		typeText.setText(types);
		t.setText(result.replaceAll("\u00b6","\n"));
		t.setMovementMethod(new ScrollingMovementMethod());
		timeText.setText(utils.getTimeDetails());
	}

	/**
	 * Each branch builds its handler with the views from initView and stores the returned intent,
	 * while the fallback hides both buttons. GEO without both longitude and latitude extras takes
	 * the same hidden-button path and leaves typef empty.
	 */
	public void handleResultType(String rawResult, String types){
		if(types.equals("PRODUCT")) {
			HandleProductResult productHandler = new HandleProductResult(app,titolo,customAction,shareAction,false);
			intent = productHandler.handleResult(rawResult);
			customSearchIntent = productHandler.handleCustomResult(rawResult);
			typef = "TEXT_TYPE";
		}else if(types.equals("URI")) {
			HandleUriResult uriHandler = new HandleUriResult(app,titolo,customAction,shareAction,false);
			intent = uriHandler.handleResult(rawResult);
			typef = "TEXT_TYPE";
		} else if(types.equals("ISBN")) {
			HandleISBNResult isbnHandler = new HandleISBNResult(app,titolo,customAction,shareAction,false);
			intent = isbnHandler.handleResult(rawResult);
			typef = "TEXT_TYPE";
		} else if(types.equals("TEXT")){
			HandleTextResult textHandler = new HandleTextResult(app,titolo,customAction,shareAction,false);
			intent = textHandler.handleResult(rawResult);
			typef = "TEXT_TYPE";
		} else if (types.equals("ADDRESSBOOK")){ 
			String addresses[] = getIntent().getExtras().getStringArray("Addresses");
			String names[] = getIntent().getExtras().getStringArray("Names");
			String phones[] = getIntent().getExtras().getStringArray("Phones");
			String emails[] = getIntent().getExtras().getStringArray("Emails");
			String notes = getIntent().getStringExtra("Note");
			String organization = getIntent().getStringExtra("Org");
			HandleAddressBookResult contactHandler = new HandleAddressBookResult(app,titolo,customAction,shareAction);
			intent = contactHandler.handleResult(rawResult, addresses, names, phones, emails, notes, organization);
			// The flags and bundle are static AddressBookUtils state set by handleResult, so they
			// are copied here, before the resetValues call that follows the dispatch.
			hasName = AddressBookUtils.hasName();
			hasAddress = AddressBookUtils.hasAddress();
			hasNumbers = AddressBookUtils.hasNumber();
			hasEmail = AddressBookUtils.hasEmail();
			hasNote = AddressBookUtils.hasNote();
			hasOrg = AddressBookUtils.hasOrg();
			valuesBundle = AddressBookUtils.getValuesBundle();
			typef = "CONTACT_TYPE";
		} else if (types.equals("EMAIL_ADDRESS")) {
			HandleEmailResult emailHandler = new HandleEmailResult(app,titolo,customAction,shareAction,false);
			intent = emailHandler.handleResult(rawResult);
			typef = "EMAIL_TYPE";
		}else if(types.equals("TEL")){
			HandleTelResult telHandler = new HandleTelResult(app,titolo,customAction,shareAction,false);
			intent = telHandler.handleResult(rawResult);
			typef = "PHONE_TYPE";
		}else if(types.equals("GEO")){
			if(getIntent().hasExtra("longitude") && getIntent().hasExtra("latitude")){
				double longitude = getIntent().getExtras().getDouble("longitude");
				double latitude = getIntent().getExtras().getDouble("latitude");
				HandleGeoResult geoHandler = new HandleGeoResult(app,titolo,customAction,shareAction,false);
				intent = geoHandler.handleResult(rawResult, longitude, latitude);
				valuesBundle = GeoUtils.getGeoBundle();
				typef = "LOCATION_TYPE";
			}else{
				customAction.setVisibility(View.INVISIBLE);
				shareAction.setVisibility(View.INVISIBLE);
				titolo.setText(getResources().getString(R.string.not));			
			}
		} else if (types.equals("CALENDAR")){
			HandleCalendarResult calendarHandler = new HandleCalendarResult(app,titolo,customAction,shareAction);
			// The activity's own intent is passed, so every scan extra becomes an extra of the
			// calendar intent.
			intent = calendarHandler.handleResult(rawResult,getIntent());
			hasTitle = CalendarUtils.hasTitle();
			hasDescription = CalendarUtils.hasDescription();
			hasLocation = CalendarUtils.hasLocation();
			calType = CalendarUtils.getType();
			typef = "TEXT_TYPE";
		}else{
			titolo.setText(getResources().getString(R.string.not));
			customAction.setVisibility(View.INVISIBLE);
			shareAction.setVisibility(View.INVISIBLE);
		}

		// History is recorded for every type, matched or not, and before the AddressBookUtils
		// reset.
		addToHistory();
		AddressBookUtils.resetValues();

		// With the redirect preference on, the action starts at once, without waiting for a button
		// press. An unhandled type, with typef left empty, has no action to start.
		if(pref && !typef.equals(""))
			startActivity(intent);
	}

}
