/*
 * Builds a QR Code for a calendar event from a form of name, location, description, start and end
 * date and start and end time. The date and time buttons open shared picker dialogs, and the
 * selected and selected2 fields record which button each dialog writes back to. The pick button
 * fills data with the device's calendars and shows them in a dialog list. Tapping a calendar swaps
 * the rows for its events, and flagList tells the two kinds of tap apart. Tapping an event copies
 * it into the form, and the encode button packs the form into a Bundle for
 * EncodeUtils.encodeBarcode.
 */
package com.ZenneTec.Encode;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import valvadex.ai_progetto2003.SCAN.R;
import valvadex.ai_progetto2003.SCAN.Tab;

import com.ZenneTec.Utils.CalendarUtils;
import com.ZenneTec.Utils.EncodeUtils;
import com.ZenneTec.Utils.Utils;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Questa classe permette la creazione di un QR Code contenente un evento
 */

public class Create_calendar extends SherlockFragmentActivity {

	/**
	 * The activity itself, kept so the anonymous listeners and the adapter can pass it as Context.
	 */
	private SherlockFragmentActivity app;
	private ListView list;
	/**
	 * Rows behind CalendarsAdapter. Each map holds "name" and, for calendar rows only, "id". The
	 * list holds either calendars or one calendar's events, never both.
	 */
	private ArrayList<HashMap<String, Object>> data;
	private HashMap<String, Object> personMap;
	/**
	 * Events of the tapped calendar, kept open so fillEventFields can read the row at the tapped
	 * list position. It is closed only before being replaced by a new query.
	 */
	protected Cursor eventCursor;
	private Button datefrom, dateto, timefrom, timeto, pick,set,set2,encode;
	private View datePickerView, timePickerView;
	private Dialog setDateDialog, setTimeDialog;
	private Dialog calendarDialog;
	private DatePicker dp;
	private TimePicker tp;
	private View viewlist;
	private Vibrator vibrate;
	/**
	 * True while the dialog list shows calendars, false once it shows events. The pick button sets
	 * it and loadCalendarEvents clears it.
	 */
	private boolean flagList;
	private Cursor cursor;
	private Utils utils=new Utils();
	private Button cancel,cancel2;
	private CalendarsAdapter myListAdapter;
	private ContentResolver cr;
	private EditText name,location,description;
	/**
	 * Which button the shared picker dialog writes to: 1 for start and 2 for end. selected is for
	 * the date dialog and selected2 for the time dialog.
	 */
	private int selected,selected2;
	/**
	 * Column used for a calendar's display name, chosen in onCreate by API level.
	 */
	private String names;
	
	/**
	 * Classe utilizzata per il popolamento della ListView
	 */
	class CalendarHolder {
		String id;
		TextView name;
		ImageView icon, row;
	}
	
	/**
	 * Classe utilizzata come ListAdapter della ListView
	 */
	class CalendarsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return data.size() * position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the holder stored as the row view's tag when Android recycles a row. Only
			// newly inflated rows get their fixed arrow and calendar icons.
			CalendarHolder holder;

			HashMap<String, Object> map = (HashMap<String, Object>) getItem(position);
			if (convertView != null) {
				holder = (CalendarHolder) convertView.getTag();
			} else {
				convertView = View.inflate(app, R.layout.list_classification_new, null);
				holder = new CalendarHolder();
				holder.name = (TextView) convertView.findViewById(R.id.text);
				holder.icon = (ImageView) convertView.findViewById(R.id.image);
				holder.row = (ImageView) convertView.findViewById(R.id.freccia);
				holder.row.setBackgroundResource(R.drawable.arrow);
				holder.icon.setBackgroundResource(R.drawable.calendar);
				convertView.setTag(holder);
			}

			holder.name.setText((String) map.get("name"));
			// Event rows carry no "id", so holder.id is set only for calendar rows.
			// loadCalendarEvents reads holder.id from the tapped view to find the calendar.
			String id = (String) map.get("id");
			if (id != null) {
				holder.id = id;
			} 

