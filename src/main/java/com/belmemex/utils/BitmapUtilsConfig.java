/*
 * Keeps one lazily created BitmapUtils built from the application context, so a short-lived
 * Activity passed in is not held. Screens get the shared instance with getInstance, then call
 * getBitmapUtils and hand it one of the two callbacks: callback shows the bitmap as loaded, and
 * callbackRounded draws a copy whose corners are rounded by an eighth of the shorter side. A
 * failed load leaves the ImageView as it was. Both getters create their object on a null check,
 * with no lock.
 */
package com.belmemex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;

/**
 * One BitmapUtils for the whole app, and the two load callbacks the screens pass to it.
 */
public class BitmapUtilsConfig {

	private static BitmapUtilsConfig instance;

	private BitmapUtils bitmapUtils;

	/** Sets the loaded picture as it is. */
	public BitmapLoadCallBack callback = new BitmapLoadCallBack() {
		@Override
		public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap) {
			container.setImageBitmap(bitmap);
		}

		@Override
		public void onLoadFailed(ImageView container, String uri) {
		}
	};

	/** Sets the loaded picture with rounded corners. */
	public BitmapLoadCallBack callbackRounded = new BitmapLoadCallBack() {
		@Override
		public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap) {
			Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			// For example a 200x120 bitmap gets radius 120/8 = 15 px.
			float radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 8f;
			canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
			// SRC_IN keeps the bitmap's pixels only where the rounded rectangle was drawn, so the
			// corners stay transparent.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, 0, 0, paint);
			container.setImageBitmap(output);
		}

		@Override
		public void onLoadFailed(ImageView container, String uri) {
		}
	};

	public static BitmapUtilsConfig getInstance() {
		if (instance == null) {
			instance = new BitmapUtilsConfig();
		}
		return instance;
	}

	public BitmapUtils getBitmapUtils(Context context) {
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(context.getApplicationContext());
		}
		return bitmapUtils;
	}
}
