/*
 * Fills an email field, typed or chosen from a contact's addresses, and encodes the text as an
 * EMAIL_TYPE barcode through EncodeUtils. The pick button shows a progress dialog and starts
 * async, whose worker calls getContacts to open the contact picker. onActivityResult then runs
 * async2: getEmails loads the addresses into email and data on a worker thread, and fill shows
 * them in the dialog d or reports that there are none. Tapping a row copies the chosen address
 * into the field and clears data for the next pick.
 */
package com.ZenneTec.Encode;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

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

public class Create_mail extends SherlockFragmentActivity{
	
	private Button pick, encode;
	private EditText edit;
	private Utils utils=new Utils();
	private ArrayList<String> email;
	private SherlockFragmentActivity app= this;
	private Create s;
	/**
	 * Never assigned, so the picker uses request code 0.
	 */
	private int PICK_CONTACT;
	private Dialog d;
	private ListView list;
	private View v;
	private ArrayList<HashMap<String, Object>> data;
	private SimpleAdapter adapter;
	private HashMap<String,Object> personMap;
	private ProgressDialog prog;
	private Intent intentf;
	private AdView adView;
	private Vibrator vibrator;
	
   
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_email);
		
		getSupportActionBar().setSubtitle(R.string.emailtitle);

		s= new Create();
		d= new Dialog(this, android.R.style.Theme_Light);	
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		
		//Find the ADVIEW (AdMob Player Ad)
		adView = (AdView) findViewById(R.id.adView);
		// Initiate a generic request to load it with an ad
		AdRequest request = new AdRequest();
		adView.loadAd(request);
	   
		pick= (Button) findViewById(R.id.pick);
		encode = (Button) findViewById(R.id.encode);
		edit=(EditText) findViewById(R.id.editmail);
		v= getLayoutInflater().inflate(R.layout.dialog, null);
		list= (ListView) v.findViewById(R.id.list);
		data= new ArrayList<HashMap<String, Object>>();
		

		encode.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				if (utils.getVibratePref(getBaseContext())) vibrator.vibrate(60);
				
				// Any non-empty text is passed unchanged; empty text only shows the insertmail
				// toast.
				if (!edit.getText().toString().equals("")) {
				String search=edit.getText().toString();
				EncodeUtils.encodeBarcode(app, "EMAIL_TYPE", search);
				}
				else {
					utils.showToastNotification(app, getResources().getString(R.string.insertmail));
				}
				
			}
			
		});
		
		pick.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				if (utils.getVibratePref(getBaseContext())) vibrator.vibrate(60);
				// The dialog is closed once getContacts has started the picker and again in
				// onActivityResult.
				prog=utils.showProgress(app, getResources().getString(R.string.wait2), getResources().getString(R.string.wait));

				
				async a=new async();
				a.execute(Create_mail.this);
				
			}
			
		});
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = new Intent(getBaseContext(), Tab.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Tab.enableFlag();
		startActivity(intent);
		return true;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// prog was set by the pick button before the picker opened, so it is non-null here.
		prog.dismiss();
		if (requestCode == PICK_CONTACT && resultCode != Activity.RESULT_CANCELED){
			intentf=intent;
			async2 a= new async2();
			a.execute(this);

			prog=utils.showProgress(app, getResources().getString(R.string.wait2), getResources().getString(R.string.wait));
			 
			
			// The row listener is set again on each result. Rows follow the order of email, so
			// position indexes it directly.
			list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					
					if (utils.getVibratePref(getBaseContext())) vibrator.vibrate(60);

					edit.setText(getResources().getString(R.string.mailist));
					edit.setText(email.get(position));
					// Emptied so the next pick starts with no rows; the tap also closes the
					// dialog.
					data.clear();
					d.dismiss();
					
					
				}
				
			});

			
		}
		else{
			// A cancelled pick clears the field, restores the EMAIL: hint and shows the nomail
			// toast.
			edit.setText("");
			edit.setHint("EMAIL:");
			utils.showToastNotification(app, getResources().getString(R.string.nomail));
		}

		
	}
	
	protected void onResume() {
		super.onResume();
	}

	protected void onPause(){
		super.onPause();
	}

	
	protected void onStart() {
		super.onStart();
	}
	
	public void getContacts(){
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
		startActivityForResult(intent, PICK_CONTACT);
		if (prog!=null) prog.dismiss();
	}
	
	/**
	 * Runs on async2's worker thread; it takes the _ID of the first row of the picked contact,
	 * queries that contact's email rows, and appends one row per address to data in email order.
	 * When there are none, data stays empty and fill reports it.
	 */
	public void getEmails(){
		
		ContentResolver cr = getContentResolver(); 
		
	    //Use the picked contact to retrieve the informations
    	Uri contactData = intentf.getData();
		Cursor c =  managedQuery(contactData, null, null, null, null);
		c.moveToNext();
			
		String key= c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
		Cursor emailCur = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{key}, null);
        email=s.getEmails(emailCur);
        if (!email.isEmpty()){
			for (int i=0; i< email.size(); i++){
				personMap= new HashMap<String, Object>();
				personMap.put("image", R.drawable.email);
				personMap.put("name", email.get(i));
				personMap.put("grade", R.drawable.arrow);
				data.add(personMap);
				
			}

        }
        emailCur.close();
       
	}

	class async extends AsyncTask<Context, Void, Void>{

		@Override
		protected Void doInBackground(Context... contexts) {
			getContacts();
			return null;
		}
		
	}
	
	class async2 extends AsyncTask<Context, Void, Void>{

		@Override
		protected Void doInBackground(Context... contexts) {
			getEmails();
			return null;
		}
		
		/**
		 * Runs on the main thread after getEmails, so fill can touch the views.
		 */
		protected void onPostExecute (Void empty){
			fill();
		}
		
		
	}
	
	public void fill(){
		// Empty data means the contact has no email rows, and the toast replaces the list.
		if(!data.isEmpty()){
			d.setContentView(v);
			d.setCancelable(true);
			d.setTitle("Email List");
			// Every key, back included, is consumed, so the dialog closes only when a row tap
			// dismisses it.
			d.setOnKeyListener(new DialogInterface.OnKeyListener(){
	
				@Override
				public boolean onKey(DialogInterface dialog, int arg1, KeyEvent arg2) {
					return true;
				}
				  
			});
			
			d.show();
	
			String[] from = new String[]{"image", "name", "grade"};
			adapter = new SimpleAdapter(getApplicationContext(), data, R.layout.list_classification_new, from,
	        new int[]{R.id.image, R.id.text, R.id.freccia});
			
			list.setAdapter(adapter);
			
			prog.dismiss();
		}
		
		else {
			prog.dismiss();
			edit.setText("");
			edit.setHint("EMAIL:");
			utils.showToastNotification(app, getResources().getString(R.string.nomail));
		}
	
	}

}
