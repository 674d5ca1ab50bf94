package com.belmemex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmemex.entity.Lawyer;
import com.belmemex.stub.StubServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Shared steps of the tests: the stand-in server, waiting for requests, starting and following screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

	protected StubServer server;

	@Before
	public void startServer() {
		server = StubServer.start();
	}

	/** Every API call a test makes goes over https. */
	@After
	public void noPlainHttpCalls() {
		List<String> plain;
		synchronized (server) {
			plain = new ArrayList<String>(server.plainCalls);
			server.plainCalls.clear();
		}
		assertEquals(new ArrayList<String>(), plain);
	}

	/** Lets the main looper run until the condition holds (requests run on background threads). */
	protected static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				if (Boolean.TRUE.equals(condition.call()))
					return;
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		fail("condition not reached in time");
	}

	protected static void waitForToast(final String text) {
		waitFor(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}

	protected static <A extends Activity> A start(Class<A> cls) {
		return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	protected static <A extends Activity> A start(Class<A> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Waits for the activity to start another screen and returns that screen's intent. */
	protected static Intent waitForNext(final Activity activity) {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Follows the activity to the screen it started, and starts that screen. */
	@SuppressWarnings("unchecked")
	protected static <A extends Activity> A follow(Activity activity, Class<A> expected) {
		Intent next = waitForNext(activity);
		if (!expected.getName().equals(next.getComponent().getClassName()))
			fail("expected " + expected.getName() + " but started " + next.getComponent().getClassName());
		return start(expected, next);
	}

	/** Logs in through LoginActivity (opened as after a logout, so it does not log in by itself) and returns the home screen. */
	protected static Activity login(String account, String pwd) {
		LoginActivity login = start(LoginActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("TAG", true));
		type(login, R.id.login_et_account, account);
		type(login, R.id.login_et_pwd, pwd);
		click(login, R.id.login_btn_login);
		Intent next = waitForNext(login);
		try {
			return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull(v);
		v.performClick();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Every text shown under the view, in order. */
	protected static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}

	/** Shows the home tab and returns its fragment's view. */
	protected static View tab(Activity home, int index) {
		((ViewGroup) home.findViewById(R.id.home_tabs)).getChildAt(index).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup content = (ViewGroup) home.findViewById(R.id.home_content);
		for (int i = 0; i < content.getChildCount(); i++)
			if (content.getChildAt(i).getVisibility() == View.VISIBLE)
				return content.getChildAt(i);
		throw new AssertionError("no tab shown");
	}

	/** Picks the city at `index` in the city list that `from` started with `pick`, and hands the result back. */
	protected static void pickCity(Activity from, Intent pick, int index) {
		CityListActivity c = start(CityListActivity.class, pick);
		((ListView) c.findViewById(R.id.city_list)).performItemClick(null, index, index);
		assertTrue(c.isFinishing());
		shadowOf(from).receiveResult(pick, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
	}

	/** Adds an account copied from record `like` (201 or 101) with a new id, account "1366000"+id and the given fields. */
	protected JSONObject newAccount(int id, int like, Object... fields) throws Exception {
		synchronized (server) {
			JSONObject u = null;
			for (JSONObject x : server.users)
				if (x.getInt("id") == like)
					u = new JSONObject(x.toString()).put("id", id).put("userAccount", "1366000" + id).put("recCode", "10" + id);
			for (int i = 0; i < fields.length; i += 2)
				u.put((String) fields[i], fields[i + 1]);
			server.users.add(u);
			return u;
		}
	}

	/** Logs in and opens the home screen's last tab (我的). */
	protected static Activity openMe(String account, String pwd) {
		Activity home = login(account, pwd);
		ViewGroup tabs = (ViewGroup) home.findViewById(R.id.home_tabs);
		tabs.getChildAt(tabs.getChildCount() - 1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	/** Every text of the list's rows, made through its adapter (empty until it has one). */
	protected static List<String> rows(AdapterView<?> list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			out.addAll(texts(list.getAdapter().getView(i, null, list)));
		return out;
	}

	/** newAccount with the first free id from 7300 (account "13660007300"...). */
	protected JSONObject freshAccount(int like, Object... fields) throws Exception {
		synchronized (server) {
			int id = 7300;
			for (int i = 0; i < server.users.size(); i++)
				if (server.users.get(i).getInt("id") == id) {
					id++;
					i = -1;
				}
			return newAccount(id, like, fields);
		}
	}

	/** Opens a lawyer's detail screen as the lists do, with the lawyer's id and name. */
	protected static LawyerDetailActivity detail(JSONObject lawyer) throws Exception {
		Lawyer l = new Lawyer();
		l.setId(lawyer.getLong("id"));
		l.setNickName(lawyer.getString("nickName"));
		return start(LawyerDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LawyerDetailActivity.class).putExtra("TAG", l));
	}
}
