/*
 * Lists every launchable app with its icon and label and, on a tap, encodes that app's package
 * name as a text QR barcode. onCreate starts the inner async task and shows a wait dialog;
 * getApplications runs in the background and fills three parallel lists. onPostExecute then calls
 * FillList on the main thread, which turns them into row maps, sets MyAdapter and dismisses the
 * dialog. The click handler reads the pack list by row position, which relies on rows and lists
 * sharing one order.
 */
package com.ZenneTec.Encode;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import valvadex.ai_progetto2003.SCAN.R;
import valvadex.ai_progetto2003.SCAN.Tab;

import com.ZenneTec.Utils.EncodeUtils;
import com.ZenneTec.Utils.Utils;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Create_app extends SherlockActivity{
	
	private Utils utils = new Utils();
	private ListView lView;
	/**
	 * results, pack and drawables are parallel: index i holds the label, package name and icon of
	 * the same launcher entry.
	 */
	private ArrayList<String> results;
	private ArrayList<String> pack;
	private ArrayList<Drawable> drawables;
	/**
	 * One map per row, with keys "image" (a Bitmap) and "name" (the label), read by MyAdapter.
	 */
	private ArrayList<HashMap<String, Object>> data;
	private HashMap<String, Object> personMap;
	private List<ResolveInfo> list;
	private ProgressDialog  prog;
	private Vibrator vibrator;
	private SherlockActivity app = this;
	
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		//Back to home
		Intent newActivity = new Intent( getBaseContext(), Tab.class );
		newActivity.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP );
		Tab.enableFlag();
		startActivity( newActivity ); 
		return true;
	}
    
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.create_app);
    	
    	//Set action bar
		ActionBar ab = getSupportActionBar();
		ab.setSubtitle(R.string.appTitle);
		
		//Vibrator
    	vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
    	
		//Inizialization of arrayList
		data = new ArrayList<HashMap<String, Object>>();
    	results = new ArrayList<String>();
    	pack = new ArrayList<String>();
    	drawables = new ArrayList<Drawable>();
    	
    	lView = (ListView)findViewById(R.id.list_app);
    	
    	// prog is assigned after execute, yet FillList can still dismiss it, because onPostExecute
    	// runs on the main thread and so only after onCreate has returned.
    	async task = new async();
	    task.execute(app);
	    prog = utils.showProgress(this, getResources().getString(R.string.wait2),getResources().getString(R.string.wait));
	    
    	lView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) { //create qr
				if(utils.getVibratePref(getBaseContext()))
    				vibrator.vibrate(60);
				// The row position indexes pack directly, because FillList built the rows in the
				// same order as pack.
				EncodeUtils.encodeBarcode(app, "TEXT_TYPE", pack.get(position));
			}
    	});
    }
    
    @Override
	protected void onResume() {
		super.onResume();
	}
    
    public void getApplications(){
		 PackageManager packageManager = getPackageManager();
		 // MAIN with LAUNCHER matches launcher entries; an app with several launcher activities
		 // appears once per activity.
		 Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		 mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		 list = packageManager.queryIntentActivities(mainIntent, 0);
	        for (ResolveInfo rInfo : list) {
	        	// Label and icon come from the application rather than the activity, so several
	        	// entries of one app look the same.
	        	results.add(rInfo.activityInfo.applicationInfo
	        		        .loadLabel(packageManager).toString());
	        	drawables.add(rInfo.activityInfo.applicationInfo.loadIcon(packageManager));
	        	pack.add(rInfo.activityInfo.packageName);
	        }
	}
	
	public void FillList(){
		for (int i = 0; i < results.size(); i++) {
    		personMap = new HashMap<String, Object>();
    		
    		// Rows hold a Bitmap, so the icon is drawn into one of its own size; adaptive and
    		// vector icons are no BitmapDrawable.
    		Drawable icon = drawables.get(i);
    		Bitmap bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
    		icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
    		icon.draw(new Canvas(bitmap));
    	    
    		personMap.put("image", bitmap);
			personMap.put("name", results.get(i));
			data.add(personMap);
    	}
		// The adapter is set only once every row map exists, so getCount never sees a partly built
		// list.
		lView.setAdapter(new MyAdapter());   
		prog.dismiss();
	}
	
	class MyAdapter extends BaseAdapter {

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
    		// Ids are position times 1024, so row 3 gets 3072; clicks use the position, not this
    		// id.
    		return position * 1024;
    	}
    	
    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		viewHolder holder = null;
    		HashMap<String, Object> item = 
    			(HashMap<String, Object>)getItem(position);
    		// A recycled row already carries its holder in its tag, so the lookups below run only
    		// when a new row is inflated.
    		if(convertView != null)
    			holder = (viewHolder)convertView.getTag();
    		else{
    			convertView = View.inflate(Create_app.this, 
    					R.layout.list_classification_new, null);
    			holder = new viewHolder();
    			holder.name = (TextView)convertView.findViewById(R.id.text);
	    		holder.icon = (ImageView)convertView.findViewById(R.id.image);
	    		holder.arrow = (ImageView)convertView.findViewById(R.id.freccia);
	    		// The arrow is the same on every row, so it is set once when the row is inflated.
	    		holder.arrow.setBackgroundResource(R.drawable.arrow);
	    		convertView.setTag(holder);
    		}
    		holder.name.setText(String.valueOf(item.get("name")));
    		holder.icon.setImageBitmap((Bitmap)item.get("image"));
    		
    		return convertView;
    	}

    	class viewHolder{
    		TextView name;
    		ImageView arrow;
    		ImageView icon;
    	}
		
	}
	
	/**
	 * The Context argument is not used; the task works on the activity's own lists.
	 */
	class async extends AsyncTask<Context, Void, Void> {

		@Override
		protected Void doInBackground(Context... contexts){
			// Runs off the main thread and only fills the lists; no view is touched here.
			getApplications();
			return null;
		}
		
		@Override
		protected void onPostExecute(Void unused) {
			// Runs on the main thread, which FillList needs because it sets the adapter and
			// dismisses the dialog.
			FillList();
			
		}
		
	}

}
