// Stand-in for the Easemob SDK path helper: the folder for camera pictures, under the app's external files dir
// (of the context that HXSDKHelper.onInit received).
package com.easemob.util;

import java.io.File;

import android.os.Environment;

import com.easemob.applib.controller.HXSDKHelper;

public class PathUtil {

	private static final PathUtil instance = new PathUtil();

	public static PathUtil getInstance() {
		return instance;
	}

	public File getImagePath() {
		return HXSDKHelper.getInstance().getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
	}
}
