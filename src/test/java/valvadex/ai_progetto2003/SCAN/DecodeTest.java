/*
 * Drives image decoding end to end. A QR contact card is drawn into a PNG and reaches Decode in
 * one of three ways: picked from the main list's row, shared by an intent, or served by a local
 * HTTP server to FromURL. The intent Decode starts is then opened as HandleDecode to check the
 * type, format and text it shows. Decoding runs in the background, so every wait polls the main
 * looper through Host until the next started activity appears. The failure cases check that the
 * right toast is the latest one and that nothing else starts.
 */
package valvadex.ai_progetto2003.SCAN;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ZenneTec.Decode.Decode;
import com.ZenneTec.Utils.Utils;
import com.google.zxing.BarcodeFormat;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/** A code from a picked or shared image, or from an image at a web address. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DecodeTest {

	// a contact with a name, a phone number and a web address
	private static final String CARD = "MECARD:N:Mario Rossi;TEL:+390612345678;URL:http://example.com;;";

	@Test
	public void pickedImageReachesResult() throws Exception {
		// Row 2 of the main list opens Decode, which at once starts a picker for a result. The
		// assertion shows that the same intent is also the next plain started activity.
		Activity decode = row(2, Decode.class);
		IntentForResult pick = shadowOf(decode).getNextStartedActivityForResult();
		assertEquals(pick.intent, Host.next(decode));
		assertEquals(R.id.request_pick, pick.requestCode);
		// The started intent is a chooser that wraps the GET_CONTENT request in EXTRA_INTENT, so
		// the action is read from the wrapped intent.
		assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		// Returning RESULT_OK with the card file's URI makes Decode load and decode it. await
		// polls until the result screen's intent is started.
		shadowOf(decode).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(card())));
		showsCard(await(decode));
		// a share without an image opens the picker too, and loads the picked one once
		ActivityController<Decode> bare = Robolectric.buildActivity(Decode.class, new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "x")).setup();
		Intent chooser = Host.next(bare.get());
		Host.idle();
		// A share that carries only text must leave Decode running while its picker is open.
		assertFalse(bare.get().isFinishing());
		// The activity is paused before the result arrives and resumed after it, as a real return
		// from the picker would be. The null check at the end shows that the resume neither loads
		// the image again nor reopens the picker.
		shadowOf(bare.pause().get()).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(card())));
		showsCard(await(bare.resume().get()));
		Host.idle();
		assertNull(Host.next(bare.get()));
	}

	@Test
	public void sharedImageReachesResult() throws Exception {
		// share also proves that the manifest routes an image/png send to Decode.
		showsCard(await(share(card())));
	}

	@Test
	public void imageAtAddressReachesResult() throws Exception {
		// The server answers only /code.png, with the card PNG, and its port is read back to build
		// the address.
		HttpServer server = serve();
		try {
			// Row 3 of the main list opens FromURL.
			FromURL from = row(3, FromURL.class);
			type(from, "http://127.0.0.1:" + server.getAddress().getPort() + "/code.png");
			// FromURL downloads the image, starts Decode with it and finishes itself. That Decode
			// intent is then replayed to a fresh Decode to reach the result.
			Intent decode = await(from);
			assertEquals(Decode.class.getName(), decode.getComponent().getClassName());
			assertTrue(from.isFinishing());
			showsCard(await(Robolectric.buildActivity(Decode.class, decode).setup().get()));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void imageErrorsShowTheirMessage() throws Exception {
		// A blank white image loads but holds no code, so it ends in decodeFailed. A text file
		// with a PNG name cannot be loaded as a bitmap, so it ends in loadFailed. In both cases
		// Decode finishes without starting anything.
		Bitmap blank = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		blank.eraseColor(0xFFFFFFFF);
		failsWith(share(Host.png(blank, "blank")), R.string.decodeFailed);
		File junk = File.createTempFile("junk", ".png");
		Files.write(junk.toPath(), "no image".getBytes());
		failsWith(share(junk), R.string.loadFailed);
	}

	@Test
	public void addressErrorsShowTheirMessage() throws Exception {
		HttpServer server = serve();
		try {
			FromURL from = row(3, FromURL.class);
			// An empty address is rejected at once with the urlprob toast.
			type(from, "");
			assertEquals(string(R.string.urlprob), ShadowToast.getTextOfLatestToast());
			// The server answers this path with 404, so the download fails. After the loadFailed
			// toast, FromURL must neither start Decode nor finish, which leaves the address open
			// to correction.
			type(from, "http://127.0.0.1:" + server.getAddress().getPort() + "/missing.png");
			Host.idleUntil(() -> string(R.string.loadFailed).equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(string(R.string.loadFailed), ShadowToast.getTextOfLatestToast());
			assertNull(Host.next(from));
			assertFalse(from.isFinishing());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void getBitmapScalesLargeImageUnderLimit() throws Exception {
		// A 1200x1000 code with a limit of 480 comes back as 300x250, so both sides shrink by the
		// same factor of 4, keeping the 6:5 ratio. The smaller image still decodes to the card.
		Uri big = Uri.fromFile(Host.png(Host.code(CARD, BarcodeFormat.QR_CODE, 1200, 1000), "big"));
		Bitmap b = Utils.getBitmap(RuntimeEnvironment.getApplication().getContentResolver(), big, 480);
		assertEquals(300, b.getWidth());
		assertEquals(250, b.getHeight());
		assertEquals(CARD, Host.read(b));
		// An image exactly 480 wide keeps its width, so the limit itself is not scaled down.
		Uri small = Uri.fromFile(Host.png(Bitmap.createBitmap(480, 100, Bitmap.Config.ARGB_8888), "small"));
		assertEquals(480, Utils.getBitmap(RuntimeEnvironment.getApplication().getContentResolver(), small, 480).getWidth());
	}

	/**
	 * Clicks row i of a fresh Tab's main list, checks that the started intent targets cls, and
	 * builds that activity through setup.
	 */
	private static <T extends Activity> T row(int i, Class<T> cls) {
		Tab tab = Host.startTab();
		ListView list = (ListView) tab.findViewById(R.id.list);
		list.performItemClick(list.getChildAt(i), i, i);
		Intent intent = Host.next(tab);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * Each call writes a new temp file holding the card as a 300x300 QR PNG.
	 */
	private static File card() throws Exception {
		return Host.png(Host.code(CARD, BarcodeFormat.QR_CODE, 300, 300), "card");
	}

	// another app shares the image; the manifest picks Decode for it
	private static Activity share(File file) {
		Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		// Resolving against the package manager checks the manifest's filter. The explicit class
		// name then lets Robolectric build the activity.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(send, 0);
		assertEquals(Decode.class.getName(), info.activityInfo.name);
		return Robolectric.buildActivity(Decode.class, send.setClassName(info.activityInfo.packageName, info.activityInfo.name)).setup().get();
	}

	// the intent the activity starts next, waiting for its background work
	private static Intent await(Activity a) {
		// A one-element array lets the lambda keep the intent it reads, because reading pops it
		// from the started-activity queue.
		Intent[] next = new Intent[1];
		Host.idleUntil(() -> (next[0] = Host.next(a)) != null);
		return next[0];
	}

	/**
	 * Sets the address field and taps the button, then idles for short work; the download itself
	 * may still be running afterwards.
	 */
	private static void type(FromURL from, String url) {
		((EditText) from.findViewById(R.id.editurl)).setText(url);
		from.findViewById(R.id.button).performClick();
		Host.idle();
	}

	/**
	 * Waits until Decode finishes on its own, then checks the toast and that no result screen was
	 * started.
	 */
	private static void failsWith(Activity decode, int message) {
		Host.idleUntil(decode::isFinishing);
		assertEquals(string(message), ShadowToast.getTextOfLatestToast());
		assertNull(Host.next(decode));
	}

	/**
	 * Only the name and the phone are shown, one per line; the card's URL part does not appear.
	 */
	private static void showsCard(Intent result) {
		Activity r = Robolectric.buildActivity(HandleDecode.class, result).setup().get();
		assertEquals("ADDRESSBOOK", text(r, R.id.typetext));
		assertEquals("QR_CODE", text(r, R.id.formattext));
		assertEquals("Mario Rossi\n+390612345678", text(r, R.id.qrtext));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static HttpServer serve() throws Exception {
		byte[] png = Files.readAllBytes(card().toPath());
		// Port 0 lets the system pick a free port on loopback.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			boolean found = x.getRequestURI().getPath().equals("/code.png");
			// A length of -1 sends the 404 with no body, and closing the exchange ends the
			// response in both cases.
			x.sendResponseHeaders(found ? 200 : 404, found ? png.length : -1);
			if (found)
				x.getResponseBody().write(png);
			x.close();
		});
		server.start();
		return server;
	}
}
