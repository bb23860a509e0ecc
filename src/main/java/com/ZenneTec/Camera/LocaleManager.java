/*
 * Maps the country of the current configuration's locale to the domain ending used for book and
 * product searches. It uses a fixed table of twelve countries and falls back to com; both public
 * methods return the same value.
 */
package com.ZenneTec.Camera;

import android.content.Context;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The ending of the search sites' domain for the device's country; com where there is none.
 */
public final class LocaleManager {

	private static final Map<String, String> COUNTRY_TLD = new HashMap<String, String>();
	static {
		String[][] table = { { "IT", "it" }, { "DE", "de" }, { "FR", "fr" }, { "ES", "es" },
				{ "GB", "co.uk" }, { "JP", "co.jp" }, { "CA", "ca" }, { "AU", "com.au" },
				{ "NL", "nl" }, { "CH", "ch" }, { "AT", "at" }, { "BR", "com.br" } };
		for (String[] row : table)
			COUNTRY_TLD.put(row[0], row[1]);
	}

	private LocaleManager() {
	}

	public static String getBookSearchCountryTLD(Context context) {
		return getCountryTLD(context);
	}

	public static String getProductSearchCountryTLD(Context context) {
		return getCountryTLD(context);
	}

	private static String getCountryTLD(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		// getCountry gives the two-letter code, so GB gives co.uk, while a country missing from
		// the table, such as US, gives null here and therefore com.
		String tld = COUNTRY_TLD.get(locale.getCountry());
		return tld == null ? "com" : tld;
	}
}
