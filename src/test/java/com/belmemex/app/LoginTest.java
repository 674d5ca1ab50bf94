/*
 * Checks the login side of the app on Robolectric screens. A first launch goes from logo to guide
 * to login, and a later launch goes straight to login. The seeded user and lawyer reach their own
 * homes, and errors appear as toasts. Saved credentials log in on their own, and after a logout
 * the login screen keeps the account filled in but does not log in again by itself. The logout
 * helper holds the checks shared by both home types.
 */
package com.belmemex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.belmemex.comment.Config;
import com.belmemex.utils.SharedPrefUtil;
import com.easemob.applib.controller.HXSDKHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class LoginTest extends AppTestSupport {

	@Test
	public void firstRunShowsTheGuideThenLogin() {
		GuideActivity guide = follow(start(LogoActivity.class), GuideActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
		View go = guide.findViewById(R.id.guide_btn_start);
		// The guide has three pages. Its start button shows only on the last one (index 2),
		// checked while paging back and forth.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(View.GONE, go.getVisibility());
		for (int page : new int[] { 1, 2, 1, 2 }) {
			pager.setCurrentItem(page);
			assertEquals(page == 2 ? View.VISIBLE : View.GONE, go.getVisibility());
		}
		go.performClick();
		LoginActivity login = follow(guide, LoginActivity.class);
		assertTrue(guide.isFinishing());
		assertEquals("", text(login, R.id.login_et_account));
		// A second launch skips the guide and goes straight to login.
		follow(start(LogoActivity.class), LoginActivity.class);
	}

	@Test
	public void userAndLawyerLandOnTheirHomes() {
		assertEquals(UserActivity.class, login("13800000001", "user123").getClass());
		assertEquals(LawyerActivity.class, login("13900000001", "lawyer123").getClass());
	}

	@Test
	public void unknownAccountAndWrongPasswordSaySo() {
		LoginActivity a = start(LoginActivity.class);
		type(a, R.id.login_et_account, "13700000009");
		type(a, R.id.login_et_pwd, "x");
		click(a, R.id.login_btn_login);
		waitForToast("用户不存在");
		// An unknown account is reported first. Changing only the account to a known one then
		// reports the wrong password, and no screen is opened.
		type(a, R.id.login_et_account, "13800000001");
		click(a, R.id.login_btn_login);
		waitForToast("密码错误");
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void loginWithoutNetworkSaysSoAndClosesItsDialog() {
		LoginActivity a = start(LoginActivity.class);
		// With no active network, login shows the request-error toast and its progress dialog is
		// closed.
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		type(a, R.id.login_et_account, "13800000001");
		type(a, R.id.login_et_pwd, "user123");
		click(a, R.id.login_btn_login);
		waitForToast("请求异常");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void savedCredentialsLogInByThemselves() {
		login("13900000001", "lawyer123");
		// The earlier login saved credentials, so a new login screen forwards to the lawyer home
		// by itself.
		Intent next = waitForNext(start(LoginActivity.class));
		assertEquals(LawyerActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void logoutFromBothMePagesBackToALoginThatStaysPut() throws Exception {
		SharedPrefUtil share = new SharedPrefUtil(RuntimeEnvironment.getApplication(), Config.SHARE_NAME);
		share.putInt(Config.APP_STATUS, -1);
		share.commit();
		LoginActivity login = logout(openMe("13800000001", "user123"), "13800000001");
		type(login, R.id.login_et_account, "13900000001");
		type(login, R.id.login_et_pwd, "lawyer123");
		click(login, R.id.login_btn_login);
		LawyerActivity home = follow(login, LawyerActivity.class);
		((ViewGroup) home.findViewById(R.id.home_tabs)).getChildAt(1).performClick();
		logout(home, "13900000001");
	}

	/** Logs out from the shown "me" page; returns the login screen it ends on, checked to stay put. */
	private static LoginActivity logout(Activity home, String account) throws InterruptedException {
		// Waits until the "me" page has been inflated and its exit item exists.
		waitFor(() -> home.findViewById(R.id.user_item_tv_exit) != null);
		click(home, R.id.user_item_tv_exit);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确认要退出登录吗？", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isFinishing());
		assertFalse(HXSDKHelper.getInstance().isLogined());
		// Logout goes through the logo screen to a login screen opened with TAG set and the
		// account already filled in.
		LoginActivity login = follow(follow(home, LogoActivity.class), LoginActivity.class);
		assertTrue(login.getIntent().getBooleanExtra("TAG", false));
		assertEquals(account, text(login, R.id.login_et_account));
		// Runs the main looper for about a second, so that any delayed automatic login would have
		// started an activity before the next check.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
		return login;
	}

	@Test
	public void wechatReceiversRegisterTheAppOnABroadcast() {
		// Each registered receiver logs a registerApp line under the WXAPI tag, and both ids must
		// appear.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		shadowOf(Looper.getMainLooper()).idle();
		List<String> logged = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WXAPI"))
			logged.add(item.msg);
		assertTrue(logged.toString(), logged.contains("registerApp YOUR_WX_APP_ID"));
		assertTrue(logged.toString(), logged.contains("registerApp YOUR_WECHAT_APP_ID"));
	}
}
