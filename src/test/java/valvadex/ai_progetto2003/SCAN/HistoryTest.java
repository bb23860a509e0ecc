/*
 * Checks the History tab against the scan database. Each scan is saved by building HandleDecode
 * from a result intent like Decode's, then waiting until the database count grows. The Tab is
 * started on its third navigation item, and the list's rows are read by their name field. Popup
 * actions run through Host.tap. Deletes and searches are checked both in the shown list and after
 * a pause and resume reloads it.
 */
package valvadex.ai_progetto2003.SCAN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ZenneTec.Camera.ResultHandlerFactory;
import com.ZenneTec.Decode.Decode;
import com.ZenneTec.Decode.Decoder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The saved scans, the quick-action popup, deleting a scan, the search. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HistoryTest {

	/**
	 * tab and list are set by startHistory and used by resume and rows, so a test must call
	 * startHistory before either of them.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	private ActivityController<Tab> tab;
	private ListView list;

	@Test
	public void aSavedScanComesFirstAfterResume() {
		save("first scan");
		startHistory();
		// The second scan is saved after the list has loaded, so it only shows once the resume
		// reloads the list, newest first.
		save("second scan");
		resume();
		assertEquals("[second scan, first scan]", rows().toString());
	}

	@Test
	public void eachPopupEntryRunsItsAction() throws Exception {
		// The result screen's action button starts the add-contact intent. It is kept so it can be
		// compared with the one the popup's entry 2 starts.
		HandleDecode screen = save("MECARD:N:Mario Rossi;ADR:Via Roma 1;TEL:0612345;TEL:069876;EMAIL:mario@example.com;NOTE:Friend;ORG:Acme;;");
		screen.findViewById(R.id.custom).performClick();
		Intent contact = Host.next(screen);
		startHistory();
		// The two phones are joined by a comma, and every other field sits on its own line.
		String lines = "Mario Rossi\nVia Roma 1\n0612345,069876\nmario@example.com\nFriend\nAcme";

		// Popup entries by position: 0 opens ViewHistory, 1 shows the code in a dialog, 2 repeats
		// the result action, 3 asks to delete, and 4 copies the text. Entry 4 is tapped before 3
		// because the delete removes the only row.
		Host.tap(list, 0, 0);
		ViewHistory view = Robolectric.buildActivity(ViewHistory.class, Host.next(tab.get())).setup().get();
		assertEquals(lines, ((TextView) view.findViewById(R.id.historytext)).getText().toString());
		Host.tap(list, 0, 1);
		assertEquals("MECARD:N:Mario Rossi;ADR:Via Roma 1;TEL:0612345;TEL:069876;EMAIL:mario@example.com;NOTE:Friend;ORG:Acme;;", Host.shownCode());
		Host.tap(list, 0, 2);
		// The intents are compared through toUri, since the Intent objects themselves are not
		// compared by value.
		assertEquals(contact.toUri(0), Host.next(tab.get()).toUri(0));
		Host.tap(list, 0, 4);
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(lines, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		Host.tap(list, 0, 3);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		// The list empties at once, and after the resume the database agrees.
		assertEquals(0, rows().size());
		resume();
		assertEquals(0, rows().size());
		assertEquals(0, Host.saved(app));
	}

	@Test
	public void searchKeepsMatchingRowsAndDeletesAmongThem() {
		for (String text : new String[] { "Alpha one", "beta two", "ALPHABET" })
			save(text);
		startHistory();
		// The match ignores case: "alpha" keeps "Alpha one" and "ALPHABET", newest first.
		History.getInstance().updateListDuringSearch("alpha");
		Host.idle();
		assertEquals("[ALPHABET, Alpha one]", rows().toString());
		// the popup's row is the filtered list's
		Host.tap(list, 1, 3);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertEquals("[ALPHABET]", rows().toString());
		// An empty query brings back every row still saved.
		History.getInstance().updateListDuringSearch("");
		Host.idle();
		assertEquals("[ALPHABET, beta two]", rows().toString());
		resume();
		assertEquals("[ALPHABET, beta two]", rows().toString());
	}

	/** The result screen for a decoded text, as Decode opens it; it saves the scan on its own thread. */
	private HandleDecode save(String text) {
		// The count taken first lets the wait end as soon as the new row lands. An empty byte
		// array fills the barcode extra.
		int before = Host.saved(app);
		Decoder.ResultHolder holder = new Decoder.ResultHolder();
		holder.result = new Result(text, null, null, BarcodeFormat.QR_CODE);
		holder.parsedResult = ResultHandlerFactory.makeResultHandler(holder.result);
		Intent intent = Decode.makeResultIntent(app, holder).putExtra("barcode", new byte[0]);
		HandleDecode screen = Robolectric.buildActivity(HandleDecode.class, intent).setup().get();
		Host.idleUntil(() -> Host.saved(app) > before);
		return screen;
	}

	private void startHistory() {
		tab = Robolectric.buildActivity(Tab.class).setup();
		// Navigation item 2 is the History tab.
		tab.get().getSupportActionBar().setSelectedNavigationItem(2);
		Host.idle();
		list = (ListView) tab.get().findViewById(R.id.listhistory);
	}

	private void resume() {
		tab.pause().resume();
		Host.idle();
	}

	private List<Object> rows() {
		List<Object> rows = new ArrayList<Object>();
		for (int i = 0; i < list.getCount(); i++)
			rows.add(((HashMap<?, ?>) list.getItemAtPosition(i)).get("name"));
		return rows;
	}
}
