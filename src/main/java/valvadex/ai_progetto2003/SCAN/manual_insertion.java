/*
 * Lets the user type a barcode by hand and search for it in WebViewResult. Four checkboxes act as
 * one exclusive choice of code type: the checked one sets the sample image, the input length limit
 * and numeric or text input, and enables the text field; unchecking clears and disables it. The
 * search button builds a search URL from the encoded text, choosing the endpoint by which box is
 * checked, and passes it as the "url" extra. Menu items lead back to the main tabs.
 */
package valvadex.ai_progetto2003.SCAN;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;

import com.ZenneTec.Utils.Utils;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class manual_insertion extends SherlockFragmentActivity{

	/**
	 * One-slot filter array shared by boxes one and two; only its element is replaced.
	 */
	private InputFilter[] filters;
	private EditText edit;
	private String result;
	private Button search;
	private CheckBox one;
	private CheckBox two;
	private CheckBox three;
	private CheckBox four;
	private ImageView image;
	private AdView adView;
	private SherlockFragmentActivity app=this;
	private Utils utils = new Utils();

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.manual_insertion);
		ActionBar bar = getSupportActionBar();
		bar.setSubtitle(getResources().getString(R.string.manual));
		adView=(AdView)findViewById(R.id.adView);
		AdRequest request=new AdRequest();
		adView.loadAd(request);

		edit = (EditText) findViewById(R.id.editext);
		image = (ImageView) findViewById(R.id.image);
		one = (CheckBox) findViewById(R.id.one);
		two = (CheckBox) findViewById(R.id.two);
		three =(CheckBox) findViewById(R.id.three);
		four =(CheckBox) findViewById(R.id.four);
		search = (Button) findViewById(R.id.button);
		filters = new InputFilter[1];
		//make sure it doesn't look focusable
		edit.setEnabled(false);
		// With setEnabled(false) above, the field starts untypeable until a code type is checked.
		edit.setFocusableInTouchMode(false);

		one.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				// it's checked
				if (isChecked){

					buttonView.setChecked(true);
					// Checking one box unchecks the others, whose own listeners then run their
					// else branch. Example: with one checked, checking two calls
					// one.setChecked(false), which clears and disables the field; two's listener
					// then goes on to set a 13-digit numeric filter and re-enable it.
					two.setChecked(false);
					three.setChecked(false);
					four.setChecked(false);
					image.setBackgroundResource(R.drawable.codeone);
					// set the filter
					filters[0] = new InputFilter.LengthFilter(8);
					// At most 8 digits for this type; a ninth typed character is dropped by the
					// filter.
					edit.setFilters(filters);
					edit.setInputType(InputType.TYPE_CLASS_NUMBER);
					edit.setEnabled(true);
					edit.setFocusableInTouchMode(true);
				} else {

					// Runs both when the user unchecks this box and when another box's listener
					// unchecks it, so switching away from this type empties the field.
					edit.setFocusableInTouchMode(false);
					edit.setFocusable(false);
					edit.setEnabled(false);
					edit.setText("");
				}

			}
		});

		two.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				// it's checked
				if (isChecked){

					buttonView.setChecked(true);
					one.setChecked(false);
					three.setChecked(false);
					four.setChecked(false);
					image.setBackgroundResource(R.drawable.codetwo);
					// set the filter
					filters[0] = new InputFilter.LengthFilter(13);
					// Up to 13 digits for this type.
					edit.setFilters(filters);
					edit.setInputType(InputType.TYPE_CLASS_NUMBER);
					edit.setEnabled(true);
					edit.setFocusableInTouchMode(true);
				}else{

					edit.setFocusableInTouchMode(false);
					edit.setFocusable(false);
					edit.setEnabled(false);
					edit.setText("");
				}
			}
		});

		three.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				//it's checked
				if (isChecked){

					buttonView.setChecked(true);
					one.setChecked(false);
					two.setChecked(false);
					four.setChecked(false);
					image.setBackgroundResource(R.drawable.codethree);
					// no length limit
					edit.setFilters(new InputFilter[0]);
					// An empty filter array removes any length limit left by boxes one or two.
					edit.setInputType(InputType.TYPE_CLASS_TEXT);
					edit.setEnabled(true);
					edit.setFocusableInTouchMode(true);
				}else{

					edit.setFocusableInTouchMode(false);
					edit.setFocusable(false);
					edit.setEnabled(false);
					edit.setText("");
				}
			}
		});

		four.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				//it's checked
				if (isChecked) {

					buttonView.setChecked(true);
					one.setChecked(false);
					three.setChecked(false);
					two.setChecked(false);
					image.setBackgroundResource(R.drawable.codefour);
					// no length limit
					edit.setFilters(new InputFilter[0]);
					edit.setInputType(InputType.TYPE_CLASS_TEXT);
					edit.setEnabled(true);
					edit.setFocusableInTouchMode(true);
				}else {

					edit.setFocusableInTouchMode(false);
					edit.setFocusable(false);
					edit.setEnabled(false);
					edit.setText("");
				}
			}
		});

		search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {


				//get the vibrator setting
				if (utils.getVibratePref(getBaseContext())){
					//vibrate if it's to be vibrated
					Vibrator vib = utils.getVibrator(getBaseContext());
					
					// Guarded against a null vibrator from Utils; with none, the click simply
					// gives no buzz.
					if (vib!=null){
						
						vib.vibrate(60);
					}
				}


				result = edit.getText().toString();

				//check if the edit text
				if (!result.equals("")){

					//check 
					if (one.isChecked()) {

						// Uri.encode escapes the text before it is appended, so a code like "a
						// b&c" becomes "a%20b%26c" and cannot add extra query parameters.
						Uri mobile = Uri.parse("http://www.google.com/m/search?q="+Uri.encode(result));
						Intent intent = new Intent(manual_insertion.this, WebViewResult.class);
						intent.putExtra("url", mobile.toString());
						startActivity(intent);

					} else if (two.isChecked()){

						// The second type uses the product search endpoint with extra source and
						// language parameters; the other three types share the plain search URL.
						Uri mobile = Uri.parse("http://www.google.com/m/products?q="+Uri.encode(result)+"&source=desktop&hl=en");
						Intent intent = new Intent(manual_insertion.this, WebViewResult.class);
						intent.putExtra("url", mobile.toString());
						startActivity(intent);

					} else if (three.isChecked()){

						Uri mobile = Uri.parse("http://www.google.com/m/search?q="+Uri.encode(result));
						Intent intent = new Intent(manual_insertion.this, WebViewResult.class);
						intent.putExtra("url", mobile.toString());
						startActivity(intent);

					} else if (four.isChecked()){

						Uri mobile = Uri.parse("http://www.google.com/m/search?q="+Uri.encode(result));
						Intent intent = new Intent(manual_insertion.this, WebViewResult.class);
						intent.putExtra("url", mobile.toString());
						startActivity(intent);

					}
				}else if (result.equals("")) {
					
					// Empty input only shows a toast asking for a code; nothing is launched.
					utils.showToastNotification(app,getResources().getString(R.string.insertCode));
				}
			}
		});
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onStart() {

		super.onStart();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Any menu item returns to the tabs, reusing an existing Tab activity via CLEAR_TOP and
		// SINGLE_TOP after Tab.enableFlag.
		Intent intent = new Intent(getBaseContext(), Tab.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Tab.enableFlag();
		startActivity(intent);
		return true;
	}

}
