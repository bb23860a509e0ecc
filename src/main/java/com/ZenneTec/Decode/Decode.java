/*
 * Decodes a barcode from a still image, either one shared to the activity as EXTRA_STREAM or one
 * the user picks from a chooser. The image URI is loaded into a bitmap on a LoadThread, which
 * posts load_succeeded or load_failed to mHandler on the main thread. On success the handler
 * passes the bitmap and the same handler to the Decoder and shows a progress dialog. A
 * decode_succeeded message carries a Decoder.ResultHolder, which makeResultIntent turns into an
 * intent for HandleDecode, with the image attached as PNG bytes. A load or decode failure shows a
 * toast and ends the activity.
 */
package com.ZenneTec.Decode;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;

import valvadex.ai_progetto2003.SCAN.HandleDecode;
import valvadex.ai_progetto2003.SCAN.R;

import com.ZenneTec.Utils.AddressBookUtils;
import com.ZenneTec.Utils.CalendarUtils;
import com.ZenneTec.Utils.Utils;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.CalendarParsedResult;
import com.google.zxing.client.result.GeoParsedResult;
import com.google.zxing.client.result.ParsedResult;

import java.io.ByteArrayOutputStream;

public class Decode extends Activity{
	private static final String TAG = "Decode";

	/**
	 * The image being decoded. It stays null until a shared or picked URI is set, and onResume
	 * uses null to decide whether to open the picker.
	 */
	private Uri mUri;
	private Decoder mDecoder;
	private Bitmap mBitmap;

