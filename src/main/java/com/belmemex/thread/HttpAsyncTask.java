/*
 * Wraps one AsyncTask that sends an HTTP request off the main thread and reports back through
 * HttpCallBack on the main thread. A constructor stores the activity, URL, parameters or form
 * files and the callback, and creates the WorkTask. execute then starts it, and because an
 * AsyncTask runs only once, each HttpAsyncTask serves a single request. WorkTask reads the outer
 * fields directly: onPreExecute may show a progress dialog, doInBackground picks the request by
 * requestType, and onPostExecute closes the dialog and routes the result to onError or onSuccess.
 */
package com.belmemex.thread;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.belmemex.utils.Request;
import com.belmemex.utils.UIProgressDialog;

import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class HttpAsyncTask {
	public static final int REQUESTTYPE_GET = 1;
	public static final int REQUESTTYPE_POST = 2;
	public static final int REQUESTTYPE_FILE = 3;

	private WorkTask workTask;
	private Activity context;
	private String url;
	private List<NameValuePair> params;
	private Map<String, String> fileParams;
	private RequestStatus requestStatus;
	private HttpCallBack httpCallBack;
	private UIProgressDialog progressDialog;
	private boolean isToast = true;
	private String alert;
	private FormFile[] files;
	/**
	 * When false, onPostExecute leaves the dialog open, and the caller must close it with
	 * cancelDialog.
	 */
	private boolean isCancel = true;
	/**
	 * Stays POST when the constructor without a requestType is used, so those requests go through
	 * requestPostJson.
	 */
	private int requestType = REQUESTTYPE_POST;

	class WorkTask extends AsyncTask<List<NameValuePair>, String, String> {

		@Override
		protected String doInBackground(List<NameValuePair>... arg0) {
			String data = null;
			switch (requestType) {
			case REQUESTTYPE_GET:
				data = new Request(context).requestGet(url, params);
				break;
			case REQUESTTYPE_POST:
				data = new Request(context).requestPostJson(url, params);
				break;
			case REQUESTTYPE_FILE:
				HttpFormUtil form = new HttpFormUtil();
				data = form.post(url, fileParams, files);
				break;
			default:
				data = new Request(context).requestPost(url, params);
				break;
			}

			return data;
		}

		@Override
		protected void onPreExecute() {
			if (isToast) {
				// With isToast true, the default, a dialog opens before the request and shows
				// alert if it is set, or the default loading text otherwise.
				progressDialog = new UIProgressDialog(context, alert != null ? alert : "正在加载中...");
				progressDialog.show();
			}
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			if (isCancel)
				cancelDialog();
			// A null, empty or literal "null" body is reported through onError with a fixed
			// message. Anything else, even invalid JSON, is wrapped in RequestStatus and passed to
			// onSuccess.
			if ("null".equals(result) || TextUtils.isEmpty(result))
				httpCallBack.onError("请求异常");
			else {
				requestStatus = new RequestStatus(result);
				httpCallBack.onSuccess(requestStatus);
			}
		}
	}

	public HttpAsyncTask(Activity context, int requestType, String url, List<NameValuePair> params,
			HttpCallBack httpCallBack) {
		this.context = context;
		this.params = params;
		this.requestType = requestType;
		this.url = url;
		this.httpCallBack = httpCallBack;
		workTask = new WorkTask();
	}

	public void execute() {
		workTask.execute();
	}

	public HttpAsyncTask(Activity context, String url, List<NameValuePair> params, HttpCallBack httpCallBack) {
		this.context = context;
		this.params = params;
		this.url = url;
		this.httpCallBack = httpCallBack;
		workTask = new WorkTask();
	}

	/**
	 * Used for REQUESTTYPE_FILE: the map goes to fileParams and is posted with files through
	 * HttpFormUtil, not into the NameValuePair list.
	 */
	public HttpAsyncTask(Activity context, int requestType, String url, Map<String, String> params, FormFile[] files,
			HttpCallBack httpCallBack) {
		this.context = context;
		this.fileParams = params;
		this.requestType = requestType;
		this.files = files;
		this.url = url;
		this.httpCallBack = httpCallBack;
		workTask = new WorkTask();
	}

	/**
	 * Leaves context, url, params and the callback null, so they must be set before execute; the
	 * callback is dereferenced in onPostExecute.
	 */
	public HttpAsyncTask() {
		workTask = new WorkTask();
	}

	public void setAlert(String alert) {
		this.alert = alert;
	}

	public void setRequestStatus(RequestStatus requestStatus) {
		this.requestStatus = requestStatus;
	}

	public void isAutoCancelDialog(boolean isCancel) {
		this.isCancel = isCancel;
	}

	/**
	 * Does nothing if no dialog was created, as when isToast is false.
	 */
	public void cancelDialog() {
		if (progressDialog != null)
			progressDialog.cancel();
	}

	public List<NameValuePair> getParams() {
		return params;
	}

	public void setParams(List<NameValuePair> params) {
		this.params = params;
	}

	public HttpCallBack getHttpCallBack() {
		return httpCallBack;
	}

	public void setHttpCallBack(HttpCallBack httpCallBack) {
		this.httpCallBack = httpCallBack;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Activity context) {
		this.context = context;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public RequestStatus getRequestStatus() {
		return requestStatus;
	}

	public String getAlert() {
		return alert;
	}

	public Map<String, String> getFileParams() {
		return fileParams;
	}

	public void setFileParams(Map<String, String> fileParams) {
		this.fileParams = fileParams;
	}

	public FormFile[] getFiles() {
		return files;
	}

	public void setFiles(FormFile[] files) {
		this.files = files;
	}

	public boolean isToast() {
		return isToast;
	}

	public void setToast(boolean isToast) {
		this.isToast = isToast;
	}

	public interface HttpCallBack {

		public void onSuccess(RequestStatus requestStatus);

		public void onError(String errorMsg);
	}
}
