/*
 * Builds the text to encode for each content type, encodes it as a 300 by 300 UTF-8 QR code and
 * shows the code with its text in a dialog. A plain string gets a mailto: or tel: prefix. A
 * contact bundle becomes a MECARD, a location becomes a geo: URI and an event becomes a VEVENT
 * block. An unknown type or a null bundle gives empty content, which shows the failure toast.
 */
package com.ZenneTec.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import valvadex.ai_progetto2003.SCAN.R;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;

/**
 * Makes a QR code of the content for a type and shows it in a dialog, with its text.
 */
public class EncodeUtils {

	private static final int SIZE = 300;
	/**
	 * Pairs of bundle key and MECARD tag, read two at a time; the three phone keys all map to TEL
	 * and the three email keys to EMAIL, so each one present adds its own entry.
	 */
	private static final String[] CONTACT_FIELDS = { "name", "N", "postal", "ADR", "phone", "TEL",
			"secondary_phone", "TEL", "tertiary_phone", "TEL", "email", "EMAIL", "secondary_email", "EMAIL",
			"tertiary_email", "EMAIL", "notes", "NOTE", "company", "ORG" };

	public static void encodeBarcode(Activity app, String type, String data) {
		if (data == null)
			data = "";
		// Empty data gets no prefix, so it reaches show empty and produces the failure toast.
		if (type.equals("EMAIL_TYPE") && data.length() > 0)
			data = "mailto:" + data;
		else if (type.equals("PHONE_TYPE") && data.length() > 0)
			data = "tel:" + data;
		show(app, data);
	}

	public static void encodeBarcode(Activity app, String type, Bundle data) {
		String contents = "";
		if (data != null && type.equals("CONTACT_TYPE")) {
			StringBuilder card = new StringBuilder();
			for (int i = 0; i < CONTACT_FIELDS.length; i += 2) {
				String value = data.getString(CONTACT_FIELDS[i]);
				if (value != null && value.length() > 0)
					card.append(CONTACT_FIELDS[i + 1]).append(':').append(escape(value)).append(';');
			}
			// A MECARD ends in two semicolons, the last field's own and the closing one, so a
			// bundle holding only the name a,b gives MECARD:N:a\,b;;.
			if (card.length() > 0)
				contents = "MECARD:" + card + ";";
		} else if (data != null && type.equals("LOCATION_TYPE")) {
			// getFloat gives 0.0 for a missing key, so a bundle without coordinates encodes
			// geo:0.0,0.0.
			contents = "geo:" + data.getFloat("LAT") + "," + data.getFloat("LONG");
		} else if (data != null && type.equals("CALENDAR_TYPE")) {
			contents = makeEvent(data);
		}
		show(app, contents);
	}

	// dates come as Create_calendar writes them, d/M/yyyy H:m
	private static String makeEvent(Bundle data) {
		// The single-letter input pattern accepts unpadded day, month, hour and minute, and the
		// output pattern writes each back with two digits and seconds of 00.
		SimpleDateFormat in = new SimpleDateFormat("d/M/yyyy H:m");
		SimpleDateFormat out = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
		StringBuilder event = new StringBuilder("BEGIN:VEVENT\n");
		try {
			event.append("SUMMARY:").append(data.getString("Summary")).append('\n');
			event.append("DTSTART:").append(out.format(in.parse(data.getString("dStart")))).append('\n');
			event.append("DTEND:").append(out.format(in.parse(data.getString("dEnd")))).append('\n');
		} catch (ParseException e) {
			return "";
		}
		if (data.getString("Location") != null)
			event.append("LOCATION:").append(data.getString("Location")).append('\n');
		if (data.getString("Description") != null)
			event.append("DESCRIPTION:").append(data.getString("Description")).append('\n');
		return event.append("END:VEVENT").toString();
	}

	private static String escape(String value) {
		// The backslash is escaped first so that the backslashes added before ; : and , are not
		// doubled.
		return value.replace("\\", "\\\\").replace(";", "\\;").replace(":", "\\:").replace(",", "\\,");
	}

	private static void show(final Activity app, final String contents) {
		// Create reads the picked contact off the main thread and encodes from there
		if (Looper.myLooper() != Looper.getMainLooper()) {
			app.runOnUiThread(new Runnable() {
				public void run() {
					show(app, contents);
				}
			});
			return;
		}
		Bitmap bitmap = null;
		try {
			if (contents.length() > 0)
				bitmap = toBitmap(new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, SIZE, SIZE,
						Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8")));
		} catch (WriterException e) {
			bitmap = null;
		}
		if (bitmap == null) {
			new Utils().showToastNotification(app, app.getResources().getString(R.string.msg_encode_barcode_failed));
			return;
		}
		LinearLayout layout = new LinearLayout(app);
		layout.setOrientation(LinearLayout.VERTICAL);
		ImageView image = new ImageView(app);
		image.setImageBitmap(bitmap);
		layout.addView(image);
		TextView text = new TextView(app);
		text.setText(contents);
		text.setPadding(16, 8, 16, 8);
		layout.addView(text);
		new AlertDialog.Builder(app).setView(layout).setPositiveButton(R.string.ok, null).show();
	}

	private static Bitmap toBitmap(BitMatrix matrix) {
		int width = matrix.getWidth(), height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				pixels[y * width + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}
}
