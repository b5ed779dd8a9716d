/*
 * Builds the QR bitmap once in the constructor, then shows it in a padded white ImageView inside a
 * popup sized to its content. Encoding failures leave the constructor as WriterException, so bad
 * input produces no popup.
 */
package com.dorbedor.niulailetv.activity;

import java.util.HashMap;
import java.util.Map;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Popup showing a string as a black-on-white QR code (240dp square). A touch outside closes it.
 */
public class EncodePopupWindow extends PopupWindow {

	public EncodePopupWindow(Activity context, String content) throws WriterException {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		// 240dp in pixels, rounded: at density 3.0 this is 720.5, truncated to 720.
		int size = (int) (240 * density + 0.5f);

		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		// UTF-8 lets non-ASCII text, such as Chinese, be encoded.
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Fills row by row: module (x, y) goes to index y * width + x, black when set and
				// white otherwise.
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

		ImageView imageView = new ImageView(context);
		imageView.setBackgroundColor(Color.WHITE);
		// 16dp truncated, e.g. 24px at density 1.5, leaves a white margin around the code.
		int pad = (int) (16 * density);
		imageView.setPadding(pad, pad, pad, pad);
		imageView.setImageBitmap(bitmap);

		setContentView(imageView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// Focusable and outside-touchable, together with the background set next, let a touch
		// outside dismiss the popup.
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}
}