			return convertView;

		}
	}
	
	/**
	 * Gestione della selezione di un MenuItem nella Action Bar: torna alla Tab
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item, whatever it is, leads back to Tab. CLEAR_TOP with SINGLE_TOP brings
		// back an existing Tab instead of stacking a new one.
		Intent i = new Intent(getBaseContext(), Tab.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Tab.enableFlag();
		startActivity(i);
		return true;
	}


	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.create_calendar);
		getSupportActionBar().setSubtitle(R.string.calendarTitle);

		// API 11 and later use the CalendarContract constant. Older releases query the same
		// provider with the literal "displayName" column.
		if (Build.VERSION.SDK_INT >= 11) {
			names = Calendars.CALENDAR_DISPLAY_NAME;
		} else {
			names = "displayName";
		}
		app = this;
		// Must run before the dialogs below are built, because makeDialog receives the picker and
		// list views that initLayout inflates.
		initLayout();
		
		
		
		cr=getContentResolver();
		setDateDialog=CalendarUtils.makeDialog(app, getResources().getString(R.string.setdate), datePickerView,false);
		setTimeDialog=CalendarUtils.makeDialog(app, getResources().getString(R.string.setdate), timePickerView, false);
		calendarDialog=CalendarUtils.makeDialog(app, getResources().getString(R.string.calist), viewlist, true);
		datefrom.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0){
				if (utils.getVibratePref(getBaseContext()))
					vibrate.vibrate(60);
				// Tells the shared date dialog's set button to write into datefrom rather than
				// dateto.
				selected=1;
				setDateDialog.show();				
			}
		});
		
		dateto.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0){
				if (utils.getVibratePref(getBaseContext()))
					vibrate.vibrate(60);
				selected=2;
				setDateDialog.show();
			}
		});
		
		timefrom.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0){
				if (utils.getVibratePref(getBaseContext()))
					vibrate.vibrate(60);
				selected2=1;
				setTimeDialog.show();
			}
		});
		
		timeto.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0){
				if (utils.getVibratePref(getBaseContext()))
					vibrate.vibrate(60);
				selected2=2;
				setTimeDialog.show();
			}
		});
		

		set.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0){
				if (utils.getVibratePref(getBaseContext()))
					vibrate.vibrate(60);
				String day=String.valueOf(dp.getDayOfMonth());
				// DatePicker months count from 0, so the first month shows as 1. Parts are not
				// zero-padded, giving day/month/year such as 5/3/ followed by the year.
				String month=String.valueOf(dp.getMonth()+1);
				String year=String.valueOf(dp.getYear());
				if(selected==1)
					datefrom.setText(day+"/"+month+"/"+year);
				else
					dateto.setText(day+"/"+month+"/"+year);

				setDateDialog.dismiss();
				
			}
		});
		
		set2.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0){
				if (utils.getVibratePref(getBaseContext()))
					vibrate.vibrate(60);
				// Values are not zero-padded: hour 9 and minute 5 give "9:5". Event times loaded
				// by fillEventFields use the same form.
				String hours=String.valueOf(tp.getCurrentHour());
				String minutes=String.valueOf(tp.getCurrentMinute());
				
				if(selected2==1)
					timefrom.setText(hours+":"+minutes);
				else
					timeto.setText(hours+":"+minutes);
				
				setTimeDialog.dismiss();
			}
		});
		
		pick.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0){
				if (utils.getVibratePref(getBaseContext()))
					vibrate.vibrate(60);
				flagList=true;
				// Rows left by a list closed with back are dropped, so calendars are not repeated.
				data.clear();
				// Asks the calendar provider for every calendar, with the id in column 0 and the
				// display name in column 1, as the loop below reads them.
				cursor = cr.query(Uri.parse("content://com.android.calendar/calendars"), 
						(new String[] { "_id",names}), null, null, null);
				try{

				// A null cursor, an empty result and any exception all end in the same noCalendar
				// toast, and no dialog is shown.
				if (cursor == null || cursor.getCount() == 0) 
					utils.showToastNotification(app, getResources().getString(R.string.noCalendar));
				else if (cursor.getCount()>0) {
					while (cursor.moveToNext()) {
						final String name = cursor.getString(1);
						final String id = cursor.getString(0);
						personMap = new HashMap<String, Object>();
						personMap.put("name",name);
						personMap.put("id", id); 
						data.add(personMap);
					}  
					// The adapter is set again on every pick, so the list always shows the freshly
					// filled data.
					list.setAdapter(myListAdapter);
						calendarDialog.setContentView(viewlist);
						calendarDialog.show();

				}
				
				} catch (AssertionError ex) {
					ex.printStackTrace();
					utils.showToastNotification(app, getResources().getString(R.string.noCalendar));
				} catch (Exception e) {
					e.printStackTrace();
					utils.showToastNotification(app, getResources().getString(R.string.noCalendar));
				} finally {
					// The calendar rows are already copied into data, so the cursor can be closed
					// even while the dialog stays open.
					if (cursor != null)
						cursor.close();
				}

			}
		});
		
		cancel.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0){
				if (utils.getVibratePref(getBaseContext()))
					vibrate.vibrate(60);
				setDateDialog.dismiss();
			}
		});
		
		cancel2.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0){
				if (utils.getVibratePref(getBaseContext()))
					vibrate.vibrate(60);
				setTimeDialog.dismiss();
			}
		});

		
		encode.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0){
				if (utils.getVibratePref(getBaseContext()))
					vibrate.vibrate(60);
				String summary=name.getText().toString();
				String where=location.getText().toString();
				String desc=description.getText().toString();
				String dstart=datefrom.getText().toString();
				String dend=dateto.getText().toString();
				String tstartp=timefrom.getText().toString();
				String tendp=timeto.getText().toString();
				// Needs a non-empty summary, and none of the four date and time buttons may still
				// read "Select". Description and location are optional.
				if(!summary.equals("")&&!dstart.equals("Select")&&!dend.equals("Select")&&!tstartp.equals("Select")&&!tendp.equals("Select")){
					Bundle bundle=new Bundle();
					bundle.putString("Summary", summary);
					// Empty optional fields are left out of the Bundle rather than stored as empty
					// strings.
					if(!desc.equals("")){
						bundle.putString("Description", desc);
					}
					if(!where.equals("")){
						bundle.putString("Location", where);
					}	
					// Start and end are each a date and a time joined by a space, such as "d/m/y
					// h:m", in the formats the set buttons and fillEventFields write.
					bundle.putString("dStart",dstart+" "+tstartp);
					bundle.putString("dEnd",dend+" "+tendp);			
					EncodeUtils.encodeBarcode(app, "CALENDAR_TYPE", bundle);
	
				}
				else{
					utils.showToastNotification(app, getResources().getString(R.string.msg));
				}
			}
		});

		// One listener serves both list stages. flagList sends a tap either to the
		// calendar-to-events step or to the event-to-form step.
		list.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				if (utils.getVibratePref(getBaseContext()))
					vibrate.vibrate(60);
				if(flagList){
					loadCalendarEvents(view);
				}
				else
					fillEventFields(position);
			}

			// Loads the events of the tapped calendar. It reads the
			// calendar id from the row's holder, replaces the calendar rows in data with one row
			// per event, and clears flagList so the next tap is treated as an event pick. The
			// events cursor stays open in eventCursor because fillEventFields reads it later by
			// position.
			public void loadCalendarEvents(View view) { 
				// The holder comes from the tapped row view, not from data, because event rows in
				// data hold no id.
				CalendarHolder holder=(CalendarHolder)view.getTag();
				String id = holder.id; 
				Uri.Builder builder = Uri.parse("content://com.android.calendar/events").buildUpon();
				// A cursor left from an earlier calendar is closed before being replaced.
				if (eventCursor != null)
					eventCursor.close();
				eventCursor = cr.query(builder.build(), new String[] { "title",
								"description", Events.EVENT_LOCATION,Events.DTSTART, Events.DTEND, "calendar_id"},
								"calendar_id=?", new String[] { id }, null);
				// When the calendar has no events, flagList stays true and data is emptied. The
				// next pick starts again from the calendar list.
				if (eventCursor.getCount()>0){
					data.clear();
					while (eventCursor.moveToNext()) {
						String eventInfo=CalendarUtils.makeEventString(app, eventCursor);
						personMap = new HashMap<String, Object>();
						personMap.put("name", eventInfo);
						data.add(personMap);
					}
					flagList=false;
					myListAdapter.notifyDataSetChanged();
				}
				else{
					utils.showToastNotification(app, getResources().getString(R.string.msg2));
					calendarDialog.dismiss();
					data.clear();
				}
			}

			// Relies on data having been filled in eventCursor order, so a list position is also
			// the cursor row. Column indexes follow the projection in loadCalendarEvents.
			public void fillEventFields(int position) {
				eventCursor.moveToPosition(position);
				String title = eventCursor.getString(0);
				String desc = eventCursor.getString(1);
				String where = eventCursor.getString(2);

				// DTSTART and DTEND are milliseconds since the epoch, shown in local time. A
				// repeating event has no DTEND, so it ends when it starts.
				Date dstart = new Date(eventCursor.getLong(3));
				Date dend = eventCursor.isNull(4) ? dstart : new Date(eventCursor.getLong(4));

				// Date.getMonth counts from 0 and getYear from 1900, so both are shifted to match
				// the day/month/year text from the date picker.
				String startDate=dstart.getDate()+"/"+(dstart.getMonth()+1)+"/"+String.valueOf(dstart.getYear()+1900);
				String endDate=dend.getDate()+"/"+(dend.getMonth()+1)+"/"+String.valueOf(dend.getYear()+1900);
				String startTime=dstart.getHours()+":"+dstart.getMinutes();
				String endTime=dend.getHours()+":"+dend.getMinutes();
				name.setText(title);
				location.setText(where);
				description.setText(desc);
				datefrom.setText(startDate);
				dateto.setText(endDate);
				timefrom.setText(startTime);
				timeto.setText(endTime);


				// Closes the list and empties it. flagList stays false until the pick button sets
				// it again.
				calendarDialog.dismiss();
				data.clear();
			}
		});

	}

	/**
	 * Inizializza gli elementi grafici nel layout
	 */
	public void initLayout() {
		
		name=(EditText)findViewById(R.id.editcalendar);
		location=(EditText)findViewById(R.id.editwhere);
		description=(EditText)findViewById(R.id.editdescription);
		
		datefrom=(Button)findViewById(R.id.date);
		dateto=(Button)findViewById(R.id.date2);
		timefrom=(Button)findViewById(R.id.time);
		timeto=(Button)findViewById(R.id.time2);
	
		// The picker layouts are inflated here, not attached to the activity, and become the
		// content of the dialogs made in onCreate.
		datePickerView=getLayoutInflater().inflate(R.layout.datapicker, null);
		timePickerView=getLayoutInflater().inflate(R.layout.time_picker, null);
		dp=(DatePicker)datePickerView.findViewById(R.id.datapicker);
		tp=(TimePicker)timePickerView.findViewById(R.id.timepicker);
		// Both picker layouts use the ids set and cancel, so each button is looked up inside its
		// own inflated view to keep them apart.
		set=(Button)datePickerView.findViewById(R.id.set);
		set2=(Button)timePickerView.findViewById(R.id.set);
		vibrate=(Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		cancel=(Button)datePickerView.findViewById(R.id.cancel);
		cancel2=(Button)timePickerView.findViewById(R.id.cancel);
		pick=(Button)findViewById(R.id.pickcalendar);
		encode=(Button)findViewById(R.id.encodecalendar);
		// Created before the adapter, since getCount and getItem read this list directly.
		data = new ArrayList<HashMap<String, Object>>();
		myListAdapter = new CalendarsAdapter();
		viewlist=getLayoutInflater().inflate(R.layout.dialog, null);
		list=(ListView)viewlist.findViewById(R.id.list);
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

}
