/*
 * Exercises the wallet screens: turning commission into balance, recharging, withdrawing and the
 * list of withdrawal records, plus one adapter check. Each test seeds an account, logs in, fills a
 * screen's fields and submit button, and waits for the answering toast. It then reads the
 * account's live JSON record, and the server's flow, order and take lists, under the server lock.
 * withdraw and comisFlows are the shared helpers for the withdrawal form and the per-account
 * commission flows.
 */
package com.belmemex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.belmemex.adapter.UserBillFlowListAdapter;
import com.belmemex.app.wxapi.WXPayEntryActivity;
import com.belmemex.entity.UserBillFlow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MoneyTest extends AppTestSupport {

	@Test
	public void recycledBillFlowRowKeepsNoOtherRecordsName() {
		UserBillFlow paid = new UserBillFlow(), blank = new UserBillFlow();
		paid.setStatus("已付款");
		blank.setStatus("");
		UserBillFlowListAdapter adapter = new UserBillFlowListAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(paid, blank));
		// The row built for entry 0 is passed back as convertView for entry 1. The blank-status
		// row must therefore clear the name text left from the recycled paid row.
		View row = adapter.getView(1, adapter.getView(0, null, null), null);
		assertEquals("", ((TextView) row.findViewById(R.id.item_user_bill_flow_tv_name)).getText().toString());
	}

	@Test
	public void commissionToBalance() throws Exception {
		// Starting at money 10 and comis 100, converting 60 should leave comis 100 - 60 = 40 and
		// money 10 + 60 = 70.
		JSONObject u = newAccount(8640, 201, "money", 10.0, "comis", 100.0);
		Activity home = openMe("13660008640", "user123");
		click(home, R.id.user_item_tv_yongjin);
		ComisToMoneyActivity a = follow(home, ComisToMoneyActivity.class);
		click(a, R.id.comis_tv_submit);
		waitForToast("请输入金额");
		// 500 exceeds the 100 of commission held, so the conversion is refused.
		type(a, R.id.comis_et_msg, "500");
		click(a, R.id.comis_tv_submit);
		waitForToast("佣金不足");
		type(a, R.id.comis_et_msg, "60");
		click(a, R.id.comis_tv_submit);
		waitForToast("转换成功");
		synchronized (server) {
			assertEquals(40.0, u.getDouble("comis"), 0);
			assertEquals(70.0, u.getDouble("money"), 0);
		}
	}

	@Test
	public void commissionShortByACentChangesNothingAndAllOfItConverts() throws Exception {
		JSONObject u = newAccount(8645, 201, "money", 0.0, "comis", 25.5);
		login("13660008645", "user123");
		ComisToMoneyActivity a = start(ComisToMoneyActivity.class);
		// 25.51 is one cent above the 25.5 held. The refusal must change neither field and write
		// no flow.
		type(a, R.id.comis_et_msg, "25.51");
		click(a, R.id.comis_tv_submit);
		waitForToast("佣金不足");
		synchronized (server) {
			assertEquals(25.5, u.getDouble("comis"), 0);
			assertEquals(0.0, u.getDouble("money"), 0);
			assertTrue(comisFlows(8645).isEmpty());
		}
		// The exact full amount is allowed: comis drops to 0.0, money rises to 25.5, and one flow
		// of -25.5 is logged.
		type(a, R.id.comis_et_msg, "25.5");
		click(a, R.id.comis_tv_submit);
		waitForToast("转换成功");
		synchronized (server) {
			assertEquals(0.0, u.getDouble("comis"), 0);
			assertEquals(25.5, u.getDouble("money"), 0);
			assertEquals(Arrays.asList("-25.5 佣金转余额"), comisFlows(8645));
		}
	}

	@Test
	public void rechargeByAlipayAndWechatEndsUnpaid() throws Exception {
		JSONObject u = newAccount(8650, 201);
		Activity home = openMe("13660008650", "user123");
		click(home, R.id.user_tv_push);
		PushMoneyActivity a = follow(home, PushMoneyActivity.class);
		// An empty amount is refused before any payment starts.
		click(a, R.id.language_btn_next);
		waitForToast("请输入金额");
		type(a, R.id.push_et_msg, "50");
		click(a, R.id.language_btn_next);
		waitForToast("支付失败");
		((CheckBox) a.findViewById(R.id.car_buy_checkbox_wechat)).setChecked(true);
		assertFalse(((CheckBox) a.findViewById(R.id.car_buy_checkbox_ali)).isChecked());
		click(a, R.id.language_btn_next);
		WXPayEntryActivity w = follow(a, WXPayEntryActivity.class);
		// The WeChat result page reports the unpaid outcome together with code -1.
		assertEquals("支付失败(未支付;code=-1)", text(w, R.id.weixin_pay_tv_status));
		synchronized (server) {
			List<String> orders = new ArrayList<String>();
			// Each of the two attempts leaves a 50.0 order that is not paid. The balance is still
			// 1000.0, so an unpaid order credits nothing.
			for (JSONObject o : server.rechargeOrders)
				if (o.getInt("userId") == 8650)
					orders.add(o.getDouble("money") + " " + o.getBoolean("paid"));
			assertEquals(Arrays.asList("50.0 false", "50.0 false"), orders);
			assertEquals(1000.0, u.getDouble("money"), 0);
		}
	}

	@Test
	public void withdrawThenSeeItInTheRecords() throws Exception {
		JSONObject u = newAccount(8660, 201, "comis", 100.0);
		Activity home = openMe("13660008660", "user123");
		click(home, R.id.user_tv_tixian);
		WithdrawActivity a = follow(home, WithdrawActivity.class);
		// The checks come in order: amount, Alipay account, real name, then enough commission; 300
		// is above the 100 held.
		withdraw(a, "", "", "", "请输入金额");
		withdraw(a, "30", "", "", "请输入支付宝账户");
		withdraw(a, "30", "chen@example.com", "", "请输入真实姓名");
		withdraw(a, "300", "chen@example.com", "陈晨", "佣金不足");
		withdraw(a, "30", "chen@example.com", "陈晨", "提现成功");
		synchronized (server) {
			JSONObject t = server.takes.get(server.takes.size() - 1);
			// The stored take carries user type 1 for this account and the amount 30.0, and
			// commission falls from 100 to 70.
			assertEquals(Arrays.asList("8660", "1", "陈晨", "chen@example.com", "30.0"), Arrays.asList(t.getString("userId"),
					t.getString("userType"), t.getString("takeAccName"), t.getString("takeAcc"), t.getString("money")));
			assertEquals(70.0, u.getDouble("comis"), 0);
		}
		click(a, R.id.titlebar_btn_add);
		ListView list = (ListView) follow(a, WithdrawListActivity.class).findViewById(R.id.comis_et_msg);
		waitFor(() -> rows(list).containsAll(Arrays.asList("提现到支付宝:审核中", "账户:chen@example.com", "金额:30.0")));
		// Exactly one amount line shows, so the refused attempts left no records.
		assertEquals(1, rows(list).stream().filter(s -> s.startsWith("金额:")).count());
	}

	@Test
	public void userWithdrawsFromCommissionLawyerFromWallet() throws Exception {
		JSONObject u = newAccount(8670, 201, "money", 1000.0, "comis", 20.0);
		JSONObject l = newAccount(8671, 101, "city", "测试市", "money", 300.0);
		login("13660008670", "user123");
		// This account holds 1000.0 money but only 20.0 comis, and the 50 is still refused: its
		// withdrawal is checked against commission.
		withdraw(start(WithdrawActivity.class), "50", "u@example.com", "陈晨", "佣金不足");
		// Empties the app's KDLS_USER preferences between the two logins, so nothing saved for the
		// first account carries into the second.
		RuntimeEnvironment.getApplication().getSharedPreferences("KDLS_USER", Context.MODE_PRIVATE).edit().clear().commit();
		login("13660008671", "lawyer123");
		WithdrawActivity a = start(WithdrawActivity.class);
		// For this account the 50 comes out of money: 300 - 50 = 250, with comis left at 0.0 and
		// no commission flow written. 500 then exceeds the 250 left.
		withdraw(a, "50", "l@example.com", "张明", "提现成功");
		withdraw(a, "500", "l@example.com", "张明", "佣金不足");
		synchronized (server) {
			assertEquals(Arrays.asList(1000.0, 20.0, 250.0, 0.0),
					Arrays.asList(u.getDouble("money"), u.getDouble("comis"), l.getDouble("money"), l.getDouble("comis")));
			JSONObject t = server.takes.get(server.takes.size() - 1);
			assertEquals(Arrays.asList("8671", "2", "50.0"), Arrays.asList(t.getString("userId"), t.getString("userType"), t.getString("money")));
			assertTrue(comisFlows(8671).isEmpty());
		}
	}

	/**
	 * Every field is typed on each call, so an empty string clears whatever the previous call left
	 * before the submit.
	 */
	private static void withdraw(WithdrawActivity a, String money, String ali, String name, String toast) {
		type(a, R.id.comis_et_msg, money);
		type(a, R.id.comis_et_ali, ali);
		type(a, R.id.comis_et_name, name);
		click(a, R.id.comis_tv_submit);
		waitForToast(toast);
	}

	/**
	 * Lists one account's commission flows as "money description" strings. Callers hold the server
	 * lock while it iterates.
	 */
	private List<String> comisFlows(int userId) throws Exception {
		List<String> out = new ArrayList<String>();
		for (JSONObject f : server.comisFlows)
			if (f.getInt("userId") == userId)
				out.add(f.getDouble("money") + " " + f.getString("comisDesc"));
		return out;
	}
}
