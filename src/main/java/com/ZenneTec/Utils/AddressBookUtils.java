/*
 * Static, process-wide state about the last decoded contact, plus the formatter that turns a
 * parsed contact into the pilcrow-joined text that gets saved. Callers set the has flags one by
 * one and read them later, so a flag holds only until something overwrites it. resetValues returns
 * every flag to 0 and drops the bundle.
 */
package com.ZenneTec.Utils;

import android.os.Bundle;

import com.google.zxing.client.result.AddressBookParsedResult;

/**
 * State of the last decoded contact, shared by the result screen and History: which fields it has
 * (1 or 0) and its values for the share action.
 */
public class AddressBookUtils {

	private static int hasName, hasAddress, hasNumber, hasEmail, hasNote, hasOrg;
	private static Bundle valuesBundle;

	public static void setHasName(int value) { hasName = value; }
	public static void setHasAddress(int value) { hasAddress = value; }
	public static void setHasNumber(int value) { hasNumber = value; }
	public static void setHasEmail(int value) { hasEmail = value; }
	public static void setHasNote(int value) { hasNote = value; }
	public static void setHasOrg(int value) { hasOrg = value; }

	public static int hasName() { return hasName; }
	public static int hasAddress() { return hasAddress; }
	public static int hasNumber() { return hasNumber; }
	public static int hasEmail() { return hasEmail; }
	public static int hasNote() { return hasNote; }
	public static int hasOrg() { return hasOrg; }

	public static void setValuesBundle(Bundle bundle) {
		valuesBundle = bundle;
	}

	public static Bundle getValuesBundle() {
		return valuesBundle;
	}

	public static void resetValues() {
		hasName = hasAddress = hasNumber = hasEmail = hasNote = hasOrg = 0;
		valuesBundle = null;
	}

	/**
	 * The contact as saved text: first name, first address, phones, emails, note and organisation,
	 * each only when present, joined by pilcrows, in the order that
	 * HandleAddressBookResult.recreateAddressBook reads them back.
	 */
	public static String createContactResult(AddressBookParsedResult contact) {
		StringBuilder result = new StringBuilder();
		append(result, first(contact.getNames()));
		append(result, first(contact.getAddresses()));
		append(result, join(contact.getPhoneNumbers()));
		append(result, join(contact.getEmails()));
		append(result, contact.getNote());
		append(result, contact.getOrg());
		return result.toString();
	}

	/**
	 * Only the first name and the first address are kept; any further ones are dropped.
	 */
	private static String first(String[] values) {
		return values != null && values.length > 0 ? values[0] : null;
	}

	private static String join(String[] values) {
		// Phones and emails keep every entry, joined by commas, so two numbers 123 and 456 give
		// 123,456.
		return values != null && values.length > 0 ? String.join(",", values) : null;
	}

	/**
	 * An absent field leaves no empty slot, so a reader must use the has flags to know which
	 * fields are present; a contact with only a name N and an email E gives N¶E.
	 */
	private static void append(StringBuilder result, String field) {
		if (field == null)
			return;
		if (result.length() > 0)
			result.append('\u00b6');
		result.append(field);
	}
}
