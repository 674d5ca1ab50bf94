// Stand-in for xUtils: told on the UI thread how BitmapUtils.display ended.
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface BitmapLoadCallBack {

	void onLoadCompleted(ImageView container, String uri, Bitmap bitmap);

	void onLoadFailed(ImageView container, String uri);
}
