/*
 * Shared helpers for the Robolectric tests. They step the main looper while background threads
 * run, turn text into code bitmaps and PNG files, and read codes back with ZXing. They also find
 * the bitmap a dialog shows, count saved scans, and tap list popups and the action bar's home
 * icon. The looper helpers give the tests their waits on background work; everything else is a
 * single synchronous step.
 */
package valvadex.ai_progetto2003.SCAN;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/** What the tests share: the main looper, codes as images, and the code a dialog shows. */
public final class Host {

	/** Runs the main looper, letting background work end, until the condition holds (5 s at most). */
	public static void idleUntil(BooleanSupplier done) {
		run(100, done);
	}

	/** Runs the main looper for half a second, so that short background work ends. */
	public static void idle() {
		run(10, () -> false);
	}

	/**
	 * Each round idles the main looper and then checks the condition, sleeping 50 ms between
	 * rounds. That makes 100 rounds close to 5 s and 10 rounds close to half a second. A timeout
	 * raises nothing, so the caller's own assertions report it.
	 */
	private static void run(int rounds, BooleanSupplier done) {
		for (int i = 0; i < rounds; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// One last idle runs posted work left by the final round.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static Tab startTab() {
		Tab tab = Robolectric.buildActivity(Tab.class).setup().get();
		// Idling after setup lets work posted during start end before the caller reads views.
		idle();
		return tab;
	}

	/** A code as a bitmap with a white border (needs GraphicsMode NATIVE). */
	public static Bitmap code(String text, BarcodeFormat format, int width, int height) throws Exception {
		BitMatrix m = new MultiFormatWriter().encode(text, format, width, height);
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// Every pixel is set from the matrix, black where a bit is set and white elsewhere, so the
		// bitmap has exactly the requested size.
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				b.setPixel(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
		return b;
	}

	public static File png(Bitmap bitmap, String name) throws Exception {
		// Each call creates a new temp file, with the name as its prefix.
		File file = File.createTempFile(name, ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	public static String read(Bitmap b) throws Exception {
		// The pixels are copied row by row, with the width as stride, for RGBLuminanceSource.
		// decode throws when no code is found.
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
	}

	/** The text of the QR code the latest dialog shows. */
	public static String shownCode() throws Exception {
		Dialog d = ShadowDialog.getLatestDialog();
		// The dialog's view tree is searched depth-first for the first ImageView that holds a
		// BitmapDrawable.
		ImageView image = find(d.getWindow().getDecorView(), ImageView.class);
		return read(((BitmapDrawable) image.getDrawable()).getBitmap());
	}

	public static <T extends View> T find(View v, Class<T> type) {
		// An ImageView whose drawable is no BitmapDrawable is skipped, so the search goes on past
		// it; views of any other type match at once.
		if (type.isInstance(v) && (!(v instanceof ImageView) || ((ImageView) v).getDrawable() instanceof BitmapDrawable))
			return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), type);
				if (t != null)
					return t;
			}
		return null;
	}

	/** How many scans the database holds. */
	public static int saved(Context context) {
		// Opens and closes its own Database, so callers can poll the count while the app writes.
		Database database = new Database(context);
		database.open();
		Cursor cursor = database.fetchProducts();
		int count = cursor.getCount();
		cursor.close();
		database.close();
		return count;
	}

	/** Taps the list's row, then the entry at pos of the popup it opens; the popup closes. */
	public static void tap(ListView list, int row, int pos) {
		list.performItemClick(list.getChildAt(row), row, row);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(0)).getChildAt(pos).performClick();
		if (popup.isShowing())
			throw new AssertionError("the popup stays open");
		idle();
	}

	/** Taps the app icon in the action bar, as a user does: it must be shown and enabled. */
	public static void tapHome(Activity a) {
		View home = a.getWindow().getDecorView().findViewById(android.R.id.home);
		// Climbs from the home icon to the nearest clickable ancestor, which takes the click.
		// checkedPerformClick fails unless that view is shown and enabled.
		while (!home.isClickable())
			home = (View) home.getParent();
		shadowOf(home).checkedPerformClick();
	}

	public static Intent next(Activity a) {
		// Pops the next started intent, or gives null when none is queued.
		return shadowOf(a).getNextStartedActivity();
	}
}
