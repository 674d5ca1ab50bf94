package com.belmemex.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A progress dialog with a text. cancel() may be called more than once and from any thread.
 */
public class UIProgressDialog {

	private ProgressDialog dialog;
	private Handler handler = new Handler(Looper.getMainLooper());

	public UIProgressDialog(Context context, String message) {
		dialog = new ProgressDialog(context);
		dialog.setMessage(message);
	}

	public void show() {
		dialog.show();
	}

	public void cancel() {
		Runnable cancel = new Runnable() {
			@Override
			public void run() {
				if (dialog.isShowing()) {
					dialog.cancel();
				}
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			cancel.run();
		} else {
			handler.post(cancel);
		}
	}
}
