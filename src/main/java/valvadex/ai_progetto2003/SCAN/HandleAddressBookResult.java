/*
 * Turns a decoded contact into an insert-contact Intent, either from the parsed arrays of a fresh
 * scan (handleResult) or from a stored history string (handleHistoryResult). Each path fills two
 * things side by side: the Intent's extras, keyed with Contacts.Intents.Insert, and a Bundle keyed
 * with ContactsContract.Intents.Insert that goes to AddressBookUtils.setValuesBundle. handleResult
 * also records a 0/1 presence flag per field in AddressBookUtils. handleHistoryResult takes the
 * same kind of flags back as arguments, to tell which ¶-separated tokens a stored string holds.
 * The history path shares the historyIntent field between handleHistoryResult and
 * recreateAddressBook, so the field must be assigned before the recreation runs.
 */
package valvadex.ai_progetto2003.SCAN;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ZenneTec.Utils.AddressBookUtils;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class HandleAddressBookResult {

	/**
	 * Supplies string resources; the three views below are set only by the four-argument
	 * constructor.
	 */
	private Activity app;
	private Button customAction;
	private Button shareAction;
	private TextView title;
	/**
	 * Intent being built by handleHistoryResult; recreateAddressBook writes its extras straight
	 * into it.
	 */
	private Intent historyIntent;
	
	public HandleAddressBookResult(Activity app, TextView title, Button customAction, Button shareAction){
		this.title = title;
		this.customAction = customAction;
		this.shareAction = shareAction;
		this.app = app;
	}

	/**
	 * Leaves the title and both buttons null, so an instance built this way can only use
	 * handleHistoryResult. handleResult needs the four-argument constructor.
	 */
	public HandleAddressBookResult(Activity app){
		this.app = app;
	}

	/**
	 * Only element 0 of names and address is used; phones and emails keep up to three entries
	 * each. A null array leaves both the extras and the matching AddressBookUtils flag untouched.
	 * An empty array puts an empty string on the intent and sets the flag to 0, without adding
	 * anything to the bundle.
	 */
	public Intent handleResult(String rawResult, String address[], String names[], String phones[], String emails[], String notes, String organization){
		customAction.setText(app.getResources().getString(R.string.addContact));

		Bundle bundle = new Bundle();


		Intent intent = new Intent(Contacts.Intents.Insert.ACTION);
		intent.setType("vnd.android.cursor.dir/contact");


		if(names != null){
			if(names.length > 0){
				intent.putExtra(Contacts.Intents.Insert.NAME, names[0]);
				bundle.putString(ContactsContract.Intents.Insert.NAME, names[0]);
				AddressBookUtils.setHasName(1);
			}else{
				intent.putExtra(Contacts.Intents.Insert.NAME, "");
				AddressBookUtils.setHasName(0);
			}
		}

		if(address != null){
			if(address.length > 0){
				intent.putExtra(Contacts.Intents.Insert.POSTAL, address[0]);
				bundle.putString(ContactsContract.Intents.Insert.POSTAL, address[0]);
				AddressBookUtils.setHasAddress(1);
			}else{
				intent.putExtra(Contacts.Intents.Insert.POSTAL, "");
				AddressBookUtils.setHasAddress(0);
			}
		}

		if(phones != null){
			if(phones.length > 0){
				AddressBookUtils.setHasNumber(1);
				// The length picks how many numbers go out: 1 fills PHONE, 2 adds SECONDARY_PHONE
				// and 3 adds TERTIARY_PHONE. With four or more, the default branch keeps the first
				// three and drops the rest, so five numbers yield phones[0] to phones[2].
				switch(phones.length){
				case 1: intent.putExtra(Contacts.Intents.Insert.PHONE, phones[0]);
				bundle.putString(ContactsContract.Intents.Insert.PHONE, phones[0]);
				break;
				case 2: intent.putExtra(Contacts.Intents.Insert.PHONE, phones[0]);
				bundle.putString(ContactsContract.Intents.Insert.PHONE, phones[0]);
				intent.putExtra(Contacts.Intents.Insert.SECONDARY_PHONE, phones[1]);
				bundle.putString(ContactsContract.Intents.Insert.SECONDARY_PHONE, phones[1]);
				break;
				case 3: intent.putExtra(Contacts.Intents.Insert.PHONE, phones[0]);
				bundle.putString(ContactsContract.Intents.Insert.PHONE, phones[0]);
				intent.putExtra(Contacts.Intents.Insert.SECONDARY_PHONE, phones[1]);
				bundle.putString(ContactsContract.Intents.Insert.SECONDARY_PHONE, phones[1]);
				intent.putExtra(Contacts.Intents.Insert.TERTIARY_PHONE, phones[2]);
				bundle.putString(ContactsContract.Intents.Insert.TERTIARY_PHONE, phones[2]);
				break;
				default:
					if(phones.length > 0){
						intent.putExtra(Contacts.Intents.Insert.PHONE, phones[0]);
						bundle.putString(ContactsContract.Intents.Insert.PHONE, phones[0]);
						intent.putExtra(Contacts.Intents.Insert.SECONDARY_PHONE, phones[1]);
						bundle.putString(ContactsContract.Intents.Insert.SECONDARY_PHONE, phones[1]);
						intent.putExtra(Contacts.Intents.Insert.TERTIARY_PHONE, phones[2]);
						bundle.putString(ContactsContract.Intents.Insert.TERTIARY_PHONE, phones[2]);
					}
				break;
				}    		
			}else{
				intent.putExtra(Contacts.Intents.Insert.PHONE, "");
				AddressBookUtils.setHasNumber(0);
			}
		}

		if(emails != null){
			if(emails.length > 0){
				AddressBookUtils.setHasEmail(1);
				// Same scheme as phones: EMAIL, SECONDARY_EMAIL and TERTIARY_EMAIL, with anything
				// past the third address dropped.
				switch(emails.length){
				case 1: intent.putExtra(Contacts.Intents.Insert.EMAIL, emails[0]);
				bundle.putString(ContactsContract.Intents.Insert.EMAIL, emails[0]);
				break;
				case 2: intent.putExtra(Contacts.Intents.Insert.EMAIL, emails[0]);
				bundle.putString(ContactsContract.Intents.Insert.EMAIL, emails[0]);
				intent.putExtra(Contacts.Intents.Insert.SECONDARY_EMAIL, emails[1]);
				bundle.putString(ContactsContract.Intents.Insert.SECONDARY_EMAIL, emails[1]);
				break;
				case 3: intent.putExtra(Contacts.Intents.Insert.EMAIL, emails[0]);
				bundle.putString(ContactsContract.Intents.Insert.EMAIL, emails[0]);
				intent.putExtra(Contacts.Intents.Insert.SECONDARY_EMAIL, emails[1]);
				bundle.putString(ContactsContract.Intents.Insert.SECONDARY_EMAIL, emails[1]);
				intent.putExtra(Contacts.Intents.Insert.TERTIARY_EMAIL, emails[2]);
				bundle.putString(ContactsContract.Intents.Insert.TERTIARY_EMAIL, emails[2]);
				break;
				default:
					if(emails.length > 0){
						intent.putExtra(Contacts.Intents.Insert.EMAIL, emails[0]);
						bundle.putString(ContactsContract.Intents.Insert.EMAIL, emails[0]);
						intent.putExtra(Contacts.Intents.Insert.SECONDARY_EMAIL, emails[1]);
						bundle.putString(ContactsContract.Intents.Insert.SECONDARY_EMAIL, emails[1]);
						intent.putExtra(Contacts.Intents.Insert.TERTIARY_EMAIL, emails[2]);
						bundle.putString(ContactsContract.Intents.Insert.TERTIARY_EMAIL, emails[2]);
					}
				break;
				}
			}else{
				intent.putExtra(Contacts.Intents.Insert.EMAIL, "");
				AddressBookUtils.setHasEmail(0);
			}
		}

		// Notes and organization go only on the intent here, not into the bundle; their flags are
		// 1 for any non-null string, including an empty one.
		if(notes != null){
			AddressBookUtils.setHasNote(1);
			intent.putExtra(Contacts.Intents.Insert.NOTES, notes);
		}else{
			AddressBookUtils.setHasNote(0);
		}

		if(organization != null){
			AddressBookUtils.setHasOrg(1);
			intent.putExtra(Contacts.Intents.Insert.COMPANY, organization);
		}else{
			AddressBookUtils.setHasOrg(0);
		}



		// Both buttons become visible whatever fields were present, so a contact with no fields
		// still offers the add and share actions.
		customAction.setVisibility(View.VISIBLE);
		shareAction.setVisibility(View.VISIBLE);
		title.setText(app.getResources().getString(R.string.result_address_book));

		AddressBookUtils.setValuesBundle(bundle);

		return  intent;
	}


	/**
	 * rawResult is the stored ¶-joined contact string; each has* argument is 1 when that field is
	 * present, and any other value means absent. This method touches no views and sets no
	 * AddressBookUtils flags, so it works with the one-argument constructor.
	 */
	public Intent handleHistoryResult(String rawResult,int hasName,int hasAddress,int hasNumbers,int hasEmail,int hasNote,int hasOrg){
		Intent intent = new Intent (ContactsContract.Intents.Insert.ACTION);
		// Must be assigned before recreateAddressBook runs, since that method puts every extra
		// onto historyIntent; the returned intent is this same object.
		historyIntent = intent;
		intent.setType("vnd.android.cursor.dir/contact");

		Bundle b = recreateAddressBook(rawResult, hasName, hasAddress, hasNumbers, hasEmail, hasNote, hasOrg);
		AddressBookUtils.setValuesBundle(b);

		return intent;
	}





	/**
	 * Reads fields in the fixed order name, address, phones, emails, note, organization, taking
	 * one token for each field whose flag is 1. Example: ris "Ann¶Main St¶123,456" with hasName,
	 * hasAddress and hasNumbers set gives name Ann, address Main St, and 123 and 456 as PHONE and
	 * SECONDARY_PHONE. If the tokens run out, later fields stay null and are skipped.
	 */
	private Bundle recreateAddressBook(String ris, int hasName, int hasAddress, int hasNumbers, int hasEmail, int hasNote, int hasOrg){
		String name = null;
		String address = null;
		String phones = null;
		String emails = null;
		String notes = null;
		String organization = null;

		Log.d("",ris);

		ArrayList<String>  numbers = new ArrayList<String>();
		ArrayList<String> emailsTokens = new ArrayList<String>();

		// StringTokenizer drops empty tokens, so two adjacent ¶ marks count as one, and an empty
		// field shifts every later value into the wrong slot.
		StringTokenizer st = new StringTokenizer(ris, "\u00b6");

		if(hasName == 1){
			if(st.hasMoreTokens())
				name = st.nextToken();
		}
		if(hasAddress == 1){
			if(st.hasMoreTokens())
				address = st.nextToken();
		}
		if(hasNumbers == 1){
			if(st.hasMoreTokens()){
				phones = st.nextToken();
				Log.d("",phones);
			}
		}
		if(hasEmail == 1){
			if(st.hasMoreTokens())
				emails = st.nextToken();
		}
		if(hasNote == 1){
			if(st.hasMoreTokens())
				notes = st.nextToken();
		}
		if(hasOrg == 1){
			if(st.hasMoreTokens())
				organization = st.nextToken();
		}

		// Phones and emails are each stored as one comma-joined token; splitting again restores
		// the separate entries, and a comma inside a value splits it too.
		if(phones != null){
			StringTokenizer tokenPhones = new StringTokenizer(phones,",");
			int count = tokenPhones.countTokens();
			for(int i=0;i<count;i++){
				String phone = tokenPhones.nextToken();
				numbers.add(phone);
			}
		}

		if(emails != null){
			StringTokenizer tokenEmails = new StringTokenizer(emails,",");
			int count = tokenEmails.countTokens();
			for(int i=0;i<count;i++){
				String emailTmp = tokenEmails.nextToken();
				emailsTokens.add(emailTmp);
			}
		}

		Bundle b = new Bundle();

		if(name != null){
			b.putString(ContactsContract.Intents.Insert.NAME, name);
			historyIntent.putExtra(Contacts.Intents.Insert.NAME, name);
		}

		if(address != null){
			b.putString(ContactsContract.Intents.Insert.POSTAL, address);
			historyIntent.putExtra(Contacts.Intents.Insert.POSTAL, address);
		}

		// Same one-to-three mapping as handleResult: a list of four or more keeps its first three
		// entries, and each value goes to both historyIntent and the bundle.
		if(numbers != null && numbers.size()>0){
			switch(numbers.size()){
			case 1: historyIntent.putExtra(Contacts.Intents.Insert.PHONE, numbers.get(0));
			b.putString(ContactsContract.Intents.Insert.PHONE, numbers.get(0));
			break;
			case 2: historyIntent.putExtra(Contacts.Intents.Insert.PHONE, numbers.get(0));
			b.putString(ContactsContract.Intents.Insert.PHONE, numbers.get(0));
			historyIntent.putExtra(Contacts.Intents.Insert.SECONDARY_PHONE, numbers.get(1));
			b.putString(ContactsContract.Intents.Insert.SECONDARY_PHONE, numbers.get(1));
			break;
			case 3: historyIntent.putExtra(Contacts.Intents.Insert.PHONE, numbers.get(0));
			b.putString(ContactsContract.Intents.Insert.PHONE, numbers.get(0));
			historyIntent.putExtra(Contacts.Intents.Insert.SECONDARY_PHONE, numbers.get(1));
			b.putString(ContactsContract.Intents.Insert.SECONDARY_PHONE, numbers.get(1));
			historyIntent.putExtra(Contacts.Intents.Insert.TERTIARY_PHONE, numbers.get(2));
			b.putString(ContactsContract.Intents.Insert.TERTIARY_PHONE, numbers.get(2));
			break;
			default: 
				if(numbers.size()>0){
					historyIntent.putExtra(Contacts.Intents.Insert.PHONE, numbers.get(0));
					b.putString(ContactsContract.Intents.Insert.PHONE, numbers.get(0));
					historyIntent.putExtra(Contacts.Intents.Insert.SECONDARY_PHONE, numbers.get(1));
					b.putString(ContactsContract.Intents.Insert.SECONDARY_PHONE, numbers.get(1));
					historyIntent.putExtra(Contacts.Intents.Insert.TERTIARY_PHONE, numbers.get(2));
					b.putString(ContactsContract.Intents.Insert.TERTIARY_PHONE, numbers.get(2));
				}
			break;
			}
		}

		if(emailsTokens != null && emailsTokens.size()>0){
			switch(emailsTokens.size()){
			case 1: historyIntent.putExtra(Contacts.Intents.Insert.EMAIL, emailsTokens.get(0));
			b.putString(ContactsContract.Intents.Insert.EMAIL, emailsTokens.get(0));
			break;
			case 2: historyIntent.putExtra(Contacts.Intents.Insert.EMAIL, emailsTokens.get(0));
			b.putString(ContactsContract.Intents.Insert.EMAIL, emailsTokens.get(0));
			historyIntent.putExtra(Contacts.Intents.Insert.SECONDARY_EMAIL, emailsTokens.get(1));
			b.putString(ContactsContract.Intents.Insert.SECONDARY_EMAIL, emailsTokens.get(1));
			break;
			case 3: historyIntent.putExtra(Contacts.Intents.Insert.EMAIL, emailsTokens.get(0));
			b.putString(ContactsContract.Intents.Insert.EMAIL, emailsTokens.get(0));
			historyIntent.putExtra(Contacts.Intents.Insert.SECONDARY_EMAIL, emailsTokens.get(1));
			b.putString(ContactsContract.Intents.Insert.SECONDARY_EMAIL, emailsTokens.get(1));
			historyIntent.putExtra(Contacts.Intents.Insert.TERTIARY_EMAIL, emailsTokens.get(2));
			b.putString(ContactsContract.Intents.Insert.TERTIARY_EMAIL, emailsTokens.get(2));
			break;
			default:
				if(emailsTokens.size()>0){
					historyIntent.putExtra(Contacts.Intents.Insert.EMAIL, emailsTokens.get(0));
					b.putString(ContactsContract.Intents.Insert.EMAIL, emailsTokens.get(0));
					historyIntent.putExtra(Contacts.Intents.Insert.SECONDARY_EMAIL, emailsTokens.get(1));
					b.putString(ContactsContract.Intents.Insert.SECONDARY_EMAIL, emailsTokens.get(1));
					historyIntent.putExtra(Contacts.Intents.Insert.TERTIARY_EMAIL, emailsTokens.get(2));
					b.putString(ContactsContract.Intents.Insert.TERTIARY_EMAIL, emailsTokens.get(2));
				}
			break;
			}
		}

		// Unlike in handleResult, notes and organization are also put into the bundle here.
		if(notes != null){
			historyIntent.putExtra(Contacts.Intents.Insert.NOTES, notes);
			b.putString(ContactsContract.Intents.Insert.NOTES, notes);
		}

		if(organization != null){
			historyIntent.putExtra(Contacts.Intents.Insert.COMPANY, organization);
			b.putString(ContactsContract.Intents.Insert.COMPANY, organization);
		}

		return b;
	}


}