	private static final int BITMAP_SIZE = 480;
	private Utils utils = new Utils();
	/**
	 * Kept so the anonymous Handler below can pass the activity, because inside the Handler "this"
	 * means the Handler.
	 */
	private Activity app = this;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// Window features must be requested before any content is set, so this happens in
		// onCreate. extractBarcode and the handler then turn the title-bar spinner on and off.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		mDecoder = new Decoder();
	}



	@Override
	protected void onResume() {
		super.onResume();

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		
		
		if (extras != null) {
			Uri uri = (Uri) extras.getParcelable(Intent.EXTRA_STREAM);

			// Keeps the first URI, so a later resume does not replace an image already set or load
			// it again. A shared image starts loading here; a picked image instead starts loading
			// from onActivityResult.
			if (mUri == null && uri != null) {
				mUri = uri;
				extractBarcode();
			}
		}

		// Android delivers onActivityResult before onResume, so a picked URI is already set by
		// this point and the picker is not reopened.
		if (mUri == null) {
			doPick();
		}
	}

	private final DialogInterface.OnClickListener mOnClicked =
			new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialogInterface, int i) {
			finish();
		}
	};

	/**
	 * Created while the activity is built on the main thread, so it runs on that thread's looper,
	 * and messages posted by LoadThread can safely update the UI.
	 */
	private final Handler mHandler = new Handler() {
		// Assigned only in the load_succeeded case. The decode cases dismiss it, so they rely on a
		// successful load having happened first.
		private ProgressDialog d;
		
		public void handleMessage(Message m) {
			switch (m.what) {
			case R.id.load_succeeded:
				mBitmap = (Bitmap) m.obj;
				mDecoder.extractBarcode(mBitmap, mHandler, app);
				d = utils.showProgress(app, getResources().getString(R.string.wait), getResources().getString(R.string.wait2));
				break;

			case R.id.load_failed:
				setProgressBarIndeterminateVisibility(false);
				utils.showToastNotification(app, getResources().getString(R.string.loadFailed));
				finish();
				break;

			case R.id.decode_succeeded:
				setProgressBarIndeterminateVisibility(false);
				
				Decoder.ResultHolder h = (Decoder.ResultHolder) m.obj;
				Intent i = makeResultIntent(Decode.this, h);

				ByteArrayOutputStream bs = new ByteArrayOutputStream();
				// PNG is lossless, so the quality value of 50 has no effect. The bytes reach the
				// result screen as the barcode extra.
				mBitmap.compress(CompressFormat.PNG, 50, bs);
				i.putExtra("barcode", bs.toByteArray());

				startActivity(i);
				d.dismiss();
				finish();
				break;

			case R.id.decode_failed:
				setProgressBarIndeterminateVisibility(false);
				d.dismiss();
				utils.showToastNotification(app, getResources().getString(R.string.decodeFailed));
				finish();
				break;
			}
		}
	};

	/**
	 * The result screen's intent for a decoded code, with its type, format and text, and the
	 * ADDRESSBOOK, GEO and CALENDAR extras. Decode and CaptureActivity both use it.
	 */
	public static Intent makeResultIntent(Context context, Decoder.ResultHolder h) {
		ParsedResult mResult = h.parsedResult;
		Intent i = new Intent(context, HandleDecode.class);
		
		i.putExtra("type", mResult.getType().toString());
		i.putExtra("barcodeFormat", h.result.getBarcodeFormat().toString());
		
		// The type name chooses the cast that follows; for example, ADDRESSBOOK means the parsed
		// result is an AddressBookParsedResult.
		if (mResult.getType().toString().equals("ADDRESSBOOK")){
			AddressBookParsedResult address = (AddressBookParsedResult) mResult;
			i.putExtra("Addresses", address.getAddresses());
			i.putExtra("Phones", address.getPhoneNumbers());
			i.putExtra("Names", address.getNames());
			i.putExtra("Emails", address.getEmails());
			i.putExtra("Note", address.getNote());
			i.putExtra("Org", address.getOrg());
				i.putExtra("result", AddressBookUtils.createContactResult(address));
		} 
		
		else if (mResult.getType().toString().equals("GEO")){
			GeoParsedResult geo = (GeoParsedResult) mResult;
			i.putExtra("longitude", geo.getLongitude());
			i.putExtra("latitude", geo.getLatitude());
			// For example, latitude 45.0 and longitude 9.2 give the localized latitude label and
			// 45.0, then a newline, then the longitude label and 9.2.
			i.putExtra("result", (context.getResources().getString(R.string.lat)) + String.valueOf(geo.getLatitude()) + "\n" + (context.getResources().getString(R.string.longi)) + String.valueOf(geo.getLongitude()));
		} else if (mResult.getType().toString().equals("CALENDAR")){
			CalendarParsedResult calendarResult = (CalendarParsedResult) mResult;
			String title = calendarResult.getSummary();
			String description = calendarResult.getDescription();
			// Start and end are converted to milliseconds by CalendarUtils. They are sent as
			// beginTime and endTime alongside the formatted text in result.
			long start = CalendarUtils.calculateMillisecond(calendarResult.getStart());
			long end = CalendarUtils.calculateMillisecond(calendarResult.getEnd());
			String where = calendarResult.getLocation();
			String result = CalendarUtils.formatCalendarResult(title, start, end, description, where);
			Log.d("result", result);
			i.putExtra("title", title);
			i.putExtra("description", description);
			i.putExtra("beginTime", start);
			i.putExtra("endTime", end);
			i.putExtra("eventLocation", where);
			i.putExtra("result", result);
		} else {
			// Any other type falls back to the parsed result's own string form.
			i.putExtra("result", mResult.toString());
		}
		return i;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed pick ends the activity.
		if (resultCode != RESULT_OK) finish();
		switch (requestCode) {
		case R.id.request_pick:
			// A successful result can still arrive without a data intent, and that case also ends
			// the activity.
			if (data == null) {
				finish();
				break;
			}
			mUri = data.getData();
			Log.d(TAG, "onActivityResult() " + mUri);
			extractBarcode();
			break;
		}
	}

	private void extractBarcode() {
		setProgressBarIndeterminateVisibility(true);
		Thread t = new LoadThread(mHandler, mUri);
		t.start();
	}

	private void doPick() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		// The request code links the returned image to the request_pick case in onActivityResult.
		startActivityForResult(Intent.createChooser(intent, "Choose"), R.id.request_pick);
	}

	/**
	 * Loads the bitmap off the main thread and reports back only through messages: load_succeeded
	 * with the bitmap, or load_failed when Utils.getBitmap returns null.
	 */
	private class LoadThread extends Thread {
		private Handler mHandler;
		private Uri mUri;

		public LoadThread(Handler h, Uri uri) {
			mUri = uri;
			mHandler = h;
		}

		public void run() {
			Log.d(TAG, "loading " + mUri);
			Bitmap bm = Utils.getBitmap(getContentResolver(), mUri, BITMAP_SIZE);
			if (bm != null) {
				Log.d(TAG, "loaded " + mUri);
				Message m = mHandler.obtainMessage(R.id.load_succeeded);
				m.obj = bm;
				m.sendToTarget();
			} else {
				Log.d(TAG, "loading " + mUri + " return null");
				Message m = mHandler.obtainMessage(R.id.load_failed);
				m.sendToTarget();
			}
		}
	}


}
