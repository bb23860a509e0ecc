/*
 * Fills latitude, longitude and address fields from one of three sources and then shows them on
 * the Map activity or encodes them as a LOCATION_TYPE barcode. The sources are a GPS fix from the
 * current button, a typed address geocoded by the search button, and a postal address of a picked
 * contact. The contact path runs in this order: getContacts, onActivityResult, async2
 * (getInformation on a worker thread, then fillList), a row tap, then async3 (geocodeAddress, then
 * setLocation or error). Along that path the steps share address2, data, id, lat, longi, the
 * picker dialog d and the progress dialog prog. GPS updates go to locationListener, which writes
 * the fields through updateWithNewLocation, and they are removed on dismissal of the position
 * dialog, on pause and on back.
 */
package com.ZenneTec.Encode;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import valvadex.ai_progetto2003.SCAN.Map;
import valvadex.ai_progetto2003.SCAN.R;
import valvadex.ai_progetto2003.SCAN.Tab;

import com.ZenneTec.Utils.EncodeUtils;
import com.ZenneTec.Utils.Utils;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class Create_gps extends SherlockFragmentActivity {
	
	
	private Button current, pick, encode, view;
	private EditText address, longitude, latitude;
	private boolean no=false;
	private Address myAddress;
	private LocationManager locManager;
	private LocationListener locationListener;
	/**
	 * lat is written by both the GPS path and geocodeAddress, lng only by the GPS path, and longi
	 * only by geocodeAddress for setLocation to read.
	 */
	private double lat, lng, longi;
	private Utils utils=new Utils();
	/**
	 * Alias of this, so the anonymous listeners below can pass the activity to Utils and
	 * EncodeUtils.
	 */
	private SherlockFragmentActivity app= this;
	/**
	 * prog covers contact and geocode lookups; p is the dialog shown while waiting for a GPS fix.
	 */
	private ProgressDialog prog, p;
	private Create s;
	private ArrayList<String> address2;
	/**
	 * PICK_CONTACT is never assigned, so the contact picker runs with request code 0; id is the
	 * row last tapped in the picker.
	 */
	private int PICK_CONTACT, id;
	private HashMap<String,Object> personMap;
	private Dialog d;
	private ImageButton search;
	/**
	 * Rows for the SimpleAdapter, each a map with the keys image, name and grade.
	 */
	private ArrayList<HashMap<String, Object>> data;
	private View v;
	private ListView list;
	private SimpleAdapter adapter;
	private Geocoder geoCoder;
	private Intent intentf;
	private AdView adView;
	private AlertDialog.Builder alert, alert2;
	private Vibrator vibrator;
	

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_gps);
		
		getSupportActionBar().setSubtitle(R.string.gpstitle);
		
		//Find the ADVIEW (AdMob Player Ad)
		adView = (AdView) findViewById(R.id.adView);
		// Initiate a generic request to load it with an ad
		AdRequest request = new AdRequest();
		adView.loadAd(request);
		
		pick = (Button) findViewById(R.id.pick);
		current = (Button) findViewById(R.id.current);
		encode = (Button) findViewById(R.id.encode);
		address = (EditText) findViewById(R.id.editAddress);
		longitude = (EditText) findViewById(R.id.editLongitude);
		latitude = (EditText) findViewById(R.id.editLatitude);
		view = (Button) findViewById(R.id.map);
		address2= new ArrayList<String>();
		s= new Create();
		data= new ArrayList<HashMap<String,Object>>();
		// Full-screen light dialog that hosts the inflated list view v as the address picker.
		d= new Dialog(this, android.R.style.Theme_Light);		
		v= getLayoutInflater().inflate(R.layout.dialog, null);
		list= (ListView) v.findViewById(R.id.list);
		// Looked up in the activity layout, not in the dialog view v.
		search=(ImageButton) findViewById(R.id.search);

		geoCoder = new Geocoder(this, Locale.getDefault()); 
		locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
					
				if (utils.getVibratePref(getBaseContext())) vibrator.vibrate(60);
				// Row position equals the index in address2, because getInformation builds data in
				// the same order; geocodeAddress() reads this index later.
				id=position;
				
				address.setText(address2.get(position));
				// Emptied so that the next contact pick does not append its rows to these ones.
				data.clear();
				
				async3 d= new async3();
				d.execute(Create_gps.this);
				// prog is assigned before async3's onPostExecute can dismiss it, because that
				// callback runs on the main thread only after this handler returns.
				prog=utils.showProgress(app, getResources().getString(R.string.wait2), getResources().getString(R.string.wait)); 
			}
			
		});
		
		current.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				if (utils.getVibratePref(getBaseContext())) vibrator.vibrate(60);

				p= utils.showProgress(Create_gps.this, "", getResources().getString(R.string.pos));
				
				// Cancelable so that back dismisses it, and the dismiss listener below then stops
				// the GPS updates.
				p.setCancelable(true);
				
				p.setOnDismissListener(new DialogInterface.OnDismissListener(){

					@Override
					public void onDismiss(DialogInterface arg0) {
						locManager.removeUpdates(locationListener);
						
					}
					
				});
				// Asks for GPS fixes at most every 1000 ms and 500 m apart; locationListener is
				// assigned later in onCreate but is set before any click can arrive.
				locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 500, locationListener); 
					
			}
		});
		
		locationListener = new LocationListener() {
		    public void onLocationChanged(Location location) {
		    	utils.clearScreen();
		        updateWithNewLocation(location);
		    }

		    public void onProviderDisabled(String provider) {
			    // A null location leaves every field as it is; the alert then offers the settings
			    // screen.
			    updateWithNewLocation(null);
			    alert.show();
			}

		    public void onProviderEnabled(String provider) {}

		    public void onStatusChanged(String provider, int status, Bundle extras) {}
		};
			
		
		Intent intent1;
		// API level 9 and below open the security settings, later levels the location source
		// settings; the intent goes into alert.
		if(Build.VERSION.SDK_INT<=9) intent1= new Intent(android.provider.Settings.ACTION_SECURITY_SETTINGS);
		else intent1= new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		
		alert=utils.makeAlertDialog(app, "Info", getResources().getString(R.string.gpson), true, intent1, false);
		alert2=utils.makeAlertDialog(app, "Info", getResources().getString(R.string.gpsprob), false, null, false);
		
		view.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if (utils.getVibratePref(getBaseContext())) vibrator.vibrate(60);
				// Map receives both values as double extras named longitude and latitude.
				if (!latitude.getText().toString().equals("") && !longitude.getText().toString().equals("")){
					Intent i = new Intent(Create_gps.this, Map.class);
					i.putExtra("longitude", Double.parseDouble(longitude.getText().toString()));
					i.putExtra("latitude", Double.parseDouble(latitude.getText().toString()));
					startActivity(i);
				}
				else{
					utils.showToastNotification(app, getResources().getString(R.string.gpsprob2));
				}
				
				
			}
			
		});
		
		
		encode.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				if (utils.getVibratePref(getBaseContext())) vibrator.vibrate(60);
				
				// The coordinates go to EncodeUtils as floats under LAT and LONG, unlike the
				// doubles sent to Map.
				if (!longitude.getText().toString().equals("") && !latitude.getText().toString().equals("")){
					Bundle ba =new Bundle();
					ba.putFloat("LAT", Float.parseFloat(latitude.getText().toString()));
					ba.putFloat("LONG", Float.parseFloat(longitude.getText().toString()));
					EncodeUtils.encodeBarcode(app, "LOCATION_TYPE", ba);
				}
				else {utils.showToastNotification(app, getResources().getString(R.string.gpsprob3));}
				
			}
			
		});
		
		pick.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {		
				
				if (utils.getVibratePref(getBaseContext())) vibrator.vibrate(60);
				
				getContacts();
			
			}
			
		});
		
		search.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				if (utils.getVibratePref(getBaseContext())) vibrator.vibrate(60);
			
				if (!address.getText().toString().equals("")){
				
					try {
						// Only the first match is requested; an empty result makes get(0) throw,
						// and the catch clears all three fields and shows alert2.
						myAddress=geoCoder.getFromLocationName(address.getText().toString(), 1).get(0);
						double longi= myAddress.getLongitude();
						double lat= myAddress.getLatitude();
						longitude.setText(String.valueOf(longi));
						latitude.setText(String.valueOf(lat));
					}
					catch (Exception e) {
						
						address.setText("");
						longitude.setText("");
						latitude.setText("");
						
						alert2.show();
					}
					
				}
				else alert2.show();
				
			}
			
		});
		
		
		
		
	
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any action bar item returns to Tab, clearing the activities above it in the task.
		Intent intent = new Intent(getBaseContext(), Tab.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Tab.enableFlag();
        startActivity(intent);
        return true;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than cancel is accepted; a cancelled pick only shows the no-address
		// toast.
		if (requestCode == PICK_CONTACT && resultCode != Activity.RESULT_CANCELED){
			// Kept in a field so getInformation can read the contact URI on the worker thread.
			intentf=data;
			async2 s= new async2();
			s.execute(this);

			prog=utils.showProgress(app, getResources().getString(R.string.wait2), getResources().getString(R.string.wait));
			
		}
		else {
			utils.showToastNotification(app, getResources().getString(R.string.noaddr));
		}
	}
	
	protected void onResume() {
		super.onResume();
		// GPS updates stopped in onPause start again while the position dialog is still open.
		if (p != null && p.isShowing())
			locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 500, locationListener);
	}

	protected void onPause(){
		super.onPause();
		// Updates stop on every pause; onResume restarts them only while p is still showing.
		locManager.removeUpdates(locationListener);
	}

	
	protected void onStart() {
		super.onStart();
	}

	/**
	 * The coordinates are written first, so they stay even when the reverse lookup fails; on
	 * success the address reads line,locality,code,country, for example "Main St
	 * 1,Springfield,12345,USA". An empty result or a missing part throws and shows gpsprob4.
	 */
	private void updateWithNewLocation(Location location) {

	    if (location != null) {
			lat = location.getLatitude();
            lng = location.getLongitude();
            longitude.setText(String.valueOf(lng));
            latitude.setText(String.valueOf(lat));
            
            try {
            	List<Address> add= geoCoder.getFromLocation(lat, lng, 1);
            	String line= add.get(0).getAddressLine(0).toString();
            	String country= add.get(0).getCountryName().toString();
            	String code=add.get(0).getPostalCode().toString();
            	String locality=add.get(0).getLocality().toString();
            	address.setText(line+","+locality+","+code+","+country);
            }
            catch (Exception e){
            	// The shared builder gets its own message back afterwards, so later alert2.show()
            	// calls show gpsprob again.
            	alert2.setMessage(getResources().getString(R.string.gpsprob4));
            	alert2.show();
            	alert2.setMessage(getResources().getString(R.string.gpsprob));
            }
            	
	    }
	    
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Only the first back press (repeat count 0) acts: it stops GPS updates, finishes, and
	    // consumes the key.
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	    	locManager.removeUpdates(locationListener);
	         finish(); 
	         return true;
	    }
		return false;
	}
	
	/**
	 * Launches the phone contact list.
	 */
	public void getContacts(){
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
		startActivityForResult(intent, PICK_CONTACT);
	}
	
	/**
	 * Runs on async2's worker thread; it takes the _ID of the first row of the picked contact,
	 * queries that contact's postal address rows, and appends one row per address to data in
	 * address2 order, returning "OK", or "KO" when there are none.
	 */
	public String getInformation(){
		//Use the picked contact to retrieve the informations
    	Uri contactData = intentf.getData();
		Cursor c =  managedQuery(contactData, null, null, null, null);
		c.moveToNext();
		String key= c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
		Cursor addressCur= getContentResolver().query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, null, ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + " = ?", new String[]{key}, null);
		address2=s.getAddress2(addressCur);
		if (!address2.isEmpty()){
			for (int i=0; i< address2.size(); i++){
				personMap= new HashMap<String, Object>();
				personMap.put("image", R.drawable.gps);
				personMap.put("name", address2.get(i));
				personMap.put("grade", R.drawable.arrow);
				data.add(personMap);
			}
			addressCur.close();
			return "OK";
		}
		else {
			addressCur.close();
			prog.dismiss();
			return "KO";
		}
	}
	
	public void fillList(){
		
		// The dialog is shown before the adapter is attached; the list fills when setAdapter runs
		// below.
		d.setContentView(v);
		d.setCancelable(true);
		d.show();
		d.setTitle(getResources().getString(R.string.loclist));
		// Every key, back included, is consumed, so the picker closes through setLocation or error
		// after a row tap.
		d.setOnKeyListener(new DialogInterface.OnKeyListener(){

			@Override
			public boolean onKey(DialogInterface dialog, int arg1, KeyEvent arg2) {
				return true;
			}
			
		});
		
		// The keys image, name and grade map in order to the views image, text and freccia of each
		// row.
		String[] from = new String[]{"image", "name", "grade"};
		adapter = new SimpleAdapter(getApplicationContext(), data, R.layout.list_classification_new, from,
				new int[]{R.id.image, R.id.text, R.id.freccia});
		
		list.setAdapter(adapter);
		prog.dismiss();
	}
	
	class async2 extends AsyncTask<Context, Void, String>{

		@Override
		protected String doInBackground(Context... contexts) {
			
			return getInformation();
			
		}
		
		protected void onPostExecute (String answer){
			
			// "KO" clears all three fields and shows the no-address toast instead of the list.
			if (answer.equals("OK")) fillList();
			else{
				prog.dismiss();
				utils.showToastNotification(app, getResources().getString(R.string.noaddr));
				longitude.setText("");
				latitude.setText("");
				address.setText("");	
			}
		}
		
	}
	
	/**
	 * Runs on async3's worker thread and geocodes address2[id], keeping the first match in longi
	 * and lat; any exception, including an empty result, returns false.
	 */
	public boolean geocodeAddress(){
		
		try{
			myAddress=geoCoder.getFromLocationName(address2.get(id), 1).get(0);
			longi= myAddress.getLongitude();
			lat= myAddress.getLatitude();		
			return true;
		}
		catch (Exception e){	
			return false;
		}
	}
	
	/**
	 * Applies the coordinates stored by geocodeAddress() and closes the picker and the progress dialog.
	 */
	public void setLocation(){
		longitude.setText(String.valueOf(longi));
		latitude.setText(String.valueOf(lat));
		d.dismiss();
		prog.dismiss();
		
	}
	
	/**
	 * Clears the fields, closes the picker and progress dialog, and reports the failure by alert2
	 * and a toast.
	 */
	public void error(){
		address.setText("");
		longitude.setText("");
		latitude.setText("");
		d.dismiss();
		alert2.show();
		d.dismiss();
		prog.dismiss();
		utils.showToastNotification(app, getResources().getString(R.string.noaddr));
	}
	
	/**
	 * Passes the result of geocodeAddress() from the background thread to onPostExecute through flag.
	 */
	class async3 extends AsyncTask<Context, Void, Void>{
		
		private boolean flag;


		@Override
		protected Void doInBackground(Context... arg0) {
			flag= geocodeAddress();
			return null;
		}
		
		protected void onPostExecute (Void unused){
			
			if (flag) setLocation();
			else error();
			
		}
	}

	
}
