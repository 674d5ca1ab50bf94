// Stand-in for xUtils BitmapUtils: loads an http(s) URL or a local file path on a small thread pool, decodes it with
// BitmapFactory, and on the UI thread sets it on the view or hands it to the callback (a failed load: onLoadFailed).
package com.lidroid.xutils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;

public class BitmapUtils {

	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	private final Handler handler = new Handler(Looper.getMainLooper());

	public BitmapUtils(Context context) {
	}

	public void display(ImageView view, String uri) {
		display(view, uri, null);
	}

	public void display(final ImageView view, final String uri, final BitmapLoadCallBack callBack) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(uri);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (callBack == null) {
							if (bitmap != null)
								view.setImageBitmap(bitmap);
						} else if (bitmap != null) {
							callBack.onLoadCompleted(view, uri, bitmap);
						} else {
							callBack.onLoadFailed(view, uri);
						}
					}
				});
			}
		});
	}

	private static Bitmap load(String uri) {
		if (!uri.startsWith("http://") && !uri.startsWith("https://"))
			return BitmapFactory.decodeFile(uri);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
			try {
				return BitmapFactory.decodeStream(conn.getInputStream());
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
