/*
 * Instance helpers over the default shared preferences and system services, plus dialogs for
 * alerts, progress and history deletion, and a sampled image loader. The instances hold no state
 * of their own. The single progress dialog lives in a static field shared by all of them, so
 * clearScreen closes whichever dialog was shown last, from any instance.
 */
package com.ZenneTec.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.widget.Toast;

import valvadex.ai_progetto2003.SCAN.Database;
import valvadex.ai_progetto2003.SCAN.History;
import valvadex.ai_progetto2003.SCAN.R;
import valvadex.ai_progetto2003.SCAN.Settings;

import java.io.InputStream;
import java.text.DateFormat;
import java.util.Date;

/**
 * Helpers every screen uses: the settings, the vibrator, the clipboard, toasts and dialogs.
 */
public class Utils {

	// the last progress dialog shown, closed by clearScreen
	private static ProgressDialog progress;

	private SharedPreferences getPrefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Each boolean preference reads false, and the custom address reads empty, until the settings
	 * screen has stored a value.
	 */
	public boolean getVibratePref(Context context) {
		return getPrefs(context).getBoolean("vibrate", false);
	}

	public boolean getRedirectPref(Context context) {
		return getPrefs(context).getBoolean("redirect", false);
	}

	public boolean getCopyToClipboardPref(Context context) {
		return getPrefs(context).getBoolean("copyToClipboard", false);
	}

	public String getCustomUrlPref(Context context) {
		return getPrefs(context).getString("customUrl", "");
	}

	public Vibrator getVibrator(Context context) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// A device without a vibrator gives null, so callers must check before vibrating.
		if (vibrator == null || !vibrator.hasVibrator())
			return null;
		return vibrator;
	}

	public void copyToClipboard(Context context, String text) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied text also serves as the clip's label.
		clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
	}

	public void showToastNotification(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * OK closes the dialog, and the activity too when finishOnOk. With withAction a second button
	 * starts action, or the settings screen when action is null.
	 */
	public AlertDialog.Builder makeAlertDialog(final Activity app, String title, String message,
			boolean withAction, final Intent action, final boolean finishOnOk) {
		AlertDialog.Builder builder = new AlertDialog.Builder(app);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(app.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// With finishOnOk false the button only closes the dialog, which AlertDialog does
				// by itself.
				if (finishOnOk)
					app.finish();
			}
		});
		if (withAction) {
			builder.setNeutralButton(app.getResources().getString(R.string.settings), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// When action is null the button opens the settings screen, which its label
					// names.
					app.startActivity(action != null ? action : new Intent(app, Settings.class));
				}
			});
		}
		return builder;
	}

	public ProgressDialog showProgress(Activity app, String title, String message) {
		// The dialog is indeterminate; a second call overwrites the static reference, so
		// clearScreen can close only the later dialog.
		progress = ProgressDialog.show(app, title, message, true);
		return progress;
	}

	public void clearScreen() {
		if (progress != null)
			progress.dismiss();
	}

	public String getTimeDetails() {
		return DateFormat.getDateTimeInstance().format(new Date());
	}

	public boolean checkConnectivity(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * details is the row's sub-text: the saved details behind the "details" label and ": ".
	 */
	public AlertDialog makeDeleteItemDialog(final Context context, final String details, final String name, final int cur) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(context.getResources().getString(R.string.delItemHistory));
		builder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Strips the label and colon from the row text to get the details as stored in the
				// database; with the label Details, the text Details: T gives T.
				String label = context.getResources().getString(R.string.details) + ": ";
				Database database = new Database(context);
				database.open();
				// Deletes every stored row with this text and details, then passes History the
				// untouched row text and the position cur.
				database.delete(name, details.substring(label.length()));
				database.close();
				History.getInstance().delete(name, details, cur);
			}
		});
		builder.setNegativeButton(context.getResources().getString(R.string.cancel), null);
		return builder.create();
	}

	/**
	 * Reads the image at uri, halving it until its longer side is at most maxSize. Null when it
	 * cannot be read.
	 */
	public static Bitmap getBitmap(ContentResolver resolver, Uri uri, int maxSize) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the size; the stream is then opened again because the
			// first pass consumed it.
			options.inJustDecodeBounds = true;
			InputStream in = resolver.openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			int scale = 1;
			// Doubles the sample size until the longer side fits: for 3000x2000 with maxSize 1024,
			// 3000/2 is 1500 and 3000/4 is 750, so scale is 4 and the result is about 750x500.
			while (Math.max(options.outWidth, options.outHeight) / scale > maxSize)
				scale *= 2;
			options = new BitmapFactory.Options();
			options.inSampleSize = scale;
			in = resolver.openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}
}
