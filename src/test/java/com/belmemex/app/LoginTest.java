package com.belmemex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LoginTest extends AppTestSupport {

	@Test
	public void userAndLawyerLandOnTheirHomes() {
		assertTrue(login("13800000001", "user123") instanceof UserActivity);
		assertTrue(login("13900000001", "lawyer123") instanceof LawyerActivity);
	}

	@Test
	public void unknownAccountAndWrongPasswordSaySo() {
		LoginActivity a = start(LoginActivity.class);
		type(a, R.id.login_et_account, "13700000009");
		type(a, R.id.login_et_pwd, "x");
		click(a, R.id.login_btn_login);
		waitForToast("用户不存在");
		type(a, R.id.login_et_account, "13800000001");
		click(a, R.id.login_btn_login);
		waitForToast("密码错误");
		assertEquals(0, org.robolectric.Shadows.shadowOf(a).getNextStartedActivity() == null ? 0 : 1);
	}
}
