/*
 * Wraps ZXing's multi-format reader. decode runs synchronously on whatever thread calls it and
 * turns a luminance source into the raw Result plus its parsed form. extractBarcode converts an
 * Android bitmap into such a source on a new thread and reports through a Handler message.
 * CaptureActivity calls decode directly for its camera frames.
 */
package com.ZenneTec.Decode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;

import valvadex.ai_progetto2003.SCAN.R;

import com.ZenneTec.Camera.ResultHandlerFactory;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.Map;

/**
 * Decodes a bitmap off the main thread; the handler gets decode_succeeded with a ResultHolder, or
 * decode_failed.
 */
public class Decoder {

	public static class ResultHolder {
		public Result result;
		public ParsedResult parsedResult;
	}

	/**
	 * Every format ZXing reads, trying hard. Null when the source holds no code.
	 */
	public static ResultHolder decode(LuminanceSource source) {
		// TRY_HARDER makes the reader spend more time looking for a code, at the cost of speed.
		Map<DecodeHintType, Object> hints = Collections.<DecodeHintType, Object>singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			ResultHolder holder = new ResultHolder();
			holder.result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
			holder.parsedResult = ResultHandlerFactory.makeResultHandler(holder.result);
			return holder;
		} catch (NotFoundException e) {
			return null;
		}
	}

	public void extractBarcode(final Bitmap bitmap, final Handler handler, Activity app) {
		new Thread() {
			public void run() {
				int width = bitmap.getWidth(), height = bitmap.getHeight();
				// getPixels fills the array row by row with ARGB ints, which RGBLuminanceSource
				// takes as they are; the array needs width times height entries, so 640x480 gives
				// 307200.
				int[] pixels = new int[width * height];
				bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
				ResultHolder holder = decode(new RGBLuminanceSource(width, height, pixels));
				if (holder != null)
					handler.obtainMessage(R.id.decode_succeeded, holder).sendToTarget();
				else
					handler.obtainMessage(R.id.decode_failed).sendToTarget();
			}
		}.start();
	}
}
