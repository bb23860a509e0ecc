/*
 * Activity that lets the user type or pick a browser bookmark URL and encode it as a URI barcode.
 * The pick button runs async, whose background getBookmarks appends bookmarked rows to the shared
 * data list; onPostExecute then shows them in a dialog through fillList, or writes a placeholder
 * and shows a toast when there are none. Tapping a dialog row queries the bookmarks again, reads
 * the URL at the same position into the text field and closes the dialog. The encode button sends
 * the field's text to EncodeUtils.encodeBarcode.
 */
package com.ZenneTec.Encode;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Browser;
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

public class Create_Bookmarks extends SherlockFragmentActivity {
	/**
	 * Column order here defines TITLE_COLUMN (0) and URL_COLUMN (1).
	 */
	private static final String[] BOOKMARK_PROJECTION = { "title", // 0
			"url", // 1
	};
	/**
	 * Limits the query to rows whose bookmark flag equals 1.
	 */
	private static final String BOOKMARK_SELECTION = Browser.BookmarkColumns.BOOKMARK
			+ " = 1";
	private static final int TITLE_COLUMN = 0;
	private static final int URL_COLUMN = 1;

	private AdView adView;
	private View dialogView;
	private Button pick;
	private Cursor cursor;
	private EditText edit;
	private Button encode;
	private Dialog dialog;
	/**
	 * This activity, kept for listeners and the inner task, where this names another object.
	 */
	private SherlockFragmentActivity app;
	private SimpleAdapter adapter;
	private ListView list;
	private ArrayList<HashMap<String, Object>> data;
	private HashMap<String, Object> personMap;
	private Vibrator vibrator;
	private Utils utils = new Utils();

	/**
	 * Any action-bar item returns to Tab, clearing activities above it; Tab.enableFlag is called
	 * before the start.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = new Intent(getBaseContext(), Tab.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Tab.enableFlag();
		startActivity(intent);
		return true;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_bookmarks);
		app = this;
		getSupportActionBar().setSubtitle(R.string.booktitle);
		adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest();
		adView.loadAd(adRequest);
		dialog = new Dialog(this, android.R.style.Theme_Light);
		dialog.setCancelable(true);
		dialog.setTitle(R.string.booklist);
		// Returning true consumes every key, Back included, so the dialog closes only when a row
		// is picked.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
				return true;
			}
		});

		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		pick = (Button) findViewById(R.id.pick);
		encode = (Button) findViewById(R.id.encode);
		edit = (EditText) findViewById(R.id.editbook);
		dialogView = getLayoutInflater().inflate(R.layout.dialog, null);
		data = new ArrayList<HashMap<String, Object>>();
		list = (ListView) dialogView.findViewById(R.id.list);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View v, int position,
					long id) {
				if (utils.getVibratePref(getBaseContext()))
					vibrator.vibrate(60);
				// Uses the same projection and selection as getBookmarks, so position lines up
				// with the order in which rows were added to data.
				cursor = getContentResolver().query(Browser.BOOKMARKS_URI,
						BOOKMARK_PROJECTION, BOOKMARK_SELECTION, null, null);
				cursor.moveToPosition(position);
				edit.setText("");
				// The bookmark URL replaces whatever was in the field.
				edit.setText(cursor.getString(URL_COLUMN));
				cursor.close();
				// data is emptied so the next pick starts fresh, because getBookmarks only
				// appends.
				data.clear();
				dialog.dismiss();
			}
		});

		encode.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (utils.getVibratePref(getBaseContext()))
					vibrator.vibrate(60);
				// An empty field shows the insertbook toast instead of encoding.
				if (!edit.getText().toString().equals("")) {
					String url = edit.getText().toString();
					EncodeUtils.encodeBarcode(app, "URI_TYPE",url);
				} else {
					utils.showToastNotification(app,getResources()
										.getString(R.string.insertbook));	
				}//FINE IF															
			}// FINE ONCLICK		
		});

			pick.setOnClickListener(new View.OnClickListener() {

				
				public void onClick(View v) {
					if (utils.getVibratePref(getBaseContext()))
						vibrator.vibrate(60);
					async task = new async();
					task.execute(Create_Bookmarks.this);
				}
			});
		}

		protected void onResume() {
			super.onResume();

		}

		protected void onPause() {
			super.onPause();

		}

		protected void onStart() {
			super.onStart();

		}

		/**
		 * Runs on async's background thread. With rows, it appends one map per bookmark to data
		 * (keys image, name, grade, sousgrade), leaves the cursor open for fillList to close, and
		 * returns true; with zero rows it closes the cursor and returns false.
		 */
		public boolean getBookmarks() {
			cursor = getContentResolver().query(Browser.BOOKMARKS_URI,
					BOOKMARK_PROJECTION, BOOKMARK_SELECTION, null, null);
			cursor.moveToFirst();
			if (cursor.getCount() != 0) {
				do {
					personMap = new HashMap<String, Object>();
					personMap.put("image", R.drawable.bookmark);
					personMap.put("name", cursor.getString(TITLE_COLUMN));
					personMap.put("grade", R.drawable.arrow);
					personMap.put("sousgrade", cursor.getString(URL_COLUMN));
					data.add(personMap);
				} while (cursor.moveToNext());
				return true;
			}

			else {
				cursor.close();
				return false;
			}
		}

		/**
		 * SimpleAdapter maps the four keys in riferimenti, by index, to image, text, freccia and
		 * text2 in list_view.
		 */
		public void fillList() {
			String[] riferimenti = { "image", "name", "grade", "sousgrade" };

			adapter = new SimpleAdapter(getApplicationContext(), data,
					R.layout.list_view, riferimenti, new int[] { R.id.image,
							R.id.text, R.id.freccia, R.id.text2 });
			list.setAdapter(adapter);
			dialog.setContentView(dialogView);
			dialog.show();
			// Closes the cursor getBookmarks left open.
			cursor.close();
		}

		class async extends AsyncTask<Context, Void, Void> {
			/**
			 * Result of getBookmarks, written in doInBackground and read in onPostExecute.
			 */
			private boolean flag;

			
			protected Void doInBackground(Context... contexts) {

				flag = getBookmarks();
				return null;
			}

			protected void onPostExecute(Void unused) {
				if (flag)
					fillList();
				else {
					// on the main thread: the field and the toast are views
					edit.setText("Bookmark: ");
					utils.showToastNotification(app,getResources()
											.getString(R.string.nobook));
				}

			}
		}

	}
