/*
 * Checks the main Tab screen and the settings. At start it checks the app class, the crash
 * reporter, the three tabs and the four-row main list. It then covers the menu items that open
 * Licenza and Settings, the home icon that leads back to the tab left, the action-bar search that
 * filters history, and deleting all history. Last, it checks that each setting changes what a
 * result screen does. Scans are written straight to the database by running myThread on the test
 * thread. Result screens are built from Decode's result intent with an empty barcode image.
 */
package valvadex.ai_progetto2003.SCAN;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ZenneTec.Decode.Decode;
import com.ZenneTec.Decode.Decoder;
import com.actionbarsherlock.internal.widget.CollapsibleActionViewWrapper;
import com.actionbarsherlock.widget.SearchView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;

import org.acra.ACRA;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private void save(String text, String type) {
		// Calling run instead of start saves the row before the call returns, so no wait is
		// needed. The zeros fill the thread's numeric arguments.
		new myThread(context, text, "1/1/2026", type, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0).run();
	}

	private ListView historyList(Tab tab) {
		// The list is reached through the fragment tagged "history", so it is found even while
		// that tab is not shown.
		return (ListView) tab.getSupportFragmentManager().findFragmentByTag("history").getView().findViewById(R.id.listhistory);
	}

	@Test
	public void startsWithThreeTabsAndCrashReporting() {
		Tab tab = Host.startTab();
		assertTrue(context instanceof ZenneTec);
		assertNotNull(ACRA.getErrorReporter());
		assertEquals(3, tab.getSupportActionBar().getTabCount());
		assertEquals("History", tab.getSupportActionBar().getTabAt(2).getText());
		assertEquals(4, ((ListView) tab.findViewById(R.id.list)).getChildCount());
	}

	@Test
	public void menuOpensLicenceAndSettingsAndReturnsToTheTabLeft() {
		Tab tab = Host.startTab();
		tab.getSupportActionBar().setSelectedNavigationItem(2);
		// Tab 2 is selected first, so that the return through the home icon can be checked. Menu
		// item 3 opens Licenza and item 2 opens Settings.
		shadowOf(tab).clickMenuItem(3);
		Intent licence = Host.next(tab);
		assertEquals(Licenza.class.getName(), licence.getComponent().getClassName());
		Licenza screen = Robolectric.buildActivity(Licenza.class, licence).setup().get();
		assertTrue(((TextView) screen.findViewById(R.id.testoLink)).getText().toString().contains("LICENSE-2.0"));
		shadowOf(tab).clickMenuItem(2);
		assertEquals(Settings.class.getName(), Host.next(tab).getComponent().getClassName());

		// the app icon goes back to Tab, which shows the tab the user had left
		Host.tapHome(screen);
		Intent back = Host.next(screen);
		// The home intent carries exactly CLEAR_TOP and SINGLE_TOP. A Tab built from it reopens
		// tab 2, the one left, while a fresh start still opens tab 0.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags());
		Tab again = Robolectric.buildActivity(Tab.class, back).setup().get();
		assertEquals(2, again.getSupportActionBar().getSelectedNavigationIndex());
		assertEquals(0, Host.startTab().getSupportActionBar().getSelectedNavigationIndex());
	}

	@Test
	public void searchFieldFiltersHistory() {
		save("first code", "TEXT");
		save("second", "TEXT");
		Tab tab = Host.startTab();
		// The menu is built by hand through onCreatePanelMenu. Item 0's action view is the search
		// field in a collapsible wrapper, which is unwrapped to set its query.
		RoboMenu menu = new RoboMenu(tab);
		tab.onCreatePanelMenu(0, menu);
		SearchView search = (SearchView) ((CollapsibleActionViewWrapper) menu.getItem(0).getActionView()).unwrap();
		// setQuery without submit still filters. The match ignores case, so "CODE" keeps only
		// "first code", and an empty query brings both rows back.
		search.setQuery("CODE", false);
		assertEquals(1, historyList(tab).getAdapter().getCount());
		search.setQuery("", false);
		assertEquals(2, historyList(tab).getAdapter().getCount());
	}

	@Test
	public void deleteHistoryEmptiesListAndDatabase() {
		save("a", "TEXT");
		save("b", "TEXT");
		Tab tab = Host.startTab();
		assertEquals(2, historyList(tab).getAdapter().getCount());
		// Menu item 1 asks for confirmation, and its positive button deletes. idleUntil with a
		// condition that is always true idles the looper once.
		shadowOf(tab).clickMenuItem(1);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idleUntil(() -> true);
		assertEquals(0, historyList(tab).getAdapter().getCount());
		assertEquals(0, Host.saved(context));
	}

	private HandleDecode result(String text, BarcodeFormat format) {
		Decoder.ResultHolder holder = new Decoder.ResultHolder();
		holder.result = new Result(text, null, null, format);
		// The parsed result comes straight from ResultParser, so no image decoding is involved.
		holder.parsedResult = ResultParser.parseResult(holder.result);
		Intent intent = Decode.makeResultIntent(context, holder).putExtra("barcode", new byte[0]);
		return Robolectric.buildActivity(HandleDecode.class, intent).setup().get();
	}

	@Test
	@SuppressWarnings("deprecation")
	public void settingsTakeEffect() {
		// Settings is built first, so its preferences can be changed later in the same test.
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();

		// without a custom search address the product's custom search leads to the settings
		HandleDecode product = result("5901234123457", BarcodeFormat.EAN_13);
		product.findViewById(R.id.share).performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// The neutral button of the alert about the missing address leads to Settings.
		alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		Host.idleUntil(() -> true);
		assertEquals(Settings.class.getName(), Host.next(product).getComponent().getClassName());
		// the result screen's copy item copies a contact as the screen shows it
		HandleDecode contact = result("MECARD:N:Marta Sala;TEL:+39067778899;EMAIL:marta@example.it;;", BarcodeFormat.QR_CODE);
		RoboMenu menu = new RoboMenu(contact);
		contact.onCreatePanelMenu(0, menu);
		// Menu item 0 of the result screen copies the contact as name, phone and e-mail lines.
		contact.onMenuItemSelected(0, menu.getItem(0));
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("Marta Sala\n+39067778899\nmarta@example.it", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		((CheckBoxPreference) settings.findPreference("vibrate")).setChecked(true);
		((CheckBoxPreference) settings.findPreference("redirect")).setChecked(true);
		((CheckBoxPreference) settings.findPreference("copyToClipboard")).setChecked(true);
		((EditTextPreference) settings.findPreference("customUrl")).setText("https://shop.example/find?code=%s");
		// an unhandled type has no action to start
		assertNull(Host.next(result("WIFI:S:Home;T:WPA;P:secret;;", BarcodeFormat.QR_CODE)));

		Tab tab = Host.startTab();
		ListView rows = (ListView) tab.findViewById(R.id.list);
		// With vibrate on, clicking row 1 of the main list vibrates for the 60 ms the assertion
		// fixes.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		assertEquals(60, shadowOf((android.os.Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

		HandleDecode tel = result("tel:+390612345", BarcodeFormat.QR_CODE);
		// With redirect on, the result screen starts its action at once, here a dial for the tel
		// code. With copy on, the number without its scheme lands on the clipboard.
		Intent dial = Host.next(tel);
		assertEquals("tel:+390612345", dial.getDataString());
		assertEquals("+390612345", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		product = result("5901234123457", BarcodeFormat.EAN_13);
		// The redirect's own started intent is popped first, so the intent the share button starts
		// is the next one. The custom address then has %s replaced by the code.
		Host.next(product);
		product.findViewById(R.id.share).performClick();
		assertEquals("https://shop.example/find?code=5901234123457", Host.next(product).getStringExtra("url"));
	}
}
