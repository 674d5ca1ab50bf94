/*
 * Checks buying from and chatting with a lawyer against the server: wallet payments with a pay
 * password, Alipay and WeChat payments that end unpaid, month and quarter cards, a running card or
 * paid order that skips the payment sheet, finishing a consultation, and customer service chat and
 * calls. Tests make fresh accounts, log in and mostly open a lawyer with detail(), then go through
 * pay(), which taps a buy button, picks a way in the sheet found by dialog() and types the wallet
 * password. Server state is then read under the server's lock: balances on the account objects and
 * orders through orders(), which gives each order as type and paid flag.
 */
package com.belmemex.app;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belmemex.app.wxapi.WXPayEntryActivity;
import com.easemob.applib.controller.HXSDKHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class BuyTest extends AppTestSupport {

	/**
	 * Positions of the ways to pay in the sheet, in the order the sheet lists them, as the check
	 * of its items in the chat test shows.
	 */
	private static final int ALIPAY = 0, WECHAT = 1, WALLET = 2;

	@Test
	public void walletPaymentWrongPasswordTooLittleMoneyAndEnough() throws Exception {
		JSONObject user = freshAccount(201, "money", 200.0), lawyer = freshAccount(101, "nickName", "赵律师", "city", "宿州市");
		login(user.getString("userAccount"), "user123");
		LawyerDetailActivity d = detail(lawyer);
		// A wrong password is refused before any money moves.
		pay(d, R.id.lawyer_detail_tv_chart, WALLET, "000000");
		waitForToast("支付密码错误，请去个人资料修改支付密码");
		pay(d, R.id.lawyer_detail_tv_chart, WALLET, "654321");
		waitForToast("支付成功");
		// A paid consultation opens the chat, passing the lawyer's account as the chat user id and
		// the new order number.
		Intent chat = waitForNext(d);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(lawyer.getString("userAccount"), chat.getStringExtra("userId"));
		assertNotNull(chat.getStringExtra("orderNumber"));
		// 200 minus the 50 consultation leaves 150, too little for this second service, so it
		// fails.
		pay(d, R.id.lawyer_detail_tv_write, WALLET, "654321");
		waitForToast("余额不足，支付失败");
		synchronized (server) {
			// Only the 50 of the consultation is taken; the failed service stays as an unpaid
			// order, and the wrong-password attempt adds no second consultation order.
			assertEquals(150.0, user.getDouble("money"), 0.001);
			assertEquals(asList("ZX:true", "DX:false"), orders(user));
		}
	}

	@Test
	public void alipayAndWechatEndUnpaid() throws Exception {
		JSONObject user = freshAccount(201), lawyer = freshAccount(101, "nickName", "赵律师", "city", "宿州市");
		login(user.getString("userAccount"), "user123");
		LawyerDetailActivity d = detail(lawyer);
		// No password, so pay() returns once the way is chosen; these payments end in a failure
		// toast or a result screen.
		pay(d, R.id.lawyer_detail_tv_dtiaojie, ALIPAY, null);
		waitForToast("支付失败");
		pay(d, R.id.lawyer_detail_tv_dtiaojie, WECHAT, null);
		WXPayEntryActivity result = follow(d, WXPayEntryActivity.class);
		// WeChat reports the payment as not made, with code -1.
		assertEquals("支付失败(未支付;code=-1)", text(result, R.id.weixin_pay_tv_status));
		synchronized (server) {
			// Both attempts on the same button leave one unpaid order, and the balance of 1000
			// copied from record 201 is untouched.
			assertEquals(asList("DT:false"), orders(user));
			assertEquals(1000.0, user.getDouble("money"), 0.001);
		}
	}

	@Test
	public void monthAndQuarterCardsBoughtAreListed() throws Exception {
		JSONObject user = freshAccount(201), zhao = freshAccount(101, "nickName", "赵律师", "city", "宿州市");
		JSONObject qian = freshAccount(101, "nickName", "钱律师", "city", "宿州市");
		Activity home = openMe(user.getString("userAccount"), "user123");
		// A month card for one lawyer and a quarter card for the other, both paid from the wallet.
		pay(detail(zhao), R.id.lawyer_detail_tv_month_card, WALLET, "654321");
		waitForToast("支付成功");
		ShadowToast.reset();
		pay(detail(qian), R.id.lawyer_detail_tv_ji_card, WALLET, "654321");
		waitForToast("支付成功");
		click(home, R.id.user_item_tv_card);
		MonthCardListActivity cards = follow(home, MonthCardListActivity.class);
		ListView list = (ListView) cards.findViewById(R.id.month_card_list);
		// Two cards of five texts each.
		waitFor(() -> rows(list).size() == 10);
		assertTrue(rows(list).containsAll(asList("钱律师", "类型:季卡", "剩余90天", "赵律师", "类型:月卡", "剩余30天")));
		synchronized (server) {
			// 1000 minus the 100 month card and the 250 quarter card leaves 650; each lawyer's
			// balance equals the price of its card.
			assertEquals(650.0, user.getDouble("money"), 0.001);
			assertEquals(100.0, zhao.getDouble("money"), 0.001);
			assertEquals(250.0, qian.getDouble("money"), 0.001);
		}
	}

	@Test
	public void cardCoversConsultationsAndRefusesAnotherCard() throws Exception {
		JSONObject user = freshAccount(201), lawyer = freshAccount(101, "nickName", "赵律师", "city", "宿州市");
		synchronized (server) {
			// A month card for this pair ending one day (86400000 ms) from now, so it is still
			// running.
			server.cards.add(new JSONObject().put("id", user.getInt("id") * 10).put("userId", user.get("id")).put("lawyerId", lawyer.get("id"))
					.put("orderType", "YK").put("cardType", "月卡").put("beginDate", "2024-05-01").put("endDate", "2099-01-01")
					.put("endMs", System.currentTimeMillis() + 86400000L));
		}
		login(user.getString("userAccount"), "user123");
		LawyerDetailActivity d = detail(lawyer);
		waitFor(() -> text(d, R.id.lawyer_detail_tv_name).length() > 0);
		// With a running card the chat opens without the payment sheet, and there is no order to
		// finish, so the complete button is hidden.
		click(d, R.id.lawyer_detail_tv_chart);
		ChatActivity chat = follow(d, ChatActivity.class);
		assertEquals(View.GONE, chat.findViewById(R.id.chat_btn_complete).getVisibility());
		// Buying either card again is refused, and no order is written.
		click(d, R.id.lawyer_detail_tv_month_card);
		waitForToast("已经购买过");
		click(d, R.id.lawyer_detail_tv_ji_card);
		waitForToast("您已购买相关服务");
		synchronized (server) {
			assertEquals(new ArrayList<String>(), orders(user));
		}
	}

	@Test
	public void chatReachesTheLawyerAndAPaidConsultationIsFinished() throws Exception {
		JSONObject user = freshAccount(201), lawyer = freshAccount(101, "nickName", "赵律师", "city", "宿州市");
		// An order that is paid but not done, so the chat button opens the chat directly and the
		// complete button can finish it.
		JSONObject order = new JSONObject().put("id", user.getInt("id") * 10).put("orderNumber", "ZX" + user.get("id"))
				.put("userId", user.get("id")).put("lawyerId", lawyer.get("id")).put("orderType", "ZX").put("money", 50.0)
				.put("paid", true).put("done", false).put("createTime", "2024-05-01 10:00:00");
		synchronized (server) {
			server.orders.add(order);
		}
		String me = user.getString("userAccount");
		login(me, "user123");
		LawyerDetailActivity d = detail(lawyer);
		waitFor(() -> text(d, R.id.lawyer_detail_tv_name).length() > 0);
		click(d, R.id.lawyer_detail_tv_chart);
		ChatActivity chat = follow(d, ChatActivity.class);
		assertEquals("赵律师", text(chat, R.id.titlebar_tv_title));
		type(chat, R.id.chat_et_msg, "请问离婚财产怎么分？");
		click(chat, R.id.chat_btn_send);
		// A sent message is listed as the sender's account, a colon and the text.
		assertEquals(asList(me + ": 请问离婚财产怎么分？"), rows((ListView) chat.findViewById(R.id.chat_list)));
		// Finishing credits the order's 50 to the lawyer and hides the button.
		click(chat, R.id.chat_btn_complete);
		waitForToast("订单已完成");
		assertEquals(View.GONE, chat.findViewById(R.id.chat_btn_complete).getVisibility());
		synchronized (server) {
			assertTrue(order.getBoolean("done"));
			assertEquals(50.0, lawyer.getDouble("money"), 0.001);
		}
		// With the order done there is no open paid consultation, so the chat button shows the
		// payment sheet again.
		click(d, R.id.lawyer_detail_tv_chart);
		assertEquals("[支付宝, 微信, 钱包]", asList(shadowOf(dialog()).getItems()).toString());

		// Logs in as the lawyer; the chat with the user's account shows the earlier message, so it
		// reached the lawyer's side.
		relogin(lawyer.getString("userAccount"), "lawyer123");
		ChatActivity lawyerChat = start(ChatActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("userId", me));
		assertEquals(asList(me + ": 请问离婚财产怎么分？"), rows((ListView) lawyerChat.findViewById(R.id.chat_list)));
	}

	@Test
	public void customerServiceChatsWithSupportAndDialsAfterAsking() throws Exception {
		JSONObject user = freshAccount(201);
		Activity home = openMe(user.getString("userAccount"), "user123");
		click(home, R.id.user_item_tv_shouhou);
		CustomerServiceActivity service = follow(home, CustomerServiceActivity.class);
		click(service, R.id.kefu_tv_online);
		ChatActivity chat = follow(service, ChatActivity.class);
		assertEquals("在线客服", text(chat, R.id.titlebar_tv_title));
		type(chat, R.id.chat_et_msg, "怎么提现？");
		click(chat, R.id.chat_btn_send);
		assertEquals(asList(user.getString("userAccount") + ": 怎么提现？"), rows((ListView) chat.findViewById(R.id.chat_list)));

		click(service, R.id.kefu_tv_tel);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定拨打0100-1234567吗？", shadowOf(ask).getMessage().toString());
		// Nothing is dialled before the user confirms.
		assertNull(shadowOf(service).getNextStartedActivity());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent dial = shadowOf(service).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dash of the number shown in the question is dropped from the dial data.
		assertEquals("tel:01001234567", dial.getDataString());
	}

	@Test
	public void emptyMessageCancelledSheetAndDeclinedCallDoNothing() throws Exception {
		JSONObject user = freshAccount(201), lawyer = freshAccount(101, "nickName", "赵律师", "city", "宿州市");
		login(user.getString("userAccount"), "user123");
		CustomerServiceActivity service = start(CustomerServiceActivity.class);
		click(service, R.id.kefu_tv_tel);
		// Declining the call starts nothing.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(service).getNextStartedActivity());
		click(service, R.id.kefu_tv_online);
		ChatActivity chat = follow(service, ChatActivity.class);
		// Sending with an empty box adds no message.
		click(chat, R.id.chat_btn_send);
		assertEquals(new ArrayList<String>(), rows((ListView) chat.findViewById(R.id.chat_list)));

		LawyerDetailActivity d = detail(lawyer);
		click(d, R.id.lawyer_detail_tv_chart);
		// Cancelling the payment sheet starts no screen and takes no money, yet the tap has
		// already left an unpaid consultation order on the server.
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(d).getNextStartedActivity());
		synchronized (server) {
			assertEquals(asList("ZX:false"), orders(user));
			assertEquals(1000.0, user.getDouble("money"), 0.001);
		}
	}

	/** Taps a buy button, picks the way to pay in the sheet and, for the wallet, types the pay password. */
	private static void pay(Activity detail, int button, int way, String pwd) {
		// Clears earlier toasts so the caller's waitForToast matches only a toast from this
		// payment.
		ShadowToast.reset();
		// Waits until the lawyer's data has loaded before tapping the button.
		waitFor(() -> text(detail, R.id.lawyer_detail_tv_name).length() > 0);
		click(detail, button);
		AlertDialog sheet = dialog();
		shadowOf(sheet).clickOnItem(way);
		// Alipay and WeChat ask for no password.
		if (pwd == null)
			return;
		// The password dialog may come only after a request, so the test waits for a dialog
		// holding the password field.
		waitFor(() -> dialog().findViewById(R.id.textview_id) != null);
		AlertDialog ask = dialog();
		((EditText) ask.findViewById(R.id.textview_id)).setText(pwd);
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** Waits for a dialog other than a request's progress dialog. */
	private static AlertDialog dialog() {
		// A ProgressDialog is also an AlertDialog, so it is skipped, and the isShowing check skips
		// an earlier dialog already dismissed.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The user's service orders as "type:paid", oldest first. */
	private List<String> orders(JSONObject user) throws Exception {
		// Reads the server's list without locking; every caller holds the server's lock.
		List<String> out = new ArrayList<String>();
		for (JSONObject o : server.orders)
			if (o.get("userId").equals(user.get("id")))
				out.add(o.getString("orderType") + ":" + o.getBoolean("paid"));
		return out;
	}

	/** Logs out of the app and the chat, then logs in as another account. */
	private static Activity relogin(String account, String pwd) {
		// Clears the saved user and ends the chat session of the first account so the second login
		// starts from nothing.
		RuntimeEnvironment.getApplication().getSharedPreferences("KDLS_USER", 0).edit().clear().commit();
		HXSDKHelper.getInstance().logout(true, null);
		return login(account, pwd);
	}
}
