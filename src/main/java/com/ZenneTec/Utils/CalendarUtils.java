/*
 * Formats an event into the pilcrow-joined text that gets saved, parses its dates back, and builds
 * the dialogs and list rows of the event screens. formatCalendarResult records in static fields
 * which optional fields it wrote and which date pattern it chose, so the caller can store them
 * alongside the text. Those values describe the last call only.
 */
package com.ZenneTec.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.view.View;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Events as saved text (decode side) and the event screens' dialogs and rows (create side).
 */
public class CalendarUtils {

	// the date patterns of a saved event, by type: with the time, or the date alone (all day)
	private static final String[] PATTERNS = { "dd/MM/yyyy HH:mm", "dd/MM/yyyy" };

	private static int hasTitle, hasDescription, hasLocation, type;

	public static int hasTitle() { return hasTitle; }
	public static int hasDescription() { return hasDescription; }
	public static int hasLocation() { return hasLocation; }
	public static int getType() { return type; }

	// -1 for an event without that date
	public static long calculateMillisecond(Date date) {
		return date == null ? -1 : date.getTime();
	}

	/**
	 * Title, description, start, end and location joined by pilcrows, in the order
	 * HandleCalendarResult.handleHistoryResult reads them. Start and end are always written (an
	 * event without an end ends when it starts); the rest only when present.
	 */
	public static String formatCalendarResult(String title, long start, long end, String description, String where) {
		if (end < 0)
			end = start;
		// An event whose start and end both fall at 00:00 in the default time zone counts as all
		// day (type 1, date only); a start at 00:00 with an end at 10:30 gives type 0, with times.
		type = isMidnight(start) && isMidnight(end) ? 1 : 0;
		SimpleDateFormat format = new SimpleDateFormat(PATTERNS[type]);
		StringBuilder result = new StringBuilder();
		hasTitle = append(result, title);
		hasDescription = append(result, description);
		// The two dates carry no flag because they are always written.
		append(result, format.format(new Date(start)));
		append(result, format.format(new Date(end)));
		hasLocation = append(result, where);
		return result.toString();
	}

	private static boolean isMidnight(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		return calendar.get(Calendar.HOUR_OF_DAY) == 0 && calendar.get(Calendar.MINUTE) == 0;
	}

	private static int append(StringBuilder result, String field) {
		if (field == null || field.length() == 0)
			return 0;
		if (result.length() > 0)
			result.append('\u00b6');
		result.append(field);
		return 1;
	}

	/**
	 * type must be 0 or 1, the value getType gave when the text was written; a string whose
	 * beginning does not match that pattern gives -1.
	 */
	public static long fromStringToMilliseconds(String date, int type) {
		try {
			return new SimpleDateFormat(PATTERNS[type]).parse(date).getTime();
		} catch (ParseException e) {
			return -1;
		}
	}

	public static Dialog makeDialog(Activity app, String title, View content, boolean cancelable) {
		Dialog dialog = new Dialog(app);
		dialog.setTitle(title);
		dialog.setContentView(content);
		dialog.setCancelable(cancelable);
		return dialog;
	}

	// an event's row: its title (column 0), then its start and end (columns 3 and 4)
	public static String makeEventString(Activity app, Cursor cursor) {
		// Rows always use the pattern with the time, whatever the event's type.
		SimpleDateFormat format = new SimpleDateFormat(PATTERNS[0]);
		return cursor.getString(0) + "\n" + format.format(new Date(cursor.getLong(3))) + " - "
				+ format.format(new Date(cursor.getLong(4)));
	}
}
