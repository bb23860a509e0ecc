/*
 * Builds calendar-event ACTION_EDIT intents, either from a fresh scan's extras or by re-parsing a
 * stored ¶-separated event string.
 */
package valvadex.ai_progetto2003.SCAN;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ZenneTec.Utils.CalendarUtils;

import java.util.StringTokenizer;

public class HandleCalendarResult {

	private Activity app;
	private Button customAction;
	private Button shareAction;
	private TextView title;

	public HandleCalendarResult(Activity app, TextView title, Button customAction, Button shareAction){
		this.title = title;
		this.customAction = customAction;
		this.shareAction = shareAction;
		this.app = app;
	}

	/**
	 * Leaves the views null, so only handleHistoryResult can be used on an instance built this
	 * way.
	 */
	public HandleCalendarResult(Activity app){
		this.app = app;
	}

	/**
	 * Copies every extra of b, which HandleDecode passes as its own activity intent, onto the
	 * event intent without filtering; rawResult is not read.
	 */
	public Intent handleResult(String rawResult, Intent b){
		customAction.setVisibility(View.VISIBLE);
		customAction.setText(app.getResources().getString(R.string.button_add_calendar));
		title.setText(app.getResources().getString(R.string.result_calendar));
		shareAction.setVisibility(View.VISIBLE);

		Intent returnIntent = new Intent(Intent.ACTION_EDIT);
		returnIntent.setType("vnd.android.cursor.item/event");
		returnIntent.putExtras(b);
		
		return returnIntent;
	}
	
	/**
	 * Tokens come in the order title, description, begin, end, location, and the optional ones are
	 * taken only when their flag is 1. The local title shadows the TextView field, which this
	 * method leaves alone.
	 */
	public Intent handleHistoryResult(String rawResult, int hasTitle, int hasDescription, int hasLocation, int calType){
		String title = null;
		String description = null;
		String location = null;
		
		StringTokenizer st = new StringTokenizer(rawResult, "\u00b6");
		String begin = null;
		String end = null;


		if(hasTitle == 1){
			if(st.hasMoreTokens())
				title = st.nextToken();
		}
		if(hasDescription == 1){
			if(st.hasMoreTokens())
				description = st.nextToken();
		}
		// Begin and end are read without a hasMoreTokens check, so a string that lacks them makes
		// nextToken throw NoSuchElementException.
		begin = st.nextToken();
		end = st.nextToken();
		if(hasLocation == 1){
			if(st.hasMoreTokens())
				location = st.nextToken();
		}


		// calType is passed through unchanged; it is the calType recorded by HandleDecode.
		long start = CalendarUtils.fromStringToMilliseconds(begin, calType);
		long finish = CalendarUtils.fromStringToMilliseconds(end, calType);

		Intent c = new Intent(Intent.ACTION_EDIT);
		c.setType("vnd.android.cursor.item/event");
		if(title != null)
			c.putExtra("title", title);
		if(description != null)
			c.putExtra("description", description);
		if(location != null)
			c.putExtra("eventLocation", location);
		c.putExtra("beginTime", start);
		c.putExtra("endTime", finish);

		return c;
	}


}
