/*
 * Shows the saved scan history as a list and offers actions on each entry. onResume reads every
 * row from Database into content, in reverse cursor order, and copies it into listSearch, which
 * the static adapter reads to draw rows. Tapping a row copies that row's stored flags into fields
 * and opens a five-item popup: view, re-encode as a barcode, run the action for the row's type,
 * delete, or copy. updateListDuringSearch rebuilds listSearch from content to filter the rows. The
 * list, lists, inflater, font and database are static fields shared with the adapter, so
 * onCreateView must run before any row is drawn.
 */
package valvadex.ai_progetto2003.SCAN;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ZenneTec.Utils.AddressBookUtils;
import com.ZenneTec.Utils.EncodeUtils;
import com.ZenneTec.Utils.GeoUtils;
import com.ZenneTec.Utils.Utils;
import com.actionbarsherlock.app.SherlockFragment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The unchecked warning covers the casts of the cloned lists to ArrayList of HashMap when
 * listSearch is rebuilt.
 */
@SuppressWarnings({ "deprecation", "rawtypes", "unchecked" })
public class History extends SherlockFragment{


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter instance goes into a static field, and the adapter itself reads only static
		// state, so it is not tied to this fragment object.
		myAdapter = new MyAdapter();
		setHasOptionsMenu(true);
		// getInstance hands back this value, that is, the most recently created History fragment.
		instance = this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedStateInstance) {
		super.onCreateView(inflater, container, savedStateInstance);
		View v = inflater.inflate(R.layout.history, container, false);
		// The static adapter's getView inflates rows with this inflater, so it must be set before
		// the list is first drawn.
		History.inflater = inflater;
		context = container.getContext();
		list = (ListView) v.findViewById(R.id.listhistory);
		// content starts empty on each view creation and is filled by fillListView in onResume.
		content = new ArrayList<HashMap<String, Object>>();
		registerForContextMenu(list);
		font = Typeface.createFromAsset(context.getAssets(),"a.otf"); 
		database=new Database(context);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,long arg3) {

				// position indexes listSearch, the shown and possibly filtered list, not content.
				cur=position;
				// The holder was attached to the row in getView; its flags are copied into fields
				// so that encodeResult and startActionType can read them later for this row.
				ViewHolder holder = (ViewHolder) view.getTag();
				name = holder.name;
				details = holder.date;
				hasName = holder.hasName;
				hasAddress = holder.hasAddress;
				hasNumber = holder.hasNumber;
				hasEmail = holder.hasEmail;
				hasNote = holder.hasNote;
				hasOrg = holder.hasOrg;

				hasTitle = holder.hasTitle;
				hasDescription = holder.hasDescription;
				hasLocation = holder.hasLocation;
				calType = holder.calType;
				if(utils.getVibratePref(view.getContext())){
					Vibrator vib = utils.getVibrator(view.getContext());
					if(vib != null)vib.vibrate(60);
				}

				ActionItem viewItem = new ActionItem(0, getResources().getString(R.string.seeContent), getResources().getDrawable(R.drawable.see));

				ActionItem shareItem = new ActionItem(0, getResources().getString(R.string.shareContent), getResources().getDrawable(R.drawable.share));

				final ActionItem searchItem;
				// The row's type picks the label and icon of the third popup item. For example,
				// "TEL" gives a dial entry and "GEO" a map entry.
				String currentType = (String) (listSearch.get(cur).get("type"));

				if (currentType.equals("ADDRESSBOOK")) {

					searchItem = new ActionItem(0, getResources().getString(R.string.addContact), getResources().getDrawable(R.drawable.ic_menu_invite));

				} else if (currentType.equals("EMAIL_ADDRESS")) {

					searchItem = new ActionItem(0, getResources().getString(R.string.button_email), getResources().getDrawable(R.drawable.ic_menu_send));

				} else if (currentType.equals("TEL")) {

					searchItem = new ActionItem(0, getResources().getString(R.string.dial), getResources().getDrawable(R.drawable.ic_menu_call));

				} else if (currentType.equals("GEO")) {

					searchItem = new ActionItem(0, getResources().getString(R.string.seeMap), getResources().getDrawable(R.drawable.ic_menu_mapmode));

				} else if (currentType.equals("URI") && name.startsWith("market://")) {

					searchItem = new ActionItem(0, getResources().getString(R.string.playStore), getResources().getDrawable(R.drawable.ic_launcher_market_holo));

				}else if (currentType.equals("CALENDAR")) {

					searchItem = new ActionItem(0, "Aggiungi evento", getResources().getDrawable(R.drawable.ic_menu_my_calendar));

				}else {
					searchItem = new ActionItem(0, getResources().getString(R.string.searchContent), getResources().getDrawable(R.drawable.searchq));
				}

				ActionItem deleteItem = new ActionItem(0, getResources().getString(R.string.deleteContent), getResources().getDrawable(R.drawable.delete));

				ActionItem copyItem = new ActionItem(0, getResources().getString(R.string.clipboard), getResources().getDrawable(R.drawable.ic_menu_copy_holo_dark));


				// Items are added in the order view, share, search, delete, copy, and the listener
				// below branches on pos, so positions 0 to 4 must keep this order.
				QuickAction mQuickAction  = new QuickAction(context);

				mQuickAction.addActionItem(viewItem);
				mQuickAction.addActionItem(shareItem);
				mQuickAction.addActionItem(searchItem);
				mQuickAction.addActionItem(deleteItem);
				mQuickAction.addActionItem(copyItem);

				//show the popup menu
				mQuickAction.show(view);
				mQuickAction.setAnimStyle(R.anim.rail);

				//Set listener for action item clicked
				mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {      
					@Override
					public void onItemClick(QuickAction source, int pos, int actionId) {             
						if(pos==0){         	
							String fullText = (String) (listSearch.get(cur).get("name"));
							String typeContent = (String) (listSearch.get(cur).get("type"));

							Intent i = new Intent(context,ViewHistory.class);

							// Stored text uses ¶ in place of line breaks; it is turned back into
							// newlines before display.
							String value = fullText.replaceAll("¶", "\n");
							i.putExtra("text", value);

							i.putExtra("type", typeContent);
							startActivity(i);

						}
						else if(pos==1){
							String g = (String) (listSearch.get(cur).get("type"));
							String descContent = (String) (listSearch.get(cur).get("name"));
							// Sharing re-encodes the stored content as a new barcode through
							// encodeResult.
							encodeResult(g, descContent);

						}
						else if(pos==2){
							String g = (String) (listSearch.get(cur).get("type"));
							String descContent = (String) (listSearch.get(cur).get("name"));
							startActionType(g, descContent);
						}
						else if(pos==3){  
							// details holds the full "Details: ..." sub text of the row, which
							// delete compares against content entries.
							utils.makeDeleteItemDialog(context, details, name, cur).show();
						}
						else if (pos == 4) {
							if(((String.valueOf(listSearch.get(cur).get("name"))) != null)) {
								// The copied text also has ¶ turned back into newlines.
								utils.copyToClipboard(getActivity(), String.valueOf(listSearch.get(cur).get("name")).replaceAll("¶", "\n"));
							}else{
								utils.showToastNotification(getActivity(), getResources().getString(R.string.noContentCopied));
							}
						}
					}
				});
			}
		});

		return v;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The list is reloaded on every resume, so entries saved while the fragment was paused
		// appear.
		fillListView();
	}

	private void fillListView(){

		database.open();		
		cc = database.fetchProducts();

		// Rows are read from last to first. content is cleared only when the cursor has at least
		// one row; with an empty cursor it keeps what it held.
		if (cc.moveToLast() ) {
			content.clear();
			do {
				int nome = cc.getColumnIndex("text");
				String testo = cc.getString(nome);
				int details = cc.getColumnIndex("details");
				int type = cc.getColumnIndex("type");
				int hasName = cc.getColumnIndex("hasName");
				int hasAddress = cc.getColumnIndex("hasAddress");
				int hasNumber = cc.getColumnIndex("hasNumber");
				int hasEmail = cc.getColumnIndex("hasEmail");
				int hasNote = cc.getColumnIndex("hasNote");
				int hasOrg = cc.getColumnIndex("hasOrg");
				int hasTitle = cc.getColumnIndex("hasTitle");
				int hasDescription = cc.getColumnIndex("hasDescription");
				int hasLocation = cc.getColumnIndex("hasLocation");
				int calType = cc.getColumnIndex("calType");

				String dettagli = cc.getString(details);
				String tipo = cc.getString(type);
				// The flags are stored as boxed Integer values; getView casts them back with
				// (Integer), so the map values must stay Integer.
				int hasname = cc.getInt(hasName);
				int hasaddress = cc.getInt(hasAddress);
				int hasnumber = cc.getInt(hasNumber);
				int hasemail = cc.getInt(hasEmail);
				int hasnote = cc.getInt(hasNote);
				int hasorg = cc.getInt(hasOrg);
				int hastitle = cc.getInt(hasTitle);
				int hasdescription = cc.getInt(hasDescription);
				int haslocation = cc.getInt(hasLocation);
				int caltype = cc.getInt(calType);

				personMap = new HashMap<String, Object>();
				personMap.put("image", R.drawable.qr);
				personMap.put("name", testo);
				// The sub text is the localized details label plus ": " plus the stored details;
				// delete matches on this whole string.
				personMap.put("soustext", getResources().getString(R.string.details)+": "+ dettagli);
				personMap.put("type", tipo);
				personMap.put("hasName",hasname);
				personMap.put("hasAddress", hasaddress);
				personMap.put("hasNumber", hasnumber);
				personMap.put("hasEmail", hasemail);
				personMap.put("hasNote", hasnote);
				personMap.put("hasOrg", hasorg);

				personMap.put("hasTitle", hastitle);
				personMap.put("hasDescription", hasdescription);
				personMap.put("hasLocation", haslocation);
				personMap.put("calType", caltype);

				content.add(personMap);

			} while (cc.moveToPrevious());
		}
		cc.close();
		database.close();

		// The clone is a new list holding the same maps, so clearing or filtering listSearch
		// leaves content intact.
		listSearch=(ArrayList<HashMap<String, Object>>) content.clone();
		// Setting the adapter again forces a redraw; this adapter's notifyDataSetChanged would
		// wipe the database instead.
		list.setAdapter(myAdapter);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	// The adapter's notifyDataSetChanged override deletes every saved scan and empties both lists,
	// so the view goes blank.
	public void deleteDatabase(){
		myAdapter.notifyDataSetChanged();
	}

	// Removes index cur from listSearch, then every content entry whose name and sub text both
	// equal the given values; two identical scans are therefore both dropped from content but only
	// one from listSearch.
	public void delete(String name, String details,int cur){

		listSearch.remove(cur);
		for(int i=0;i<content.size();i++){
			if(String.valueOf(content.get(i).get("name")).equals(name) && String.valueOf(content.get(i).get("soustext")).equals(details)){
				content.remove(i);
			}
		}

		// Redraw through setAdapter, for the same reason as in fillListView.
		list.setAdapter(myAdapter);
	}

	// Maps a history type to an encoder type and shows a barcode for it; PRODUCT, URI, ISBN and
	// TEXT are all encoded as plain text.
	public void encodeResult(String types,String testo){
		if (types.equals("PRODUCT")) {

			typef="TEXT_TYPE";
			EncodeUtils.encodeBarcode(getActivity(),typef,testo);

		}else if (types.equals("URI")) {

			typef="TEXT_TYPE";
			EncodeUtils.encodeBarcode(getActivity(),typef,testo);

		}else if (types.equals("ISBN")) {

			typef="TEXT_TYPE";
			EncodeUtils.encodeBarcode(getActivity(),typef,testo);

		}else if (types.equals("TEXT")) {

			typef="TEXT_TYPE";
			EncodeUtils.encodeBarcode(getActivity(),typef,testo);

		}else if (types.equals("ADDRESSBOOK")) {

			// handleHistoryResult must run first. It fills the values that
			// AddressBookUtils.getValuesBundle returns next.
			HandleAddressBookResult bookResult = new HandleAddressBookResult(getActivity());	
			bookResult.handleHistoryResult(testo,hasName, hasAddress, hasNumber, hasEmail, hasNote, hasOrg);
			Bundle bundle = AddressBookUtils.getValuesBundle();
			typef="CONTACT_TYPE";
			EncodeUtils.encodeBarcode(getActivity(),typef,bundle);

		}else if (types.equals("EMAIL_ADDRESS")) {

			typef="EMAIL_TYPE";
			EncodeUtils.encodeBarcode(getActivity(),typef,testo);

		}else if (types.equals("TEL")) {

			typef="PHONE_TYPE";
			EncodeUtils.encodeBarcode(getActivity(),typef,testo);

		}else if (types.equals("GEO")) {

			typef="LOCATION_TYPE";

			// Latitude and longitude are parsed from the text; handleResult runs before
			// getGeoBundle, following the same order as the address book branch.
			double lat= GeoUtils.getLatitudeFromContent(getActivity(), testo);
			double longi= GeoUtils.getLongitudeFromContent(getActivity(), testo);
			HandleGeoResult geoResult=new HandleGeoResult(getActivity(),true);
			geoResult.handleResult(testo, longi, lat);

			Bundle bundle=GeoUtils.getGeoBundle();

			EncodeUtils.encodeBarcode(getActivity(),typef,bundle);

		}else{
			// Any other type, including CALENDAR, only gets a failure toast.
			utils.showToastNotification(getActivity(), getResources().getString(R.string.msg_encode_barcode_failed)); 
		}
	}


	// Each branch builds the handler for the type with this activity and asks it for an intent to
	// start; the result goes into the intent field.
	public void startActionType(String types,String testo){

		if (types.equals("PRODUCT")) {

			HandleProductResult	productResult = new HandleProductResult(getActivity(),true);
			intent = productResult.handleResult(testo);

		}else if (types.equals("URI")) {

			HandleUriResult	uriResult = new HandleUriResult(getActivity(),true);
			intent = uriResult.handleResult(testo);

		}else if (types.equals("ISBN")) {

			HandleISBNResult isbnResult = new HandleISBNResult (getActivity(),true);
			intent = isbnResult.handleResult(testo);

		}else if (types.equals("TEXT")) {

			HandleTextResult textResult = new HandleTextResult(getActivity(),true);
			intent= textResult.handleResult(testo);

		}else if (types.equals("ADDRESSBOOK")) {

			HandleAddressBookResult bookResult = new HandleAddressBookResult(getActivity());	
			// Uses the contact flags copied from the tapped row's holder.
			intent = bookResult.handleHistoryResult(testo,hasName, hasAddress, hasNumber, hasEmail, hasNote, hasOrg);

		}else if (types.equals("EMAIL_ADDRESS")) {

			HandleEmailResult emailResult = new HandleEmailResult(getActivity(),true);
			intent = emailResult.handleResult(testo);

		}else if (types.equals("TEL")) {

			HandleTelResult telResult = new HandleTelResult(getActivity(),true);
			intent= telResult.handleResult(testo); 

		}else if (types.equals("GEO")) {

			double lat= GeoUtils.getLatitudeFromContent(getActivity(), testo);
			double longi= GeoUtils.getLongitudeFromContent(getActivity(), testo);

			HandleGeoResult geoResult=new HandleGeoResult(getActivity(),true);
			// The handler takes longitude before latitude.
			intent=geoResult.handleResult(testo, longi, lat);

		}else if (types.equals("CALENDAR")) {

			HandleCalendarResult calendarResult = new HandleCalendarResult(getActivity());
			// Uses the calendar flags copied from the tapped row's holder.
			intent = calendarResult.handleHistoryResult(testo, hasTitle, hasDescription, hasLocation, calType);

		}else{
			intent=null;
		}

		// Unknown types and handlers that return null both end in the toast instead of an
		// activity.
		if(intent!=null){
			startActivity(intent);
		}else{
			utils.showToastNotification(getActivity(), "Impossibile eseguire l'operazione richiesta");
		}

	}

	//Classe per la creazione e la gestione della struttura della ListView
	private static class MyAdapter extends BaseAdapter {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row already carries its ViewHolder as a tag, so the findViewById lookups
			// are skipped.
			if (convertView != null)
				holder = (ViewHolder) convertView.getTag();
			else {
				convertView=inflater.inflate(R.layout.list_vieww, null);
				holder = new ViewHolder();

				holder.history=(TextView)convertView.findViewById(R.id.historytext);
				holder.history2=(TextView)convertView.findViewById(R.id.historytext2);
				holder.image=(ImageView)convertView.findViewById(R.id.historyimage); 
				convertView.setTag(holder);
			}

			// Items come from listSearch, so position lines up with the filtered rows the user
			// sees.
			HashMap<String, Object> c = getItem(position);

			String tmp = c.get("name").toString();
			String	value = tmp.replaceAll("¶", "\n");

			holder.history.setText(value);
			holder.history.setTypeface(font);
			holder.history2.setText(c.get("soustext").toString());
			holder.history2.setTypeface(font);
			holder.image.setBackgroundResource(R.drawable.qr);
			// The raw text, with ¶ still in it, is kept for the click handler alongside the
			// displayed copy.
			holder.name = c.get("name").toString();
			holder.date = c.get("soustext").toString();

			// These casts require each map to hold Integer values under every flag key, as
			// fillListView puts them.
			holder.hasName =(Integer)c.get("hasName");
			holder.hasAddress =(Integer)c.get("hasAddress");
			holder.hasNumber =(Integer)c.get("hasNumber");
			holder.hasEmail =(Integer)c.get("hasEmail");
			holder.hasNote=(Integer)c.get("hasNote");
			holder.hasOrg=(Integer)c.get("hasOrg");

			holder.hasTitle=(Integer)c.get("hasTitle");
			holder.hasDescription=(Integer)c.get("hasDescription");
			holder.hasLocation=(Integer)c.get("hasLocation");
			holder.calType=(Integer)c.get("calType");

			return convertView;
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public HashMap<String, Object> getItem(int position) {
			return listSearch.get(position);
		}

		@Override
		public int getCount() {
			return listSearch.size();
		}
		/**
		 * Any call to notifyDataSetChanged on this adapter triggers the wipe, which is why the
		 * fragment refreshes the list with setAdapter.
		 */
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			database.open();
			database.deleteAll();
			listSearch.clear();
			content.clear();
			list.setAdapter(myAdapter);
			database.close();	
		}

	}
	// Variabili
	private static ListView list;
	// Typeface loaded in onCreateView and applied to both text lines of every row.
	private static Typeface font;

	// Map for the row being built in fillListView; it is replaced by a new map on each cursor row.
	private HashMap<String, Object> personMap;
	private static LayoutInflater inflater;

	private static Database database;
	public static MyAdapter myAdapter;
	private Cursor cc;
	// Index into listSearch of the last tapped row, read by the popup actions.
	private int cur;
	private String typef,name,details;
	// Contact flags of the tapped row, passed to HandleAddressBookResult.
	private int hasName,hasAddress,hasNumber,hasEmail,hasNote,hasOrg;
	// Calendar flags of the tapped row, passed to HandleCalendarResult.
	private int hasTitle,hasDescription,hasLocation,calType;

	// content holds every loaded row, and listSearch holds the rows on screen.
	private static ArrayList<HashMap<String,Object>> content,listSearch;
	private Utils utils = new Utils();
	private Context context;
	private Intent intent;
	public static History instance;

	//Classe di appoggio per rendere veloce la creazione della ListView 
	static class ViewHolder {
		TextView history;
		TextView history2;
		ImageView image;
		/**
		 * name is the raw stored text, and date is the full sub text used to match entries on
		 * delete.
		 */
		String name;
		String date;
		int hasName;
		int hasAddress;
		int hasNumber;
		int hasEmail;
		int hasNote;
		int hasOrg;
		int hasTitle;
		int hasDescription;
		int hasLocation;
		int calType;
	}

	// Returns null until a History fragment has gone through onCreate.
	public static History getInstance(){
		return instance;
	}

	public void updateListDuringSearch(String query){

		// Before the first fillListView, listSearch is null and the search does nothing.
		if ((listSearch != null)) {
			if ((!listSearch.isEmpty())) {
				// Clearing empties only listSearch; the maps stay referenced from content.
				listSearch.clear();
			}
			// An empty query restores a full copy of content.
			if (query.equals("")) { 
				listSearch=(ArrayList<HashMap<String, Object>>) content.clone();
				list.setAdapter(myAdapter);
			
			} else { 
				for(int i=0;i<content.size();i++){
    		// Case-insensitive substring match on the stored text. For example, the query "Tel"
    		// matches "tel:123" because both sides are lower-cased.
    		if(String.valueOf(content.get(i).get("name")).toLowerCase().contains(query.toLowerCase())){
    			listSearch.add(content.get(i));
					}
				}   
				list.setAdapter(myAdapter);
			}
		}
	}
}
