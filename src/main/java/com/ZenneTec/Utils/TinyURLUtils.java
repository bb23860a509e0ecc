/*
 * Asks a URL-shortening service for a short form of an address with one HTTP GET and returns the
 * first line of its answer. Instead of throwing, it returns one of three fixed marker strings.
 */
package com.ZenneTec.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Shortens an address with the TinyURL service. The service's address is the system property
 * tinyurl.service, the public service by default.
 */
public class TinyURLUtils {

	public static final String SERVICE = "http://tinyurl.com/api-create.php";

	/**
	 * The short address, or the failure: IOException (no answer), ClientProtocolProblem (a
	 * malformed address), Problem (an error status or an empty answer).
	 */
	public static String getTinyUrl(String url) {
		try {
			// Built only to reject a malformed address before any request is made.
			new URL(url);
			// The address is form-encoded into the query, so a&b becomes a%26b.
			URL api = new URL(System.getProperty("tinyurl.service", SERVICE) + "?url=" + URLEncoder.encode(url, "UTF-8"));
			HttpURLConnection connection = (HttpURLConnection) api.openConnection();
			try {
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
					return "Problem";
				BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
				String answer = reader.readLine();
				reader.close();
				return answer == null || answer.trim().length() == 0 ? "Problem" : answer.trim();
			} finally {
				// Runs on every path out of the inner try, including the early Problem return.
				connection.disconnect();
			}
		} catch (MalformedURLException e) {
			return "ClientProtocolProblem";
		} catch (IOException e) {
			return "IOException";
		}
	}
}
