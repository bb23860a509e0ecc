/*
 * Checks HandleDecode for each content type along the full path: the text is drawn as a QR or
 * EAN-13 PNG, shared to Decode, and the result intent Decode starts opens the screen. Titles,
 * action labels and started intents are compared through describe, which flattens an intent into
 * one line. The tests also check the share button's code dialog and custom search, the History
 * popup's replay of the same actions, and the country domains the search sites use.
 */
package valvadex.ai_progetto2003.SCAN;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ZenneTec.Camera.LocaleManager;
import com.ZenneTec.Decode.Decode;
import com.google.zxing.BarcodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** The result screen per type, its share button, and the same scans from History. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultTest {

	private static final String CARD = "MECARD:N:Mario Rossi;ADR:Via Roma 1;TEL:0612345;TEL:069876;EMAIL:mario@example.com;NOTE:Friend;ORG:Acme;;";
	private static final String MEETING = "BEGIN:VEVENT\r\nSUMMARY:Meeting\r\nDTSTART:20250310T093000Z\r\nDTEND:20250310T110000Z\r\nLOCATION:Room 4\r\nDESCRIPTION:Plans\r\nEND:VEVENT";
	private static final String GEO = "geo:45.4642,9.19";
	/**
	 * These extras are the ones describe prints, in this order; extras not listed stay out of
	 * every comparison.
	 */
	private static final String[] KEYS = { "url", "name", "postal", "phone", "secondary_phone", "email", "notes", "company",
			"title", "description", "beginTime", "endTime", "eventLocation", "latitude", "longitude", Intent.EXTRA_EMAIL, Intent.EXTRA_INTENT };

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void eachTypeShowsItsTitleButtonAndAction() throws Exception {
		String[][] cases = {
				{ CARD, "Contact found", "Add contact", "INSERT vnd.android.cursor.dir/contact name=Mario Rossi postal=Via Roma 1 phone=0612345 secondary_phone=069876 email=mario@example.com notes=Friend company=Acme" },
				{ MEETING, "Event found", "Add event", "EDIT vnd.android.cursor.item/event title=Meeting description=Plans beginTime=1741599000000 endTime=1741604400000 eventLocation=Room 4" },
				{ GEO, "Location found", "See on the map", ".Map latitude=45.4642 longitude=9.19" },
				{ "tel:+390612345", "Phone number found", "Dial", "VIEW tel:+390612345" },
				{ "mailto:anna@example.com", "E-mail address found", "Send e-mail", "SEND plain/text android.intent.extra.EMAIL=[anna@example.com]" },
				{ "http://example.com/page", "Address found", "Open the page", ".WebViewResult url=http://example.com/page" },
				{ "http://youtu.be/xyz", "Address found", "Open the page", "VIEW http://youtu.be/xyz" },
				{ "market://search?q=scanner", "Store link found", "Open the store", "CHOOSER android.intent.extra.INTENT=VIEW market://search?q=scanner" },
				{ "4006381333931", "Product found", "Search the product", ".WebViewResult url=http://www.google.com/m/products?q=4006381333931&source=zxing" },
				{ "9780306406157", "Book found", "Search the book", ".WebViewResult url=http://books.google.com/books?vid=isbn9780306406157" },
				{ "Fish & Chips #1", "Text found", "Search on the web", ".WebViewResult url=http://www.google.it/search?q=Fish%20%26%20Chips%20%231" },
				{ "WIFI:S:Home;T:WPA;P:secret;;", "This type of content is not handled", "", "hidden" } };
		// Each case gives the code text, the title, the button label, and the described intent, or
		// "hidden" when the button is not visible. The code text doubles as the assertion message,
		// so a failure names its case.
		for (String[] c : cases) {
			HandleDecode screen = open(decoded(c[0]));
			Button action = (Button) screen.findViewById(R.id.custom);
			assertEquals(c[0], c[1], ((TextView) screen.findViewById(R.id.titolol)).getText().toString());
			assertEquals(c[0], c[2], action.getText().toString());
			action.performClick();
			assertEquals(c[0], c[3], action.getVisibility() == View.VISIBLE ? describe(Host.next(screen)) : "hidden");
		}
	}

	@Test
	public void shareButtonShowsContactAndLocationCodesAndSearchesProducts() throws Exception {
		share(open(decoded(CARD)));
		// The shared contact code keeps the name, address, phones and e-mail, and drops the note
		// and company.
		assertEquals("MECARD:N:Mario Rossi;ADR:Via Roma 1;TEL:0612345;TEL:069876;EMAIL:mario@example.com;;", Host.shownCode());
		share(open(decoded(GEO)));
		assertEquals(GEO, Host.shownCode());
		// a product's second button is the custom search, set in the settings
		Intent product = decoded("4006381333931");
		share(open(product));
		// Without customUrl, the second button shows the noCustomUrl alert. Once the preference is
		// committed, the same intent's screen opens WebViewResult with %s replaced by the product
		// number.
		assertEquals(app.getString(R.string.noCustomUrl), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("customUrl", "https://shop.example/find?code=%s").commit();
		HandleDecode screen = share(open(product));
		assertEquals(".WebViewResult url=https://shop.example/find?code=4006381333931", describe(Host.next(screen)));
	}

	@Test
	public void historyGivesTheSameContactEventTimesAndPosition() throws Exception {
		// a contact without address and phone, a timed event, an all-day event (local midnights), a position
		String[] codes = { "MECARD:N:Anna Bianchi;EMAIL:anna@example.com;NOTE:Met at work;;", MEETING,
				"BEGIN:VEVENT\r\nSUMMARY:Fair\r\nDTSTART:20250310T000000\r\nDTEND:20250312T000000\r\nEND:VEVENT", GEO };
		// Each code's action from the result screen is recorded, to compare with the one the
		// History popup starts.
		String[] actions = new String[codes.length];
		for (int i = 0; i < codes.length; i++) {
			HandleDecode screen = open(decoded(codes[i]));
			screen.findViewById(R.id.custom).performClick();
			actions[i] = describe(Host.next(screen));
		}
		// HandleDecode saves on its own thread, so the test waits until all four rows exist.
		Host.idleUntil(() -> Host.saved(app) == codes.length);
		Tab tab = Host.startTab();
		tab.getSupportActionBar().setSelectedNavigationItem(2);
		Host.idle();
		ListView list = (ListView) tab.findViewById(R.id.listhistory);
		Intent fromHistory = null;
		for (int i = 0; i < codes.length; i++) {
			// History lists newest first, so code i sits at row length-1-i, and popup entry 2
			// replays its action. The last pass leaves the position's Map intent in fromHistory.
			Host.tap(list, codes.length - 1 - i, 2);
			fromHistory = Host.next(tab);
			assertEquals(codes[i], actions[i], describe(fromHistory));
		}
		// the map itself is the device's: Map hands it the position
		Map map = Robolectric.buildActivity(Map.class, fromHistory).setup().get();
		assertEquals("VIEW geo:45.4642,9.19", describe(Host.next(map)));
		// Row 0 is the newest scan, the position, and entry 1 shows its code.
		Host.tap(list, 0, 1);
		assertEquals(GEO, Host.shownCode());
	}

	@Test
	public void searchSitesTakeTheCountryDomain() {
		// Each case pairs a resource qualifier with the top-level domain expected for both product
		// and book search; en-rIN gets plain com.
		String[][] cases = { { "en-rGB", "co.uk" }, { "it-rIT", "it" }, { "pt-rBR", "com.br" }, { "en-rIN", "com" } };
		for (String[] c : cases) {
			RuntimeEnvironment.setQualifiers(c[0]);
			assertEquals(c[0], c[1], LocaleManager.getProductSearchCountryTLD(app));
			assertEquals(c[0], c[1], LocaleManager.getBookSearchCountryTLD(app));
		}
	}

	/** The result screen's intent, as Decode starts it for an image of the code shared by another app. */
	private Intent decoded(String text) throws Exception {
		// A 13-digit text is drawn as a 300x120 EAN-13 code, and any other text as a 300x300 QR
		// code.
		boolean ean = text.matches("\\d{13}");
		Intent share = new Intent(app, Decode.class).setAction(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM,
				Uri.fromFile(Host.png(Host.code(text, ean ? BarcodeFormat.EAN_13 : BarcodeFormat.QR_CODE, 300, ean ? 120 : 300), "code")));
		Decode decode = Robolectric.buildActivity(Decode.class, share).setup().get();
		Intent[] started = new Intent[1];
		// The array keeps the intent the lambda pops from the started-activity queue.
		Host.idleUntil(() -> (started[0] = Host.next(decode)) != null);
		return started[0];
	}

	private static HandleDecode open(Intent intent) {
		return Robolectric.buildActivity(HandleDecode.class, intent).setup().get();
	}

	private static HandleDecode share(HandleDecode screen) {
		screen.findViewById(R.id.share).performClick();
		Host.idle();
		return screen;
	}

	private static String describe(Intent i) {
		if (i == null)
			return "none";
		// The line starts with the short component class name, or else the action without its
		// android.intent.action prefix. Data, type and the listed extras follow. Nested intents
		// are described recursively, string arrays print as lists, and a null intent gives "none".
		String s = i.getComponent() != null ? i.getComponent().getShortClassName() : i.getAction().replace("android.intent.action.", "");
		if (i.getData() != null)
			s += " " + i.getData();
		if (i.getType() != null)
			s += " " + i.getType();
		for (String key : KEYS) {
			Object value = i.getExtras() == null ? null : i.getExtras().get(key);
			if (value instanceof Intent)
				value = describe((Intent) value);
			if (value instanceof String[])
				value = Arrays.toString((String[]) value);
			if (value != null)
				s += " " + key + "=" + value;
		}
		return s;
	}
}
