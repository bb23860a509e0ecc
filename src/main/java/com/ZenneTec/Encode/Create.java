/*
 * Fragment that shows a fixed menu of nine barcode content kinds and either opens a separate
 * screen for a kind or, for the first row, reads a picked contact and encodes it. onCreateView
 * starts async2, which fills the shared data list in the background through createList and then
 * binds it through fillList and MyAdapter. Tapping row 0 starts the system contact picker;
 * onActivityResult stores the returned intent in intentf and runs async, whose background
 * getInformation gathers phones, emails and postal addresses into a Bundle for
 * EncodeUtils.encodeBarcode. The positions handled in onItemClick must match the order in which
 * createList adds rows.
 */
package com.ZenneTec.Encode;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import valvadex.ai_progetto2003.SCAN.R;

import com.ZenneTec.Utils.EncodeUtils;
import com.ZenneTec.Utils.Utils;
import com.actionbarsherlock.app.SherlockFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class Create extends SherlockFragment {

		/**
		 * Helper used here for the vibration preference and for creating progress dialogs.
		 */
		private Utils utils = new Utils(); 
		
		private Context context;
		private LayoutInflater inflater;
		private ListView list;
		private Typeface typeface;
		/**
		 * Never assigned, so it keeps the int default 0; that value is both sent with the pick
		 * request and compared in onActivityResult.
		 */
		private int PICK_CONTACT;
		/**
		 * Result intent from the contact picker, stored by onActivityResult and read by
		 * getInformation on the background thread, so it must be set before async starts.
		 */
		private Intent intentf;
		private Vibrator vibrator;
		private String name, postal;
		/**
		 * prog covers the background contact read and is dismissed in async.onPostExecute; prog2
		 * is shown when the picker opens.
		 */
		private ProgressDialog prog,prog2;
		/**
		 * Menu rows, each a map with keys image, name, grade and soustext; filled by createList
		 * and read by MyAdapter.
		 */
		private ArrayList<HashMap<String, Object>> data;
		/**
		 * Scratch reference that createList reassigns to a fresh map for every row.
		 */
		private HashMap<String, Object> personMap;

		
		/**
		 * Takes its context from the container, so container must be non-null; data is created
		 * before async2 starts appending to it.
		 */
		public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedStateInstance){
			super.onCreateView(inflater, container, savedStateInstance);
			final View v = inflater.inflate(R.layout.main, container, false);
			context = container.getContext();
			data = new ArrayList<HashMap<String, Object>>();
			list = (ListView) v.findViewById(R.id.list);
			// The typeface from the asset a.otf is applied by MyAdapter to both text lines of
			// every row.
			typeface = Typeface.createFromAsset(context.getAssets(), "a.otf");
			this.inflater = inflater;
			async2 task = new async2();
			task.execute(context);
			vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Only the vibrate call belongs to this if; the switch below runs whatever the
					// preference says.
					if(utils.getVibratePref(context))
						vibrator.vibrate(60);
						// Positions follow createList's order: 0 contacts, 1 phone, 2 URL, 3
						// email, 4 application, 5 location, 6 free text, 7 bookmark, 8 calendar.
						switch(position){
						case 0:
							// prog2 stays on screen until onActivityResult dismisses it, whether
							// or not a contact is picked.
							prog2 = utils.showProgress(getActivity(),getResources().getString(R.string.wait2), getResources().getString(R.string.wait));
							Intent intent = new Intent(Intent.ACTION_PICK);
							intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
							startActivityForResult(intent, PICK_CONTACT);
							break;
						case 1:
							Intent intent1 = new Intent(context,
									Create_phone.class);
							startActivity(intent1);
							break;
						case 2:
							Intent intent2 = new Intent(context,
									Create_Url.class);
							startActivity(intent2);
							break;
						case 3:
							Intent intent3 = new Intent(context,
									Create_mail.class);
							startActivity(intent3);
							break;
						case 4:
							Intent intent4 = new Intent(context,
									Create_app.class);
							startActivity(intent4);
							break;
						case 5:
							Intent intent5 = new Intent(context,
									Create_gps.class);
							startActivity(intent5);
							break;
						case 6:
							Intent intent6 = new Intent(context,
									FreeText.class);
							startActivity(intent6);
							break;
						case 7:
							Intent intent7 = new Intent(context,
									Create_Bookmarks.class);
							startActivity(intent7);
							break;
						case 8:
							Intent intent8 = new Intent(context,
									Create_calendar.class);
							startActivity(intent8);
							break;

					}
				}
			});
			return v;
		}			
		
		/**
		 * Dismisses the picker's dialog on any result; only a non-cancelled pick continues.
		 * intentf is assigned before async runs because getInformation reads it. prog is set after
		 * execute, yet async's onPostExecute is posted to the main thread and cannot run before
		 * this method returns, so prog is in place by then.
		 */
		public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		        prog2.dismiss();
			if (requestCode == PICK_CONTACT) {
				if (resultCode != Activity.RESULT_CANCELED) {
					intentf = intent;
					async task = new async();					
					task.execute(context);
					prog = utils.showProgress(getActivity(),getResources().getString(R.string.wait2), getResources().getString(R.string.wait));
				}
			}
		}

		/**
		 * Reads the display name from the cursor's current row; getColumnIndexOrThrow throws
		 * IllegalArgumentException when that column is absent.
		 */
		public String getName(Cursor cursor) {
			return cursor.getString(cursor
					.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
		}

		/**
		 * Walks the cursor from its current position to the end, collecting NUMBER values in query
		 * order; an empty cursor yields an empty list. The caller closes the cursor.
		 */
		public ArrayList<String> getPhone(Cursor phones) {
			ArrayList<String> myList = new ArrayList<String>();
			Log.d("",String.valueOf(phones.getCount()));
			while (phones.moveToNext()) {
				String number = phones
						.getString(phones
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				myList.add(number);
			}
			return myList;
		}

		public ArrayList<String> getEmails(Cursor email) {
			ArrayList<String> myList = new ArrayList<String>();
			while (email.moveToNext()) {
				String emailAddress = email
						.getString(email
								.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
				myList.add(emailAddress);
			}
			return myList;
		}

		/**
		 * Each row's FORMATTED_ADDRESS is appended to an empty string and then reset, so each list
		 * entry holds exactly one address. The local postal hides the field of the same name.
		 */
		public ArrayList<String> getAddress(Cursor postals) {
			ArrayList<String> myList = new ArrayList<String>();
			int postFormattedNdx = postals
					.getColumnIndex(StructuredPostal.FORMATTED_ADDRESS);
			String postal = "";
			while (postals.moveToNext()) {
				postal += postals.getString(postFormattedNdx);
				myList.add(postal);
				postal = "";
			}
			return myList;
		}
		/**
		 * Collects FORMATTED_ADDRESS for every remaining row in query order, directly without an
		 * intermediate string.
		 */
		public ArrayList<String> getAddress2(Cursor postals) {
			ArrayList<String> myList = new ArrayList<String>();
			int postFormattedNdx = postals
					.getColumnIndex(StructuredPostal.FORMATTED_ADDRESS);
			while (postals.moveToNext()) {
				String address = postals.getString(postFormattedNdx);
				myList.add(address);
			}
			return myList;
		}
		public void onResume() {
			super.onResume();
		}

		public void onPause() {
			super.onPause();
		}

		public void onStart() {
			super.onStart();
		}
	    /**
	     * Called from async2.onPostExecute on the main thread, after createList has filled data.
	     */
	    public void fillList() {			
			MyAdapter adapter = new MyAdapter();
			list.setAdapter(adapter);
		}

	    /**
	     * Runs on async's background thread. Reads the picked contact's id and name, then queries
	     * the phone, email and postal tables by CONTACT_ID and passes the collected values in a
	     * Bundle to EncodeUtils.encodeBarcode as CONTACT_TYPE.
	     */
	    public void getInformation() {
	            ContentResolver cr = context.getContentResolver();
	    		Cursor cursor = cr.query(intentf.getData(), null, null, null, null);
	    		// The picked URI names one contact, so moving to its first row is enough before
	    		// reading _ID and the name.
	    		cursor.moveToNext();
	    		String contactId = cursor.getString(cursor
	    				.getColumnIndex(ContactsContract.Contacts._ID));
	    		Bundle b = new Bundle();
	    		name = getName(cursor);
	    		// HAS_PHONE_NUMBER is read as text and parsed; a contact with 0 gets no phone
	    		// query and no phone keys.
	    		if (Integer
	    				.parseInt(cursor.getString(cursor
	    						.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
	    			// The contact id is written straight into the selection text rather than
	    			// passed as an argument.
	    			Cursor phones = cr.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID
	    					+ " = " + contactId, null, null);
	    			ArrayList<String> myList = getPhone(phones);
	    			phones.close();
	    			// Keys fill in order: one number sets phone, two add secondary_phone, three
	    			// add tertiary_phone. With more, the default branch keeps the first three; for
	    			// A, B, C, D, E that gives phone=A, secondary_phone=B, tertiary_phone=C.
	    			switch (myList.size()) {
	    			case 0:
	    				break;

	    			case 1:
	    				b.putString("phone", myList.get(0));
	    				break;

	    			case 2:
	    				b.putString("phone", myList.get(0));
	    				b.putString("secondary_phone", myList.get(1));
	    				break;

	    			case 3:
	    				b.putString("phone", myList.get(0));
	    				b.putString("secondary_phone", myList.get(1));
	    				b.putString("tertiary_phone", myList.get(2));
	    				break;
	    			default:
	    				if (myList.size() > 0) {
	    					b.putString("phone", myList.get(0));
	    					b.putString("secondary_phone", myList.get(1));
	    					b.putString("tertiary_phone", myList.get(2));
	    				}
	    				break;
	    			}
	    		}
	    		// contactId and name were already copied out as strings, so closing the contact
	    		// cursor here does not affect the queries that follow.
	    		cursor.close();
	    		Cursor emails = cr.query(Email.CONTENT_URI, null, Email.CONTACT_ID
	    				+ " = " + contactId, null, null);
	    		ArrayList<String> emailList = getEmails(emails);
	    		emails.close();
	    		// Same rule as phones: up to three emails go to email, secondary_email and
	    		// tertiary_email, and any extra ones are dropped.
	    		switch (emailList.size()) {
	    		case 0:
	    			break;
	    		case 1:
	    			b.putString("email", emailList.get(0));
	    			break;	
	    		case 2:
	    			b.putString("email", emailList.get(0));
	    			b.putString("secondary_email", emailList.get(1));
	    			break;
	    		case 3:
	    			b.putString("email", emailList.get(0));
	    			b.putString("secondary_email", emailList.get(1));
	    			b.putString("tertiary_email", emailList.get(2));
	    			break;

	    		default:
	    			if (emailList.size() > 0) {
	    				b.putString("email", emailList.get(0));
	    				b.putString("secondary_email", emailList.get(1));
	    				b.putString("tertiary_email", emailList.get(2));
	    			}
	    			break;
	    		}		
	    		Cursor address = context.getContentResolver().query(
	    				StructuredPostal.CONTENT_URI, null,
	    				StructuredPostal.CONTACT_ID + " = " + contactId, null, null);
	    		ArrayList<String> addressList = getAddress(address);


	    		address.close();
	    		postal = "";
	    		// Addresses are joined with commas; for example, "12 Main St" and "Oak Rd"
	    		// become "12 Main St,Oak Rd", and no addresses give "".
	    		for (int i = 0; i < addressList.size(); i++) {
	    			postal += (i > 0 ? "," : "") + addressList.get(i);
	    		}
	    		// The encoder receives name and postal always, plus whichever phone and email keys
	    		// were filled above.
	    		b.putString("name", name);
	    		b.putString("postal", postal);
	    		EncodeUtils.encodeBarcode(getActivity(),"CONTACT_TYPE",b);
	    		prog2.dismiss();
	        }

		/**
		 * Contact-encoding task: the contact read runs in doInBackground, and the dialog shown by
		 * onActivityResult is dismissed on the main thread afterwards.
		 */
		class async extends AsyncTask<Context, Void, Void> {

			protected Void doInBackground(Context... contexts) {				
				getInformation();
				return null;
			}

			protected void onPostExecute(Void unused) {
				prog.dismiss();
			}
		}
		/**
		 * Builds the menu rows off the main thread and binds them to the list once that finishes.
		 */
		class async2 extends AsyncTask<Context, Void, Void> {

			protected Void doInBackground(Context... contexts) {
				createList();
				return null;
			}

			protected void onPostExecute(Void unused) {
				fillList();
			}
		}

		/**
		 * Appends nine rows to data in a fixed order, reading names and subtitles from string
		 * resources. data is not cleared here, so each call adds another nine rows.
		 */
		public void createList() {
			personMap = new HashMap<String, Object>();
			personMap.put("image", R.drawable.contact);
			personMap.put("name", getResources().getString(R.string.contacts));
			personMap.put("grade", R.drawable.arrow);
			personMap.put("soustext",
					getResources().getString(R.string.souscontacts));
			data.add(personMap);

			personMap = new HashMap<String, Object>();
			personMap.put("image", R.drawable.dialer);
			personMap.put("name", getResources().getString(R.string.phone));
			personMap.put("grade", R.drawable.arrow);
			personMap.put("soustext",
					getResources().getString(R.string.sousphone));
			data.add(personMap);

			personMap = new HashMap<String, Object>();
			personMap.put("image", R.drawable.url);
			personMap.put("name", getResources().getString(R.string.url));
			personMap.put("grade", R.drawable.arrow);
			personMap.put("soustext",
					getResources().getString(R.string.sousurl));
			data.add(personMap);

			personMap = new HashMap<String, Object>();
			personMap.put("image", R.drawable.email);
			personMap.put("name", getResources().getString(R.string.email));
			personMap.put("grade", R.drawable.arrow);
			personMap.put("soustext",
					getResources().getString(R.string.sousemail));
			data.add(personMap);

			personMap = new HashMap<String, Object>();
			personMap.put("image", R.drawable.app);
			personMap.put("name",
					getResources().getString(R.string.application));
			personMap.put("grade", R.drawable.arrow);
			personMap.put("soustext",
					getResources().getString(R.string.sousapplication));
			data.add(personMap);

			personMap = new HashMap<String, Object>();
			personMap.put("image", R.drawable.gps);
			personMap.put("name",
					getResources().getString(R.string.location));
			personMap.put("grade", R.drawable.arrow);
			personMap.put("soustext",
					getResources().getString(R.string.souslocation));
			data.add(personMap);

			personMap = new HashMap<String, Object>();
			personMap.put("image", R.drawable.text);
			personMap.put("name", getResources()
					.getString(R.string.free));
			personMap.put("grade", R.drawable.arrow);
			personMap.put("soustext",
					getResources().getString(R.string.sousfree));
			data.add(personMap);

			personMap = new HashMap<String, Object>();
			personMap.put("image", R.drawable.bookmark);
			personMap.put("name",
					getResources().getString(R.string.bookmark));
			personMap.put("grade", R.drawable.arrow);
			personMap.put("soustext",
					getResources().getString(R.string.sousbookmark));
			data.add(personMap);

			personMap = new HashMap<String, Object>();
			personMap.put("image", R.drawable.calendar);
			personMap.put("name", getResources()
					.getString(R.string.calendar));
			personMap.put("grade", R.drawable.arrow);
			personMap.put("soustext",
					getResources().getString(R.string.souscalendar));
			data.add(personMap);

		}        
		
		/**
		 * Adapter over data in which an item's id is its position.
		 */
		private final class MyAdapter extends BaseAdapter {

			
			public int getCount() {
				return data.size();
			}

			
			public HashMap<String, Object> getItem(int position) {
				return data.get(position);
			}

			
			public long getItemId(int position) {
				return position;
			}

			
			/**
			 * Rows are recycled through the ViewHolder kept in the view's tag, so findViewById
			 * runs only when a row is first inflated. The arrow image is set directly, so the
			 * grade key is not read; image must hold an Integer drawable id or the cast throws
			 * ClassCastException.
			 */
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				if (convertView != null) {
					holder = (ViewHolder) convertView.getTag();
				} else {
					convertView = inflater.inflate(R.layout.list_view,
							null);
					holder = new ViewHolder();
					holder.sopra = (TextView) convertView.findViewById(R.id.text);
					holder.sotto = (TextView) convertView
							.findViewById(R.id.text2);
					holder.image = (ImageView) convertView.findViewById(R.id.image);
					holder.freccia = (ImageView) convertView
							.findViewById(R.id.freccia);
					convertView.setTag(holder);
				}

				HashMap<String, Object> c = getItem(position);
				holder.sopra.setText(c.get("name").toString());
				holder.sopra.setTypeface(typeface);
				holder.sotto.setText(c.get("soustext").toString());
				holder.sotto.setTypeface(typeface);
				holder.freccia.setBackgroundResource(R.drawable.arrow);
				holder.image.setBackgroundResource((Integer) c.get("image"));
				
				return convertView;
			}
		}
		/**
		 * Holds the two text views and two image views of one list_view row.
		 */
		class ViewHolder {
			TextView sopra;
			TextView sotto;
			ImageView image;
			ImageView freccia;
		}


	}
