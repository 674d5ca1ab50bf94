// Stand-in for the Easemob chat SDK: the callback through which a login reports its outcome.
package com.easemob;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
