/*
 * Robolectric tests of the Create tab. click starts Tab, selects tab 1 and taps a list row; open
 * builds the screen from the intent that row started; encode taps a button and returns the text of
 * the code dialog that follows. Rows 0 to 8 are contact, phone, URL, mail, app, location, free
 * text, bookmark and calendar. Contacts, calendars and bookmarks are served by Rows from a static
 * map filled per test. The URL shortener is a local TinyUrlServer reached through the
 * tinyurl.service property, and place names are geocoded by Places. tearDown undoes all of this
 * and fails the test if another thread crashed.
 */
package valvadex.ai_progetto2003.SCAN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ZenneTec.Encode.Create_Bookmarks;
import com.ZenneTec.Encode.Create_Url;
import com.ZenneTec.Encode.Create_app;
import com.ZenneTec.Encode.Create_calendar;
import com.ZenneTec.Encode.Create_gps;
import com.ZenneTec.Encode.Create_mail;
import com.ZenneTec.Encode.Create_phone;
import com.ZenneTec.Encode.FreeText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import tinyurl.TinyUrlServer;

/** The Create tab: each row from the tab to the QR code it shows, then its refusals. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateTest {

	/**
	 * Set by click; the screens it starts are read from it with Host.next.
	 */
	private Tab tab;
	private TinyUrlServer tiny;
	private Thread.UncaughtExceptionHandler reporter;
	/**
	 * Written by the thread that crashed and read on the test thread, hence volatile.
	 */
	private volatile Throwable crash;

	/** A crash off the main thread fails the test (the app's crash reporter would only send it). */
	@Before
	public void catchCrashes() {
		reporter = Thread.getDefaultUncaughtExceptionHandler();
		// Replaces the handler for every thread, and only the last crash is kept.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash = e);
	}

	@After
	public void tearDown() {
		Thread.setDefaultUncaughtExceptionHandler(reporter);
		System.clearProperty("tinyurl.service");
		if (tiny != null)
			tiny.stop();
		// tables is static and outlives each test, so without this the rows from one test would
		// answer queries in the next.
		Rows.tables.clear();
		// Thrown last, after the handler, the property and the server are restored, so a failure
		// here leaves nothing behind.
		if (crash != null)
			throw new AssertionError("crashed off the main thread", crash);
	}

	@Test
	public void contactRowShowsThePickedContactAsMecard() throws Exception {
		Rows.put("com.android.contacts/contacts/7", new String[] { "_id", "display_name", "has_phone_number" },
				new Object[] { "7", "Mario Rossi", "1" });
		// The row for contact 8 must be skipped by the contact_id selection, which leaves the two
		// numbers of contact 7 in their order.
		Rows.put("com.android.contacts/data/phones", new String[] { "contact_id", "data1" },
				new Object[] { "7", "+39 02 1234" }, new Object[] { "8", "000" }, new Object[] { "7", "333 5555" });
		Rows.put("com.android.contacts/data/emails", new String[] { "contact_id", "data1" },
				new Object[] { "7", "mario@example.com" });
		Rows.put("com.android.contacts/data/postals", new String[] { "contact_id", "data1" },
				new Object[] { "7", "Via Po 12, 10123 Torino" });
		Rows.serve("com.android.contacts");
		click(0);
		Intent pick = Host.next(tab);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(tab).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://com.android.contacts/contacts/7")));
		Host.idleUntil(CreateTest::codeShown);
		// The comma inside the address comes out escaped as a backslash and a comma, and ADR comes
		// before the TEL fields.
		assertEquals("MECARD:N:Mario Rossi;ADR:Via Po 12\\, 10123 Torino;TEL:+39 02 1234;TEL:333 5555;EMAIL:mario@example.com;;",
				Host.shownCode());
	}

	@Test
	public void phoneAndFreeTextRowsShowWhatIsTyped() throws Exception {
		// The phone number gets a tel: prefix, while free text is encoded exactly as typed.
		assertEquals("tel:+39 02 1234", type(open(1, Create_phone.class), R.id.edittext, "+39 02 1234", R.id.encode));
		assertEquals("Hello, QR", type(open(6, FreeText.class), R.id.edittext, "Hello, QR", R.id.encode));
	}

	@Test
	public void urlRowShowsTheAddressOrItsTinyUrlThatRedirectsToIt() throws Exception {
		// Port 0 lets the server take any free port, and its address then reaches the app through
		// the system property.
		tiny = new TinyUrlServer(0);
		System.setProperty("tinyurl.service", tiny.getServiceAddress());
		String url = "http://example.com/find?q=qr+code&lang=it#top";
		Activity screen = open(2, Create_Url.class);
		assertEquals(url, type(screen, R.id.editurl, url, R.id.encode));
		// The same screen is reused: the field is retyped, and the second button asks the local
		// server for a short address.
		String shortUrl = type(screen, R.id.editurl, url, R.id.encodeTiny);
		assertTrue(shortUrl, shortUrl.startsWith("http://127.0.0.1:"));
		HttpURLConnection c = (HttpURLConnection) new URL(shortUrl).openConnection();
		// Redirects are not followed, so the 301 and its Location header can be checked directly.
		c.setInstanceFollowRedirects(false);
		assertEquals(301, c.getResponseCode());
		assertEquals(url, c.getHeaderField("Location"));
		c.disconnect();
		// left while it shortens, the screen comes back without the wait dialog
		ActivityController<Create_Url> away = Robolectric.buildActivity(Create_Url.class).setup();
		((EditText) away.get().findViewById(R.id.editurl)).setText(url);
		away.get().findViewById(R.id.encodeTiny).performClick();
		// The tap shows the wait dialog at once, so it is captured before leaving and checked
		// after coming back.
		Dialog wait = ShadowDialog.getLatestDialog();
		away.pause().stop();
		// Waits for the code dialog, a different latest dialog, to appear while the screen is
		// stopped.
		Host.idleUntil(() -> ShadowDialog.getLatestDialog() != wait && codeShown());
		away.restart().resume();
		assertFalse(wait.isShowing());
	}

	@Test
	public void mailRowShowsTheAddressPickedFromAContact() throws Exception {
		// has_phone_number is 0 here, and only e-mail rows exist for this contact.
		Rows.put("com.android.contacts/contacts/7", new String[] { "_id", "display_name", "has_phone_number" },
				new Object[] { "7", "Mario Rossi", "0" });
		Rows.put("com.android.contacts/data/emails", new String[] { "contact_id", "data1" },
				new Object[] { "7", "mario@example.com" }, new Object[] { "7", "rossi@example.org" });
		Rows.serve("com.android.contacts");
		Activity screen = open(3, Create_mail.class);
		screen.findViewById(R.id.pick).performClick();
		// The picker may be started after the click returns, so the test waits for it.
		Host.idleUntil(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
		Intent pick = Host.next(screen);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://com.android.contacts/contacts/7")));
		// Row 1 of the address list is the second e-mail, which the mailto must carry.
		pickRow(1);
		assertEquals("mailto:rossi@example.org", encode(screen, R.id.encode));
	}

	@Test
	public void appRowShowsThePackageOfTheTappedApp() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ActivityInfo activity = new ActivityInfo();
		activity.name = "org.example.notes.Main";
		activity.packageName = "org.example.notes";
		activity.exported = true;
		PackageInfo info = new PackageInfo();
		info.packageName = activity.packageName;
		info.applicationInfo = activity.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = activity.packageName;
		info.applicationInfo.nonLocalizedLabel = "Notes";
		// Resource id 1 is matched by addDrawableResolution below, which gives the package an
		// adaptive icon.
		info.applicationInfo.icon = 1;
		info.activities = new ActivityInfo[] { activity };
		shadowOf(context.getPackageManager()).installPackage(info);
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = activity;
		// Registers Notes as an answer to the MAIN and LAUNCHER intent query.
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
		GradientDrawable foreground = new GradientDrawable();
		// Gives the foreground an intrinsic size of 108 by 108.
		foreground.setSize(108, 108);
		shadowOf(context.getPackageManager()).addDrawableResolution(activity.packageName, 1,
				new AdaptiveIconDrawable(new ColorDrawable(0xFF3366CC), foreground));
		Activity screen = open(4, Create_app.class);
		ListView apps = (ListView) screen.findViewById(R.id.list_app);
		Host.idleUntil(() -> apps.getAdapter() != null);
		// Rows are maps with a name key, and Notes is found by name so the test does not depend on
		// where it sorts.
		int row = rowNamed(apps, "Notes");
		apps.performItemClick(null, row, row);
		Host.idle();
		assertEquals("org.example.notes", Host.shownCode());

		// the app icon goes back to Tab, on the Create tab
		Host.tapHome(screen);
		Tab again = Robolectric.buildActivity(Tab.class, Host.next(screen)).setup().get();
		assertEquals(1, again.getSupportActionBar().getSelectedNavigationIndex());
	}

	@Test
	public void locationRowShowsTheGpsFix() throws Exception {
		click(5);
		// Built here rather than through open so that the controller is kept for pause and resume.
		ActivityController<Create_gps> gps = Robolectric.buildActivity(Create_gps.class, Host.next(tab)).setup();
		Activity screen = gps.get();
		Address found = new Address(Locale.ITALY);
		found.setAddressLine(0, "Via Roma 1");
		found.setLocality("Milano");
		found.setPostalCode("20100");
		found.setCountryName("Italia");
		// Answers the reverse lookup made from the fix with this one address.
		shadowOf((Geocoder) ReflectionHelpers.getField(screen, "geoCoder")).setFromLocation(Arrays.asList(found));
		screen.findViewById(R.id.current).performClick();
		Host.idle();
		// leaving the screen stops the GPS, and coming back to the open dialog starts it again
		LocationManager locations = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
		// The tap on current has registered a listener by this point.
		assertFalse(shadowOf(locations).getLocationUpdateListeners().isEmpty());
		gps.pause();
		assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
		gps.resume();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(45.4642);
		fix.setLongitude(9.19);
		fix.setTime(System.currentTimeMillis());
		// The simulated fix arrives through the listener registered again on resume.
		shadowOf(locations).simulateLocation(fix);
		Host.idle();
		// The address parts are joined with commas and no spaces.
		assertEquals("Via Roma 1,Milano,20100,Italia", text(screen, R.id.editAddress));
		assertEquals("geo:45.4642,9.19", encode(screen, R.id.encode));
	}

	/** The host's geocoder for place names (Robolectric's own answers only reverse lookups). */
	@Implements(Geocoder.class)
	public static class Places {
		@Implementation
		protected List<Address> getFromLocationName(String name, int max) {
			List<Address> found = new ArrayList<Address>();
			double[][] places = { { 45.4642, 9.19 }, { 41.8902, 12.4922 } };
			// Only the exact names listed match, so Colosseo, Roma gives index 1 and the
			// coordinates 41.8902, 12.4922, while any other name returns an empty list.
			int place = Arrays.asList("Piazza Duomo, Milano", "Colosseo, Roma").indexOf(name);
			if (place >= 0) {
				found.add(new Address(Locale.ITALY));
				found.get(0).setLatitude(places[place][0]);
				found.get(0).setLongitude(places[place][1]);
			}
			return found;
		}
	}

	@Test
	@Config(shadows = Places.class)
	public void locationRowGeocodesATypedOrAContactsAddress() throws Exception {
		Rows.put("com.android.contacts/contacts/7", new String[] { "_id" }, new Object[] { "7" });
		// Via Nessuna matches no place; pickRow(1) takes the second address, Colosseo, Roma.
		Rows.put("com.android.contacts/data/postals", new String[] { "contact_id", "data1" },
				new Object[] { "7", "Via Nessuna" }, new Object[] { "7", "Colosseo, Roma" });
		Rows.serve("com.android.contacts");
		Activity screen = open(5, Create_gps.class);
		((EditText) screen.findViewById(R.id.editAddress)).setText("Piazza Duomo, Milano");
		// The typed name goes through getFromLocationName, which Places answers with the Piazza
		// Duomo coordinates.
		screen.findViewById(R.id.search).performClick();
		assertEquals("geo:45.4642,9.19", encode(screen, R.id.encode));
		screen.findViewById(R.id.pick).performClick();
		shadowOf(screen).receiveResult(Host.next(screen), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://com.android.contacts/contacts/7")));
		pickRow(1);
		assertEquals("Colosseo, Roma", text(screen, R.id.editAddress));
		assertEquals("geo:41.8902,12.4922", encode(screen, R.id.encode));
	}

	@Test
	public void bookmarkRowShowsThePickedBookmark() throws Exception {
		// Visited has bookmark 0 and must not be listed; if it were, row 1 of the picker would be
		// Visited instead of Docs.
		Rows.put("browser/bookmarks", new String[] { "title", "url", "bookmark" },
				new Object[] { "News", "http://news.example.com/", 1 },
				new Object[] { "Visited", "http://visited.example.com/", 0 },
				new Object[] { "Docs", "http://docs.example.com/start", 1 },
				new Object[] { "Maps", "http://maps.example.com/", 1 });
		Rows.serve("browser");
		Activity screen = open(7, Create_Bookmarks.class);
		screen.findViewById(R.id.pick).performClick();
		pickRow(1);
		assertEquals("http://docs.example.com/start", encode(screen, R.id.encode));
	}

	@Test
	public void bookmarkRowWithNoBookmarksSaysSo() throws Exception {
		// A table with its column row and no data rows.
		Rows.put("browser/bookmarks", new String[] { "title", "url", "bookmark" });
		Rows.serve("browser");
		Activity screen = open(7, Create_Bookmarks.class);
		screen.findViewById(R.id.pick).performClick();
		Host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(screen.getString(R.string.nobook), ShadowToast.getTextOfLatestToast());
		// The field keeps its Bookmark: prefix with nothing after it.
		assertEquals("Bookmark: ", text(screen, R.id.editbook));
	}

	@Test
	public void calendarRowShowsThePickedEvent() throws Exception {
		Calendar start = Calendar.getInstance();
		start.set(2013, Calendar.MARCH, 5, 14, 7, 0);
		// The second event lasts 90 minutes: 14:07 plus 1:30 is 15:37, the DTEND expected below.
		long end = start.getTimeInMillis() + 90 * 60000L;
		// Row 1 of the calendar list is Work, whose only event, Review, is then picked with row 0.
		Rows.put("com.android.calendar/calendars", new String[] { "_id", "calendar_displayName" },
				new Object[] { "1", "Home" }, new Object[] { "2", "Work" });
		// The Home event has no title and no end; the last part of the test covers it.
		Rows.put("com.android.calendar/events",
				new String[] { "title", "description", "eventLocation", "dtstart", "dtend", "calendar_id" },
				new Object[] { null, "With Anna", "Bar", start.getTimeInMillis(), null, "1" },
				new Object[] { "Review", "Release 2", "Room 4", start.getTimeInMillis(), end, "2" });
		Rows.serve("com.android.calendar");
		Activity screen = open(8, Create_calendar.class);
		screen.findViewById(R.id.pickcalendar).performClick();
		Host.idle();
		pickRow(1);
		pickRow(0);
		assertEquals("BEGIN:VEVENT\nSUMMARY:Review\nDTSTART:20130305T140700\nDTEND:20130305T153700\n"
				+ "LOCATION:Room 4\nDESCRIPTION:Release 2\nEND:VEVENT", encode(screen, R.id.encodecalendar));
		// closed with back, the list opens again with each calendar once
		screen.findViewById(R.id.pickcalendar).performClick();
		ShadowDialog.getLatestDialog().onBackPressed();
		screen.findViewById(R.id.pickcalendar).performClick();
		// Two rows, not four: closing the list with back must not add the calendars a second time.
		assertEquals(2, Host.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).getAdapter().getCount());
		// an untitled repeating event has no end: it ends when it starts
		pickRow(0);
		pickRow(0);
		assertEquals("", text(screen, R.id.editcalendar));
		// The date and time labels read d/M/yyyy and H:m without zero padding, so 14:07 shows as
		// 14:7.
		assertEquals("5/3/2013 14:7", label(screen, R.id.date) + " " + label(screen, R.id.time));
		assertEquals("5/3/2013 14:7", label(screen, R.id.date2) + " " + label(screen, R.id.time2));
	}

	@Test
	public void emptyFieldsAreRefusedWithAToast() throws Exception {
		// Each entry holds a screen class, the button tapped with the fields left empty, and the
		// toast text that tap must show.
		Object[][] screens = { { Create_phone.class, R.id.encode, R.string.insertPhone },
				{ Create_Url.class, R.id.encode, R.string.urlprob }, { Create_Url.class, R.id.encodeTiny, R.string.urlprob },
				{ Create_mail.class, R.id.encode, R.string.insertmail }, { Create_gps.class, R.id.encode, R.string.gpsprob3 },
				{ Create_Bookmarks.class, R.id.encode, R.string.insertbook },
				{ Create_calendar.class, R.id.encodecalendar, R.string.msg } };
		for (Object[] s : screens) {
			// Reset so that each assertion sees only the toast from its own screen.
			ShadowToast.reset();
			Activity screen = Robolectric.buildActivity(((Class<?>) s[0]).asSubclass(Activity.class)).setup().get();
			screen.findViewById((Integer) s[1]).performClick();
			Host.idle();
			assertEquals(s[0].toString(), screen.getString((Integer) s[2]), ShadowToast.getTextOfLatestToast());
		}
		// No dialog, neither a wait dialog nor a code dialog, may have been shown.
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
	}

	@Test
	public void failingShortenerSaysSo() throws Exception {
		// Started only to get a port and then stopped, so the property points to an address with
		// nothing listening.
		TinyUrlServer down = new TinyUrlServer(0);
		System.setProperty("tinyurl.service", down.getServiceAddress());
		down.stop();
		Activity screen = Robolectric.buildActivity(Create_Url.class).setup().get();
		// A valid address and an invalid one must both end in the same shortening-failed toast.
		for (String url : new String[] { "http://example.com/", "not an address" }) {
			ShadowToast.reset();
			((EditText) screen.findViewById(R.id.editurl)).setText(url);
			screen.findViewById(R.id.encodeTiny).performClick();
			Host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals(url, screen.getString(R.string.encodeTinyProblem), ShadowToast.getTextOfLatestToast());
		}
		assertFalse(codeShown());
	}

	private void click(int row) {
		tab = Host.startTab();
		// Index 1 is the Create tab, and idling lets its fragment show so that its view can be
		// searched.
		tab.getSupportActionBar().setSelectedNavigationItem(1);
		Host.idle();
		ListView list = (ListView) tab.getSupportFragmentManager().findFragmentByTag("create").getView()
				.findViewById(R.id.list);
		// The intent this row starts is read from tab by the callers.
		list.performItemClick(list.getChildAt(row), row, row);
	}

	private <T extends Activity> T open(int row, Class<T> screen) {
		click(row);
		Intent intent = Host.next(tab);
		// Fails early if the row starts a different screen from the one the test expects.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		Host.idle();
		return activity;
	}

	private static String type(Activity screen, int field, String value, int button) throws Exception {
		((EditText) screen.findViewById(field)).setText(value);
		return encode(screen, button);
	}

	private static String encode(Activity screen, int button) throws Exception {
		// The previous latest dialog is kept, so only a dialog that appears after the tap counts.
		Dialog before = ShadowDialog.getLatestDialog();
		screen.findViewById(button).performClick();
		// Both conditions are needed, because a code dialog left from an earlier tap would satisfy
		// codeShown on its own.
		Host.idleUntil(() -> ShadowDialog.getLatestDialog() != before && codeShown());
		return Host.shownCode();
	}

	private static String text(Activity screen, int field) {
		return ((EditText) screen.findViewById(field)).getText().toString();
	}

	private static String label(Activity screen, int button) {
		return ((TextView) screen.findViewById(button)).getText().toString();
	}

	private static boolean codeShown() {
		Dialog d = ShadowDialog.getLatestDialog();
		// A dialog counts as the code only while it is showing and holds an ImageView somewhere in
		// its view tree.
		return d != null && d.isShowing() && Host.find(d.getWindow().getDecorView(), android.widget.ImageView.class) != null;
	}

	/** Taps a row of the list in the latest dialog. */
	private static void pickRow(int row) {
		Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null
				&& Host.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class) != null);
		ListView list = Host.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
		// Waits until the list holds row + 1 entries, because lists filled from queries may arrive
		// later.
		Host.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > row);
		// The row's view is made from the adapter because the ListView may not have laid out its
		// children yet.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		Host.idle();
	}

	private static int rowNamed(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (name.equals(((Map<?, ?>) list.getAdapter().getItem(i)).get("name")))
				return i;
		throw new AssertionError(name + " not listed");
	}

	/** The host's contacts, calendars and bookmarks: rows by authority and path, "col = value" selections. */
	public static class Rows extends ContentProvider {
		/**
		 * Keyed by authority plus path, for example com.android.contacts/data/phones. The first
		 * entry of each list is the column names and the rest are rows.
		 */
		static final Map<String, List<Object[]>> tables = new HashMap<String, List<Object[]>>();

		static void put(String path, String[] columns, Object[]... rows) {
			List<Object[]> table = new ArrayList<Object[]>();
			table.add(columns);
			table.addAll(Arrays.asList(rows));
			tables.put(path, table);
		}

		static void serve(String authority) {
			Robolectric.setupContentProvider(Rows.class, authority);
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			List<Object[]> table = tables.get(uri.getAuthority() + uri.getPath());
			if (table == null)
				return null;
			List<String> columns = Arrays.asList((String[]) table.get(0));
			// A null projection returns every column in table order.
			String[] wanted = projection != null ? projection : (String[]) table.get(0);
			MatrixCursor cursor = new MatrixCursor(wanted);
			// Handles one condition of the form column = value or column = ?, the second form
			// taking args[0]; for example, contact_id=? with the argument 7 keeps only the rows of
			// contact 7.
			String[] where = selection == null ? null : selection.split("=");
			for (Object[] row : table.subList(1, table.size())) {
				if (where != null) {
					String value = where[1].trim().equals("?") ? args[0] : where[1].trim();
					// Values are compared as strings, so the Integer 1 in a bookmark row matches
					// the text 1.
					if (!value.equals(String.valueOf(row[columns.indexOf(where[0].trim())])))
						continue;
				}
				Object[] out = new Object[wanted.length];
				// Each wanted column is looked up by name in the table's column row.
				for (int i = 0; i < wanted.length; i++)
					out[i] = row[columns.indexOf(wanted[i])];
				cursor.addRow(out);
			}
			return cursor;
		}

		@Override
		public boolean onCreate() { return true; }
		@Override
		public String getType(Uri uri) { return null; }
		@Override
		public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}
}
