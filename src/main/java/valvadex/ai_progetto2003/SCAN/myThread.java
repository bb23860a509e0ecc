/*
 * Stores one scan record off the UI thread: the constructor copies the text, details, type string
 * and int flags and creates a Database for the given context, and run opens it, inserts the
 * record, calls fetchProducts and closes it.
 */
package valvadex.ai_progetto2003.SCAN;

import android.content.Context;

class myThread extends Thread {

	private String text;
	private String details;
	private String types;
	private int hasName;
	private int hasAddress;
	private int hasNumber;
	private int hasEmail;
	private int hasNote;
	private int hasOrg;
	private int hasTitle;
	private int hasDescription;
	private int hasLocation;
	private int calType;
	private Database database;

	public myThread(Context context,String text,String details,String types,int hasName,
			int hasAddress,int hasNumber,int hasEmail, int hasNote,
			int hasOrg,int hasTitle,int hasDescription,int hasLocation,int calType) {

		this.text=text;
		this.details = details;
		this.types = types;
		database = new Database(context);
		
		this.hasName=hasName;
		this.hasAddress=hasAddress;
		this.hasNumber=hasNumber;
		this.hasEmail=hasEmail;
		this.hasNote=hasNote;
		this.hasOrg=hasOrg;
		this.hasTitle=hasTitle;
		this.hasDescription=hasDescription;
		this.hasLocation=hasLocation;
		this.calType = calType;
	}

	
	/**
	 * Calling start() runs this on a new thread; calling run() directly would do the database work
	 * on the caller's thread.
	 */
	@Override
	public void run() {

		// store the scan in the database
		database.open();
		database.insert(text, details,types,hasName, hasAddress, hasNumber, hasEmail, hasNote, hasOrg, hasTitle, hasDescription, hasLocation,calType);
		database.fetchProducts();
		database.close();
	}
	

}
