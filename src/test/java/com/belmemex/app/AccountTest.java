/*
 * Robolectric tests of account flows against the shared server object: registration with an SMS
 * code and a referral code, password reset, changes to the login and pay passwords, and refusal of
 * empty or wrong input. Each test drives the screens by typing and clicking, waits for the
 * expected toast, then reads the server's stored user JSON to check the result. Accounts come from
 * fresh, which copies a seeded account under a new time-based phone number, so tests do not
 * collide on account names.
 */
package com.belmemex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;

import com.belmemex.entity.Lawyer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestSupport {

	/**
	 * The toast every successful code request must show.
	 */
	private static final String SENT = "验证码已经发送到手机，有效期30分钟";

	@Test
	public void registerWithSmsCodeAndReferralLandsOnUserHome() throws Exception {
		String referrer = fresh(201), phone = phone();
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.login_btn_register);
		RegisterActivity reg = follow(login, RegisterActivity.class);
		type(reg, R.id.login_et_account, phone);
		clickFor(reg, R.id.register_tv_code, SENT);
		// SMS codes are keyed by purpose and phone: reg: for registration and rePwd: for reset.
		type(reg, R.id.login_et_code, sms("reg:" + phone));
		type(reg, R.id.login_et_pwd, "pw2");
		// The referrer's recCode comes from its server record, and the referrer's id must end up
		// as the new user's referrerId.
		type(reg, R.id.login_et_rec, (String) field(referrer, "recCode"));
		clickFor(reg, R.id.login_btn_register, "注册成功");
		follow(reg, UserActivity.class);
		assertEquals("pw2", field(phone, "userPwd"));
		assertEquals(field(referrer, "id"), field(phone, "referrerId"));
	}

	@Test
	public void registrationRefusesWrongCodeExistingAccountAndEmptyPhone() throws Exception {
		RegisterActivity reg = start(RegisterActivity.class);
		type(reg, R.id.login_et_code, "123456");
		type(reg, R.id.login_et_pwd, "pw");
		clickFor(reg, R.id.login_btn_register, "请填写手机号码");
		String phone = phone();
		type(reg, R.id.login_et_account, phone);
		clickFor(reg, R.id.register_tv_code, SENT);
		// Appending a digit to the right SMS code makes it wrong.
		type(reg, R.id.login_et_code, sms("reg:" + phone) + "0");
		clickFor(reg, R.id.login_btn_register, "验证码错误");
		// The server already holds this account, so even a valid code must get the user-exists
		// toast.
		type(reg, R.id.login_et_account, "13800000001");
		clickFor(reg, R.id.register_tv_code, SENT);
		type(reg, R.id.login_et_code, sms("reg:13800000001"));
		clickFor(reg, R.id.login_btn_register, "用户已经存在");
		// No record was created for the fresh phone, and no screen was opened.
		assertNull(field(phone, "id"));
		assertNull(shadowOf(reg).getNextStartedActivity());
	}

	@Test
	public void resetForgottenPasswordThenLogInWithTheNewOne() throws Exception {
		String acc = fresh(201);
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.login_btn_forget_pwd);
		RegisterActivity reset = follow(login, RegisterActivity.class);
		// The forget-password path reuses RegisterActivity, and the button text shows it opened in
		// reset mode.
		assertEquals("修改密码", text(reset, R.id.login_btn_register));
		type(reset, R.id.login_et_account, acc);
		clickFor(reset, R.id.register_tv_code, SENT);
		type(reset, R.id.login_et_code, sms("rePwd:" + acc));
		type(reset, R.id.login_et_pwd, "new123");
		clickFor(reset, R.id.login_btn_register, "密码修改成功");
		follow(reset, UserActivity.class);
		assertEquals("new123", field(acc, "userPwd"));
		// Logging in with the new password must land on UserActivity, which shows the server
		// stored it.
		assertEquals(UserActivity.class, login(acc, "new123").getClass());
	}

	@Test
	public void userChangesLoginPassword() throws Exception {
		String acc = fresh(201);
		Activity home = openMe(acc, "user123");
		click(home, R.id.user_tv_user_edit);
		UserProfileActivity profile = follow(home, UserProfileActivity.class);
		click(profile, R.id.user_pro_et_login_pwd);
		changePwd(follow(profile, UpdateUserPwdActivity.class), "user123", "np1");
		assertEquals("np1", field(acc, "userPwd"));
	}

	@Test
	public void lawyerChangesLoginPassword() throws Exception {
		// fresh(101) copies a lawyer account, whose home screen offers the password change
		// directly instead of through the profile.
		String acc = fresh(101);
		Activity home = openMe(acc, "lawyer123");
		click(home, R.id.user_item_tv_update_pwd);
		changePwd(follow(home, UpdateUserPwdActivity.class), "lawyer123", "np2");
		assertEquals("np2", field(acc, "userPwd"));
	}

	@Test
	public void changePayPasswordThenPayWithTheNewOne() throws Exception {
		String acc = fresh(201);
		Activity home = openMe(acc, "user123");
		click(home, R.id.user_tv_user_edit);
		UserProfileActivity profile = follow(home, UserProfileActivity.class);
		click(profile, R.id.user_pro_et_pay_pwd);
		// The pay-password form takes the login password as its old value, so changePwd types
		// user123 here.
		changePwd(follow(profile, UpdatePayPwdActivity.class), "user123", "777777");
		assertEquals("777777", field(acc, "payPwd"));

		// Only id, nickName and userAccount are set, and that is all the detail screen gets to
		// start a paid chat.
		Lawyer lawyer = new Lawyer();
		lawyer.setId(101);
		lawyer.setNickName("张明");
		lawyer.setUserAccount("13900000001");
		LawyerDetailActivity detail = start(LawyerDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LawyerDetailActivity.class).putExtra("TAG", lawyer));
		click(detail, R.id.lawyer_detail_tv_chart);
		// Waits past any progress dialog for the choice dialog; item 2 of that list opens the
		// dialog that asks for the pay password.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		AlertDialog pay = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) pay.findViewById(R.id.textview_id)).setText("777777");
		ShadowToast.reset();
		pay.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("支付成功");
		assertEquals(ChatActivity.class.getName(), waitForNext(detail).getComponent().getClassName());
		// The stored money must equal 950.0 as a boxed Double, so an Integer stored by the server
		// would fail this check.
		assertEquals(950.0, field(acc, "money"));
	}

	@Test
	public void emptyFieldsAreRefused() {
		LoginActivity login = start(LoginActivity.class);
		clickFor(login, R.id.login_btn_login, "请填写手机号码");
		type(login, R.id.login_et_account, "13800000001");
		clickFor(login, R.id.login_btn_login, "请填写密码");
		RegisterActivity reg = start(RegisterActivity.class);
		clickFor(reg, R.id.register_tv_code, "请填写手机号码");
		type(reg, R.id.login_et_account, phone());
		// The register form reports the first missing value, in the order phone, code, password.
		clickFor(reg, R.id.login_btn_register, "请填写验证码");
		type(reg, R.id.login_et_code, "123456");
		clickFor(reg, R.id.login_btn_register, "请填写密码");
		for (Activity form : new Activity[] { start(UpdateUserPwdActivity.class), start(UpdatePayPwdActivity.class) }) {
			type(form, R.id.login_et_account, "user123");
			type(form, R.id.login_et_pwd, "p");
			// Both forms must give the incomplete-form toast while the confirmation field is
			// empty.
			clickFor(form, R.id.login_btn_login, "请填写完整信息");
		}
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void serverWantsTheSmsCodeOfThatPhoneAndAnExistingReferralCode() throws Exception {
		String a = phone(), b = phone();
		RegisterActivity reg = start(RegisterActivity.class);
		type(reg, R.id.login_et_account, a);
		clickFor(reg, R.id.register_tv_code, SENT);
		// The code was sent for a but the form now names b, so the server must tie each code to
		// its phone.
		type(reg, R.id.login_et_account, b);
		type(reg, R.id.login_et_code, sms("reg:" + a));
		type(reg, R.id.login_et_pwd, "pw");
		clickFor(reg, R.id.login_btn_register, "验证码错误");
		type(reg, R.id.login_et_account, a);
		// The server must refuse 000000 as a referral code, and no account may be created.
		type(reg, R.id.login_et_rec, "000000");
		clickFor(reg, R.id.login_btn_register, "邀请码错误");
		assertNull(field(a, "id"));
		// FLAG true opens reset mode, and b has no account, so sending a reset code must fail.
		RegisterActivity reset = start(RegisterActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class).putExtra("FLAG", true));
		type(reset, R.id.login_et_account, b);
		clickFor(reset, R.id.register_tv_code, "发送验证码失败，请重试。");
	}

	@Test
	public void passwordChangesNeedTheRightLoginPassword() throws Exception {
		String acc = fresh(201);
		// Logging in first makes the forms act for acc. A wrong old password must leave both
		// stored passwords unchanged, with 654321 as the pay password copied with the account.
		login(acc, "user123");
		for (Activity form : new Activity[] { start(UpdateUserPwdActivity.class), start(UpdatePayPwdActivity.class) }) {
			type(form, R.id.login_et_account, "wrong");
			type(form, R.id.login_et_pwd, "111111");
			type(form, R.id.login_et_pwd2, "111111");
			clickFor(form, R.id.login_btn_login, "修改失败");
		}
		assertEquals("user123", field(acc, "userPwd"));
		assertEquals("654321", field(acc, "payPwd"));
	}

	/**
	 * Types a mismatched confirmation first to check the mismatch toast, then the matching one;
	 * the confirmation field ends up holding pwd.
	 */
	private static void changePwd(Activity form, String old, String pwd) {
		type(form, R.id.login_et_account, old);
		type(form, R.id.login_et_pwd, pwd);
		type(form, R.id.login_et_pwd2, pwd + "x");
		clickFor(form, R.id.login_btn_login, "确认密码不一致");
		type(form, R.id.login_et_pwd2, pwd);
		clickFor(form, R.id.login_btn_login, "修改成功");
	}

	/**
	 * Resets the toast shadow before the click, so an earlier toast with the same text cannot
	 * satisfy the wait.
	 */
	private static void clickFor(Activity a, int id, String toast) {
		ShadowToast.reset();
		click(a, id);
		waitForToast(toast);
	}

	private static String phone() {
		// 137 followed by the last eight digits of nanoTime, zero-padded: a value ending in
		// 12345678 gives 13712345678.
		return String.format("137%08d", System.nanoTime() % 100000000L);
	}

	/** A new account copied from 201 (user) or 101 (lawyer, kept out of the lists), with a fresh phone. */
	private String fresh(int like) throws Exception {
		String acc = phone();
		// The new id is 500000000 plus at most 99999999 from nanoTime, so it stays below 600000000
		// and within int range.
		newAccount(500000000 + (int) (System.nanoTime() % 100000000L), like, "userAccount", acc, "nickName", "测试" + acc,
				"city", "测试市", "officeId", 0, "workTypeId", 0);
		return acc;
	}

	private String sms(String key) throws Exception {
		// Reads under the server's lock, as field does. Call it only after the code toast, since a
		// missing key makes get return null.
		synchronized (server) {
			return server.smsCodes.get(key).getString("code");
		}
	}

	private Object field(String account, String key) {
		synchronized (server) {
			// Linear search by userAccount returns the first match's value. It gives null when
			// either the account or the key is absent, which is how the negative tests check that
			// no account was made.
			for (JSONObject u : server.users)
				if (account.equals(u.optString("userAccount")))
					return u.opt(key);
			return null;
		}
	}
}
