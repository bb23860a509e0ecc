/*
 * Robolectric tests for the code-search flow. A row of the tab's list opens manual_insertion,
 * which builds a product-search address from the typed code and passes it in the "url" extra to
 * WebViewResult. The tests also check that WebViewResult loads that address, sends downloads and
 * its menu item to the browser, and reports failures with an alert. A real local HttpServer serves
 * the page, and a port freed by closing a ServerSocket gives an address that cannot be reached.
 * ShadowAlertDialog's latest dialog and the connectivity shadow are shared state, so the last case
 * resets the dialog before it checks again.
 */
package valvadex.ai_progetto2003.SCAN;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class SearchScreensTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void typedCodeIsSearchedOnTheWeb() {
		Tab tab = Host.startTab();
		ListView rows = (ListView) tab.findViewById(R.id.list);
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		manual_insertion screen = Robolectric.buildActivity(manual_insertion.class, Host.next(tab)).setup().get();
		EditText edit = (EditText) screen.findViewById(R.id.editext);
		CheckBox two = (CheckBox) screen.findViewById(R.id.two);
		CheckBox three = (CheckBox) screen.findViewById(R.id.three);

		// With box "two" checked, the 13-digit code 5901234123457 goes unchanged into q=, followed
		// by source=desktop&hl=en.
		two.setChecked(true);
		edit.setText("5901234123457");
		screen.findViewById(R.id.button).performClick();
		Intent search = Host.next(screen);
		assertEquals(WebViewResult.class.getName(), search.getComponent().getClassName());
		assertEquals("http://www.google.com/m/products?q=5901234123457&source=desktop&hl=en", search.getStringExtra("url"));

		// one kind at a time: choosing another clears the code
		three.setChecked(true);
		assertFalse(two.isChecked());
		assertEquals("", edit.getText().toString());
		// With the code cleared, a click gives only the insertCode toast, and Host.next gives null
		// because no activity was started.
		screen.findViewById(R.id.button).performClick();
		assertEquals(context.getString(R.string.insertCode), ShadowToast.getTextOfLatestToast());
		assertNull(Host.next(screen));
		// a text code keeps its length
		edit.setText("Fish and Chips 1");
		assertEquals("Fish and Chips 1", edit.getText().toString());
	}

	/**
	 * A null url leaves the extra out entirely, which is how the test reaches the screen's
	 * no-address path.
	 */
	private WebViewResult page(String url) {
		Intent intent = new Intent(context, WebViewResult.class);
		if (url != null)
			intent.putExtra("url", url);
		return Robolectric.buildActivity(WebViewResult.class, intent).setup().get();
	}

	@Test
	public void pageOpensAfterTheAddressAnswers() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.getResponseHeaders().set("Content-Type", "text/html");
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/page";
		try {
			WebViewResult screen = page(url);
			WebView web = (WebView) screen.findViewById(R.id.webViewResult);
			// The load only happens after the server answers, so the test runs queued work until
			// the shadow records this url rather than asserting at once.
			Host.idleUntil(() -> url.equals(shadowOf(web).getLastLoadedUrl()));
			assertEquals(url, shadowOf(web).getLastLoadedUrl());

			// downloads and the menu's item go to the browser
			shadowOf(web).getDownloadListener().onDownloadStart(url + ".zip", "", "", "application/zip", 1);
			assertEquals(url + ".zip", Host.next(screen).getDataString());
			RoboMenu menu = new RoboMenu(screen);
			screen.onCreatePanelMenu(0, menu);
			screen.onMenuItemSelected(0, menu.getItem(0));
			Intent external = Host.next(screen);
			assertEquals(Intent.ACTION_VIEW, external.getAction());
			assertEquals(url, external.getDataString());
			// Choosing the menu item starts the ACTION_VIEW intent and also finishes the screen.
			assertTrue(screen.isFinishing());
		} finally {
			server.stop(0);
		}
	}

	/**
	 * Polls until some alert has been shown, then returns that dialog's message text.
	 */
	private String alertAfter(WebViewResult screen) {
		Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void unreachablePagesAreReported() throws Exception {
		// Binding port 0 and then closing the socket yields a port with no listener, so connecting
		// to it fails.
		ServerSocket closed = new ServerSocket(0);
		int port = closed.getLocalPort();
		closed.close();
		assertEquals(context.getString(R.string.webProblem), alertAfter(page("http://127.0.0.1:" + port + "/")));

		WebViewResult noAddress = page(null);
		assertEquals(context.getString(R.string.webProblem), alertAfter(noAddress));
		// The positive button ends the screen; the idle call lets the finish take effect before
		// the check.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idleUntil(() -> true);
		assertTrue(noAddress.isFinishing());

		// Clears the earlier dialog, so alertAfter waits for the new one instead of returning the
		// old webProblem alert.
		ShadowAlertDialog.reset();
		// With no active network the same unreachable address must give noConn instead of
		// webProblem.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(context.getString(R.string.noConn), alertAfter(page("http://127.0.0.1:" + port + "/")));
	}
}
