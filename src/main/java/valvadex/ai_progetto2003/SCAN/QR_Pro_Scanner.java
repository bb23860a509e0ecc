/*
 * Shows the scanner's start screen: a fragment with a four-row menu whose rows open the camera
 * scanner, manual code entry, decoding from a file, or decoding from a URL. onCreateView inflates
 * the layout and starts an AsyncTask that builds the row maps in makeList on a worker thread, then
 * attaches MyAdapter through fillList on the UI thread. MyAdapter reads the shared data list by
 * position and draws each row with the font loaded from assets. Row order in makeList must match
 * the position switch in onResume, since clicks are routed by index alone.
 */
package valvadex.ai_progetto2003.SCAN;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ZenneTec.Camera.CaptureActivity;
import com.ZenneTec.Decode.Decode;
import com.ZenneTec.Utils.Utils;
import com.actionbarsherlock.app.SherlockFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class QR_Pro_Scanner extends SherlockFragment{

	/**
	 * Row maps keyed "image", "name", "grade" and "soustext", filled once by makeList and read by
	 * MyAdapter by position.
	 */
	private ArrayList<HashMap<String, Object>> data;
	private ListView list;
	private Context context;
	private HashMap<String, Object> personMap;
	private LayoutInflater inflater;
	private Typeface typeface;
	private Utils utils = new Utils();
	private Vibrator vibrator;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedStateInstance) {

		super.onCreateView(inflater, container, savedStateInstance);
		View v = inflater.inflate(R.layout.main, container, false);
		context = container.getContext();
		// get the vibrator
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		data = new ArrayList<HashMap<String, Object>>();
		list=(ListView)v.findViewById(R.id.list);

		// asyntask
		async task = new async();
		// The task runs makeList off the UI thread and only then calls fillList, so the adapter is
		// attached after all four rows exist. typeface and inflater are assigned after execute,
		// but getView cannot run before onPostExecute, which is queued on the UI thread behind
		// this method.
		task.execute(context);
		typeface = Typeface.createFromAsset(context.getAssets(), "a.otf");
		this.inflater=inflater;
		return v;
	} 

	public void onScan(View v){
		// when the user click on scan
		Intent scan = new Intent(context, CaptureActivity.class);
		startActivity(scan);
	}
	
	@Override
	public void onResume() {

		super.onResume();
		
		// The listener is set again on every resume, each call replacing the previous one.
		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, final View arg1,
					final int position, long arg3){

				//vibrate if it's to be vibrated
				if (utils.getVibratePref(context)){
					// Short 60 ms buzz as click feedback, only when the vibrate preference read
					// through Utils is on.
					vibrator.vibrate(60);
				}
				// launch the right activity
				switch (position) {
				// Positions follow makeList's order: 0 scan, 1 manual entry, 2 file, 3 URL; any
				// other position does nothing.
				case 0:
					onScan(arg0);
					break;
				case 1:
					// manual insertion
					Intent manual = new Intent(context,manual_insertion.class);
					startActivity(manual);
					break;

				case 2:
					// from file
					Intent from = new Intent(context, Decode.class);
					startActivity(from);

					break;
				case 3:
					// from URL
					Intent fromUrl = new Intent(context,FromURL.class);
					startActivity(fromUrl);
					break;
				default:
					break;
				}

			}
		});
	}

	@Override
	public void onPause() {

		super.onPause();
	}

	@Override
	public void onStart() {

		super.onStart();
	}

	public void fillList() {

		//set the adapter
		list.setAdapter(new MyAdapter());

	}

	public void makeList() {

		// make the list method
		personMap = new HashMap<String, Object>();
		// Each row gets a fresh map; refilling one map would leave every entry of data pointing at
		// the same last row.
		personMap.put("image", R.drawable.scanner);
		personMap.put("name",getResources().getString(R.string.scan));
		personMap.put("grade",R.drawable.arrow);
		personMap.put("soustext",getResources().getString(R.string.sousscan));
		data.add(personMap);

		personMap = new HashMap<String, Object>();
		personMap.put("image", R.drawable.num);
		personMap.put("name",getResources().getString(R.string.manual));
		personMap.put("grade",R.drawable.arrow);
		personMap.put("soustext",getResources().getString(R.string.sousmanual));
		data.add(personMap);

		personMap = new HashMap<String, Object>();
		personMap.put("image", R.drawable.folder);
		personMap.put("name",getResources().getString(R.string.decodeFile));
		personMap.put("grade",R.drawable.arrow);
		personMap.put("soustext",getResources().getString(R.string.decodeFileT));
		data.add(personMap);

		personMap = new HashMap<String, Object>();
		personMap.put("image", R.drawable.daweb);
		personMap.put("name",getResources().getString(R.string.decodeFromUrl));
		personMap.put("grade",R.drawable.arrow);
		personMap.put("soustext",getResources().getString(R.string.hintUrl));
		data.add(personMap);

	}

	private final class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return data.size();
		}

		@Override
		public HashMap<String, Object> getItem(int position) {

			return data.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Reused rows keep their ViewHolder in the view tag, so findViewById and the typeface
			// and arrow setup run only when a row is first inflated; text and icon change per
			// position and are set every time.
			HashMap<String, Object> item = getItem(position);
			ViewHolder holder;

			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = inflater.inflate(R.layout.list_view, null);
				holder = new ViewHolder();
				holder.titleText = (TextView) convertView
						.findViewById(R.id.text);
				holder.subtitleText = (TextView) convertView
						.findViewById(R.id.text2);
				holder.icon = (ImageView) convertView.findViewById(R.id.image);
				holder.row = (ImageView) convertView.findViewById(R.id.freccia);

				// set the typeface

				holder.titleText.setTypeface(typeface);
				holder.subtitleText.setTypeface(typeface);
				holder.row.setBackgroundResource(R.drawable.arrow);

				convertView.setTag(holder);
			}

			holder.titleText.setText(item.get("name").toString());
			holder.subtitleText.setText(item.get("soustext").toString());
			// The "image" value is a drawable resource id stored as an Integer, decoded into a
			// Bitmap on each call.
			Bitmap bmp = BitmapFactory.decodeResource(getResources(),(Integer) item.get("image"));
			holder.icon.setImageBitmap(bmp);
			return convertView;
		}

	}

	/*
	 * Used with the Viewholder method
	 */
	class ViewHolder {

		/**
		 * Cached child views of one row, attached to the row view with setTag.
		 */
		TextView titleText;
		TextView subtitleText;
		ImageView icon;
		ImageView row;
	}
	
	//fill the list in background
	class async extends AsyncTask<Context, Void , Void> {

		@Override
		protected Void doInBackground(Context... params) {

			
			// Runs on the worker thread and only appends to data, which the adapter reads after
			// this returns.
			makeList();
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {

			fillList();
		}
	}
}
