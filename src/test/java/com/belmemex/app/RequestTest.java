/*
 * Tests the HTTP layer on its own: how RequestStatus reads a JSON reply with code, desc and data,
 * and how HttpAsyncTask reports each outcome through its callback. call and into turn each request
 * into one string, "code N" from onSuccess or the error text from onError. A test can then wait
 * for that string and compare it.
 */
package com.belmemex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.belmemex.thread.HttpAsyncTask;
import com.belmemex.thread.RequestStatus;
import com.belmemex.utils.Request;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;

public class RequestTest extends AppTestSupport {

	@Test
	public void requestStatusReadsTheEnvelope() throws Exception {
		RequestStatus ok = new RequestStatus("{\"code\":0,\"desc\":\"成功\",\"data\":{\"id\":7}}");
		assertTrue(ok.isSuccess());
		assertEquals("成功", ok.getTitle());
		assertEquals(7, ok.getDataJsonObject().getInt("id"));
		// A code sent as the string "-3" still reads as the number -3.
		RequestStatus text = new RequestStatus("{\"code\":\"-3\",\"desc\":\"密码错误\",\"data\":null}");
		assertEquals(-3, text.getCode());
		// A reply without data gives null, not an exception.
		assertNull(new RequestStatus("{\"code\":0}").getDataJsonObject());
		// Each malformed reply, whether missing the code, with a null code or not JSON, reads as
		// code -1 and not successful.
		for (String bad : new String[] { "{\"desc\":\"x\"}", "{\"code\":null}", "<html>", "" }) {
			assertEquals(bad, -1, new RequestStatus(bad).getCode());
			assertFalse(new RequestStatus(bad).isSuccess());
		}
	}

	@Test
	public void failedRequestsEndInOnError() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// A reachable login endpoint answers through onSuccess even when the code is not 0; here
		// it is -2.
		assertEquals("code -2", call(a, Request.login));
		// A reply that is not a JSON envelope, a refused port and no active network each end in
		// onError with 请求异常, across request types 0, 1 and 2.
		assertEquals("请求异常", call(a, "http://www.app-host.example/img/none.png"));
		assertEquals("请求异常", call(a, 1, "https://www.app-host.example/img/none.png", params("userAccount", "13700000009")));
		assertEquals("请求异常", call(a, 0, "https://www.app-host.example/img/none.png", params("userAccount", "13700000009")));
		assertEquals("请求异常", call(a, "http://127.0.0.1:1/api/user/login.do"));
		// With no active network, the same login URL that answered above must now fail.
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals("请求异常", call(a, Request.login));
	}

	@Test
	public void getSendsItsParametersAndLogsNoPassword() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// stdout is captured around both calls and restored in finally, so a failed assertion
		// cannot leave it redirected.
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log));
		try {
			assertEquals("code 0", call(a, 1, Request.login, params("userAccount", "13800000001", "userPwd", "user123")));
			assertEquals("code 0", call(a, 2, Request.login, params("userAccount", "13800000001", "userPwd", "user123")));
		} finally {
			System.setOut(out);
		}
		// Neither request type may print the password.
		assertFalse(log.toString(), log.toString().contains("user123"));
	}

	@Test
	public void taskBuiltThroughSettersRuns() {
		// A one-slot array lets the anonymous callback write a result that the waiting lambda can
		// read.
		final String[] out = new String[1];
		HttpAsyncTask task = new HttpAsyncTask();
		task.setContext(Robolectric.buildActivity(Activity.class).setup().get());
		task.setUrl(Request.login);
		task.setParams(params("userAccount", "13700000009"));
		task.setHttpCallBack(into(out));
		task.execute();
		waitFor(() -> "code -2".equals(out[0]));
	}

	private static List<NameValuePair> params(String... kv) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Reads arguments as name, value pairs; an odd count would index past the end.
		for (int i = 0; i < kv.length; i += 2)
			params.add(new BasicNameValuePair(kv[i], kv[i + 1]));
		return params;
	}

	private static String call(Activity a, String url) {
		// Defaults to request type 2 and a single account parameter.
		return call(a, 2, url, params("userAccount", "13700000009"));
	}

	private static String call(Activity a, int type, String url, List<NameValuePair> params) {
		final String[] out = new String[1];
		new HttpAsyncTask(a, type, url, params, into(out)).execute();
		// out[0] stays null until one of the two callbacks runs.
		waitFor(() -> out[0] != null);
		return out[0];
	}

	/** A callback that writes "code N" or the error text into out[0]. */
	private static HttpAsyncTask.HttpCallBack into(final String[] out) {
		return new HttpAsyncTask.HttpCallBack() {

			@Override
			public void onSuccess(RequestStatus status) {
				out[0] = "code " + status.getCode();
			}

			@Override
			public void onError(String error) {
				out[0] = error;
			}
		};
	}
}
