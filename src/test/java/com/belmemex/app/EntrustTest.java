/*
 * Drives the entrust flow end to end, from publishing and bidding through selecting, paying,
 * confirming and rating, as seen by users, lawyers and their bill-flow screens. Each scenario
 * makes its own account with newUser and moves entrusts between states through the HTTP API
 * helpers ok and code. It then opens screens with login, follow and click, and checks the lists,
 * dialogs and toasts against the record tables held by the inherited server field. Those tables
 * are read or changed only inside synchronized (server) blocks. rec hands out copies, while live
 * returns the stored object so callers can edit it in place while holding the lock.
 */
package com.belmemex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belmemex.entity.Entrust;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class EntrustTest extends AppTestSupport {

	/**
	 * Toast shown when the payment password is wrong: "payment password wrong, please change it in
	 * your profile". Both wallet tests type 000000 to trigger it.
	 */
	static final String PWD_WRONG = "支付密码错误，请去个人资料修改支付密码";

	/**
	 * Runs before and after every test, so the city switch in the publish test cannot carry over
	 * into the next test.
	 */
	@Before
	@After
	public void inWuhu() {
		KDApplication.currentCity = "芜湖市";
	}

	@Test
	public void publishForThreeOrSevenDaysShowsOnTaskTabAndInMyEntrusts() throws Exception {
		JSONObject u = newUser(201, 0);
		Activity home = login(u.getString("userAccount"), "user123");
		ListView tasks = home.findViewById(R.id.task_list);
		waitFor(() -> tasks.getAdapter() != null);
		List<Long> ids = new ArrayList<Long>();
		TextView city = tab(home, 0).findViewById(R.id.office_tv_address);
		assertEquals("芜湖市", city.getText().toString());
		// The 3-day entrust is published in the current city. Before the 7-day one, the city is
		// switched, so the two records differ in both dayNum and city.
		for (int days : new int[] { 3, 7 }) {
			if (days == 7) {
				city.performClick();
				// City index 1 in the picker is the one the next assertion expects, Hefei.
				pickCity(home, shadowOf(home).getNextStartedActivity(), 1);
				assertEquals("合肥市", city.getText().toString());
			}
			click(home, R.id.task_tv_publish);
			PublishTaskActivity pub = follow(home, PublishTaskActivity.class);
			assertEquals(u.getString("nickName"), text(pub, R.id.pub_tv_name));
			type(pub, R.id.pub_tv_msg, content(u, days));
			// The 3-day pass clicks no duration option, so 3 days is what the form submits by
			// default.
			if (days == 7)
				click(pub, R.id.pub_tv_seven);
			expect("发布成功", () -> click(pub, R.id.publish_btn_sumbit));
			assertTrue(pub.isFinishing());
			// content(u, days) is unique per account and duration, so this finds exactly the
			// record just published.
			JSONObject e = rec(server.entrusts, "entrustContent", content(u, days));
			assertEquals(Arrays.asList(days, city.getText().toString(), "竞价中", u.getString("nickName")),
					Arrays.asList(e.getInt("dayNum"), e.getString("city"), e.getString("status"), e.getString("contacts")));
			// Inserted at the front because the "my entrusts" list is expected newest first.
			ids.add(0, e.getLong("id"));
			// Showing the home screen again makes the task tab fetch anew; reload waits until a
			// new adapter replaces the old one.
			reload(tasks, () -> reshow(home));
			// Right after publishing, a 3-day entrust shows "2 days 23 hours left" (days - 1 days
			// plus 23 hours), with 0 bidders.
			assertTrue(texts(row(tasks, e.getLong("id"))).containsAll(
					Arrays.asList(content(u, days), "报价人数：", "0", "剩余时间：", "剩余" + (days - 1) + "天23小时")));
		}
		click(home, R.id.id_content);
		ListView mine = list(follow(home, EntrustByUserListActivity.class), R.id.user_entrus_list);
		waitFor(() -> mine.getAdapter() != null);
		assertEquals(ids, ids(mine));
	}

	@Test
	public void myEntrustsBySegment() throws Exception {
		JSONObject u = newUser(201, 1000);
		long[] e = new long[5];
		// Entrust i is pushed i steps along: 0 bidding, 1 lawyer selected, 2 paid, 3 payment
		// confirmed, 4 rated.
		for (int i = 0; i < 5; i++) {
			e[i] = publish(u, content(u, i));
			if (i > 0)
				select(bid(e[i], 101, 100));
			if (i > 1)
				pay(u, e[i]);
			if (i > 2)
				ok("entrust/confirmPay.do", "bidNumber", bidNumber(e[i]));
			if (i > 3)
				ok("entrust/commentEntrust.do", "entrustId", e[i], "userId", u.get("id"), "score", 5, "commentText", "满意");
		}
		Activity home = login(u.getString("userAccount"), "user123");
		click(home, R.id.id_content);
		EntrustByUserListActivity mine = follow(home, EntrustByUserListActivity.class);
		ListView lv = list(mine, R.id.user_entrus_list);
		waitFor(() -> lv.getAdapter() != null);
		// Segment 0 lists only the entrust still in bidding.
		assertEquals(Arrays.asList(e[0]), ids(lv));
		assertEquals(Arrays.asList("剩余时间：", "剩余2天23小时"), tail(row(lv, e[0])));
		reload(lv, () -> segment(mine, 1));
		// Segment 1 holds selected and paid entrusts, newest first.
		assertEquals(Arrays.asList(e[2], e[1]), ids(lv));
		assertEquals(Arrays.asList("待付款", "去付款"), tail(row(lv, e[1])));
		assertEquals(Arrays.asList("确认付款", "联系律师"), tail(row(lv, e[2])));
		reload(lv, () -> segment(mine, 2));
		// Segment 2 holds confirmed and rated entrusts. The confirmed one offers "go rate", and
		// the rated one falls back to showing its bidder count.
		assertEquals(Arrays.asList(e[4], e[3]), ids(lv));
		assertEquals(Arrays.asList("1", "去评价"), tail(row(lv, e[3])));
		assertEquals(Arrays.asList("报价人数：", "1"), tail(row(lv, e[4])));
	}

	@Test
	public void lawyerBidsRebidsAndCannotRebidOnceChosen() throws Exception {
		JSONObject u = newUser(201, 1000);
		long e = publish(u, content(u, 0)), hefei = publish(u, content(u, 1));
		// Moves the second entrust to Hefei on the live record, so the lawyer's office list, which
		// uses Wuhu, must not show it.
		synchronized (server) {
			live(hefei).put("city", "合肥市");
		}
		Activity room = login("13900000001", "lawyer123");
		ListView lv = list(room, R.id.office_list);
		waitFor(() -> pos(lv, e) > 0);
		assertEquals(-1, pos(lv, hefei));
		assertTrue(texts(row(lv, e)).containsAll(Arrays.asList(u.getString("nickName"), content(u, 0), "剩余2天23小时", "已有0人报价")));
		// Two detail screens are opened before any bid. After the first bids, the second one's bid
		// is rejected as a duplicate, and the stored amount stays at 300.
		EntrustDetailActivity first = open(room, lv, e), stale = open(room, lv, e);
		assertEquals(content(u, 0), text(first, R.id.pub_tv_content));
		bidOn(first, "300", "竞价成功");
		assertTrue(first.isFinishing());
		bidOn(stale, "250", "重复竞价");
		long b = bidId(e, 101);
		assertEquals(300.0, rec(server.bids, "id", b).getDouble("money"), 0);

		// Segment 1 of the lawyer's list shows entrusts this lawyer has bid on, with a "rebid"
		// action while bidding is open.
		reload(lv, () -> segment(room, 1));
		assertTrue(texts(row(lv, e)).containsAll(Arrays.asList("状态：竞价中", "重新报价")));
		EntrustDetailActivity again = open(room, lv, e);
		assertEquals("重新报价", text(again, R.id.publish_btn_sumbit));
		assertEquals(View.VISIBLE, again.findViewById(R.id.pub_tv_price_alert).getVisibility());
		assertEquals("300.0", text(again, R.id.pub_tv_price));
		// A rebid updates the same bid record: the money changes to 280 and the id stays the same.
		bidOn(again, "280", "竞价成功");
		assertEquals(280.0, rec(server.bids, "id", b).getDouble("money"), 0);
		assertEquals(b, bidId(e, 101));

		// Once the user selects this bid, the detail screen locks the price and hides the submit
		// button.
		select(b);
		reload(lv, () -> segment(room, 1));
		assertTrue(texts(row(lv, e)).contains("状态：已选择-待付款"));
		assertFalse(texts(row(lv, e)).contains("重新报价"));
		EntrustDetailActivity chosen = open(room, lv, e);
		assertEquals("用户已经确认，不能再重新报价", text(chosen, R.id.pub_tv_msg));
		assertEquals(View.GONE, chosen.findViewById(R.id.publish_btn_sumbit).getVisibility());
		assertFalse(chosen.findViewById(R.id.pub_tv_price).isEnabled());

		// After payment and confirmation the entrust moves to segment 2, showing the final 280.
		pay(u, e);
		ok("entrust/confirmPay.do", "bidNumber", bidNumber(e));
		reload(lv, () -> segment(room, 2));
		assertTrue(texts(row(lv, e)).containsAll(Arrays.asList("状态：已确认", "金额：￥280.0")));
		assertEquals(View.GONE, open(room, lv, e).findViewById(R.id.publish_btn_sumbit).getVisibility());
	}

	@Test
	public void userSelectsPaysConfirmsAndRatesAndBothFlowsShowIt() throws Exception {
		JSONObject u = newUser(201, 1000);
		long e = publish(u, content(u, 0));
		// Two lawyers bid, 101 at 300 and 102 at 260. The user picks lawyer 101.
		bid(e, 101, 300);
		bid(e, 102, 260);
		double lawyerMoney = money(101);
		Activity home = login(u.getString("userAccount"), "user123");
		EntrustBidDetailActivity d = openTask(home, e);
		LinearLayout bids = d.findViewById(R.id.entrust_bid_listview);
		waitFor(() -> bids.getChildCount() == 2);
		assertEquals("2", text(d, R.id.pub_tv_name));
		// The order of the bid rows is not fixed, so lawyer 101's row is found by its name text.
		View zhang = bids.getChildAt(texts(bids.getChildAt(0)).contains("张明") ? 0 : 1);
		assertTrue(texts(zhang).containsAll(Arrays.asList("张明", "300.0", "可以代理此案", "选择TA")));
		View sel = d.findViewById(R.id.entrust_bid_detail_select_layout);
		TextView action = sel.findViewById(R.id.item_lawyer_entrust_check);
		expect("选择成功", () -> zhang.findViewById(R.id.item_lawyer_entrust_check).performClick());
		waitFor(() -> "待付款".equals(action.getText().toString()));
		assertTrue(texts(sel).containsAll(Arrays.asList("张明", "300.0")));
		assertFalse(texts(bids).contains("选择TA"));

		action.performClick();
		expect("支付成功", () -> payByWallet("654321"));
		waitFor(() -> "确认付款".equals(action.getText().toString()));
		assertEquals(View.VISIBLE, d.findViewById(R.id.titlebar_btn_add).getVisibility());
		// Payment takes the 300 from the wallet at once: 1000 - 300 = 700.
		assertEquals(700.0, money(u.get("id")), 0.001);
		expect("确认成功", () -> action.performClick());
		waitFor(() -> "去评价".equals(action.getText().toString()));
		// The lawyer is credited only when the user confirms the payment: their earlier balance
		// plus 300.
		assertEquals(lawyerMoney + 300, money(101), 0.001);

		action.performClick();
		Intent rate = waitForNext(d);
		EvaluationActivity ev = start(EvaluationActivity.class, rate);
		((RatingBar) ev.findViewById(R.id.ratingBar1)).setRating(4);
		type(ev, R.id.pub_tv_msg, "张律师很专业");
		expect("评价成功", () -> click(ev, R.id.publish_btn_sumbit));
		assertEquals(Activity.RESULT_OK, shadowOf(ev).getResultCode());
		// The rating screen was started for a result. RESULT_OK is fed back to the detail screen,
		// which then hides its action.
		shadowOf(d).receiveResult(rate, Activity.RESULT_OK, null);
		waitFor(() -> action.getVisibility() == View.GONE);
		assertEquals("已评价", entrust(e).getString("status"));
		JSONObject c = rec(server.comments, "entrustId", e);
		assertEquals(Arrays.asList(101, 4, "张律师很专业"), Arrays.asList(c.getInt("lawyerId"), c.getInt("score"), c.getString("commentText")));

		// The user's consumption record shows the single 300 entrust payment under the bid number.
		// The lawyer sees the same payment as income under the user's nickname.
		UserBillFlowToXFActivity spent = fromMe(home, R.id.user_item_tv_record, UserBillFlowToXFActivity.class);
		assertEquals("消费记录", text(spent, R.id.titlebar_tv_title));
		assertEquals(1, flows(spent).size());
		assertTrue(flows(spent).get(0).containsAll(Arrays.asList("类型:委托", "金额:300.0", "订单号:" + bidNumber(e), "支付成功")));
		UserBillFlowToXFActivity earned = fromMe(login("13900000001", "lawyer123"), R.id.user_item_tv_record, UserBillFlowToXFActivity.class);
		assertEquals("收支明细", text(earned, R.id.titlebar_tv_title));
		assertTrue(flowOf(earned, u.getString("nickName")).containsAll(Arrays.asList("类型:委托", "金额:300.0")));
	}

	@Test
	public void paySelectedEntrustFromMyEntrustsOverHttps() throws Exception {
		JSONObject u = newUser(201, 500);
		long e = publish(u, content(u, 0));
		select(bid(e, 101, 120));
		Activity home = login(u.getString("userAccount"), "user123");
		click(home, R.id.id_content);
		EntrustByUserListActivity mine = follow(home, EntrustByUserListActivity.class);
		ListView lv = list(mine, R.id.user_entrus_list);
		waitFor(() -> lv.getAdapter() != null);
		reload(lv, () -> segment(mine, 1));
		row(lv, e).findViewById(R.id.item_collect_lawyer_tv_status2).performClick();
		// A wrong password leaves the entrust selected; after idling, exactly one toast has been
		// shown.
		expect(PWD_WRONG, () -> payByWallet("000000"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("已选择", entrust(e).getString("status"));

		row(lv, e).findViewById(R.id.item_collect_lawyer_tv_status2).performClick();
		expect("支付成功", () -> payByWallet("654321"));
		// A successful payment opens a chat with the chosen lawyer, carrying the bid number as the
		// order number. 500 - 120 leaves 380.
		Intent chat = waitForNext(mine);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(Arrays.asList("张明", bidNumber(e)), Arrays.asList(chat.getStringExtra("userName"), chat.getStringExtra("orderNumber")));
		assertEquals("已付款", entrust(e).getString("status"));
		assertEquals(380.0, money(u.get("id")), 0.001);
	}

	@Test
	public void billFlowsOfUserAndLawyer() throws Exception {
		// u is cloned from a user record with 200 in the wallet; l is cloned from lawyer record
		// 101 with an empty wallet.
		JSONObject u = newUser(201, 200), l = newUser(101, 0);
		// Commission to balance (30) is income for the user. The YK order is paid from the wallet
		// and listed as a month card costing 100. The lawyer then asks to withdraw 40.
		ok("user/comisToMoney.do", "id", u.get("id"), "comis", 30);
		String order = ok("order/create.do", "userId", u.get("id"), "lawyerId", l.get("id"), "orderType", "YK")
				.getJSONObject("data").getString("orderNumber");
		ok("order/walletPay.do", "userId", u.get("id"), "orderNumber", order, "payPwd", "654321");
		ok("take/applyTake.do", "userId", l.get("id"), "userType", 2, "money", 40, "takeAccName", "测试", "takeAcc", "t@example.com");

		Activity home = login(u.getString("userAccount"), "user123");
		List<List<String>> in = flows(fromMe(home, R.id.user_tv_user_bill_flow, UserBillFlowActivity.class));
		assertEquals(1, in.size());
		assertTrue(in.get(0).containsAll(Arrays.asList("佣金转余额", "类型:佣金转余额", "金额:30.0")));
		List<List<String>> out = flows(fromMe(home, R.id.user_item_tv_record, UserBillFlowToXFActivity.class));
		assertEquals(1, out.size());
		assertTrue(out.get(0).containsAll(Arrays.asList("支付成功", "类型:购买月卡", "金额:100.0", "订单号:" + order)));

		// For the lawyer the two lists swap roles: the record item shows income from the user, and
		// the bill-flow item shows the withdrawal.
		Activity lawyer = login(l.getString("userAccount"), "user123");
		in = flows(fromMe(lawyer, R.id.user_item_tv_record, UserBillFlowToXFActivity.class));
		assertEquals(1, in.size());
		assertTrue(in.get(0).containsAll(Arrays.asList(u.getString("nickName"), "类型:购买月卡", "金额:100.0")));
		out = flows(fromMe(lawyer, R.id.user_tv_user_bill_flow, UserBillFlowActivity.class));
		assertEquals(1, out.size());
		assertTrue(out.get(0).containsAll(Arrays.asList("提现", "类型:提现", "金额:40.0")));
	}

	// ---------------- rules ----------------

	@Test
	public void emptyFieldsPublishNothing() throws Exception {
		// A blank contact name or blank content must leave the form open, with no new dialog and
		// no toast. The server also rejects empty content with code -1, and no record is added.
		int count = entrusts();
		PublishTaskActivity pub = start(PublishTaskActivity.class);
		Dialog before = ShadowDialog.getLatestDialog();
		type(pub, R.id.pub_tv_name, "");
		type(pub, R.id.pub_tv_msg, "只有内容");
		click(pub, R.id.publish_btn_sumbit);
		type(pub, R.id.pub_tv_name, "联系人");
		type(pub, R.id.pub_tv_msg, "");
		click(pub, R.id.publish_btn_sumbit);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(before, ShadowDialog.getLatestDialog());
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(pub.isFinishing());
		assertEquals(-1, code("entrust/publish.do", "userId", 201, "contacts", "陈晨", "entrustContent", ""));
		assertEquals(count, entrusts());
	}

	@Test
	public void oneBidPerLawyerAndBidsOnlyWhileBidding() throws Exception {
		JSONObject u = newUser(201, 1000);
		long e = publish(u, content(u, 0)), old = publish(u, content(u, 1));
		long b = bid(e, 101, 100);
		// A second bid from the same lawyer is rejected with -2. Paying before any bid is selected
		// gives -1.
		assertEquals(-2, code("entrust/bid.do", "entrustId", e, "lawyerId", 101, "money", 90));
		long other = bid(e, 102, 80);
		assertEquals(-1, code("entrust/walletPay.do", "userId", u.get("id"), "bidNumber", bidNumber(e), "payPwd", "654321"));
		// After another lawyer's bid is selected, selecting b, a new bid and a rebid are all
		// rejected. The entrust keeps lawyer 102 at 80, and b keeps its 100.
		select(other);
		assertEquals(-1, code("entrust/selectLawyer.do", "id", b));
		assertEquals(-1, code("entrust/bid.do", "entrustId", e, "lawyerId", 103, "money", 70));
		assertEquals(-1, code("entrust/reBid.do", "id", b, "money", 60));
		JSONObject x = entrust(e);
		assertEquals(Arrays.asList("已选择", 102, 80.0), Arrays.asList(x.getString("status"), x.getInt("lawyerId"), x.getDouble("money")));
		assertEquals(100.0, rec(server.bids, "id", b).getDouble("money"), 0);
		synchronized (server) {
			// Moving endMs into the past ends bidding. The next bid is refused, and the status
			// reads "bidding ended".
			live(old).put("endMs", System.currentTimeMillis() - 1);
		}
		assertEquals(-1, code("entrust/bid.do", "entrustId", old, "lawyerId", 101, "money", 50));
		assertEquals("竞价结束", entrust(old).getString("status"));
	}

	@Test
	public void walletPayChecksPasswordBeforeBalance() throws Exception {
		JSONObject u = newUser(201, 50);
		long e = publish(u, content(u, 0));
		select(bid(e, 101, 120));
		EntrustBidDetailActivity d = openTask(login(u.getString("userAccount"), "user123"), e);
		TextView action = d.findViewById(R.id.entrust_bid_detail_select_layout).findViewById(R.id.item_lawyer_entrust_check);
		waitFor(() -> "待付款".equals(action.getText().toString()));
		action.performClick();
		// Balance 50 is below the 120 bid, yet the wrong password is reported first. Only with the
		// right password does "insufficient balance" appear, and nothing changes.
		expect(PWD_WRONG, () -> payByWallet("000000"));
		action.performClick();
		expect("余额不足，支付失败", () -> payByWallet("654321"));
		assertEquals("已选择", entrust(e).getString("status"));
		assertEquals(50.0, money(u.get("id")), 0);
		assertEquals("待付款", action.getText().toString());
	}

	@Test
	public void confirmCreditsLawyerOnceAndRatingNeedsScoreAndText() throws Exception {
		JSONObject u = newUser(201, 500);
		long e = publish(u, content(u, 0));
		select(bid(e, 102, 150));
		String number = bidNumber(e);
		// Confirming before payment and rating before confirmation are both rejected.
		assertEquals(-1, code("entrust/confirmPay.do", "bidNumber", number));
		pay(u, e);
		assertEquals(-1, code("entrust/commentEntrust.do", "entrustId", e, "userId", u.get("id"), "score", 5, "commentText", "好"));
		double lawyerMoney = money(102);
		ok("entrust/confirmPay.do", "bidNumber", number);
		// A second confirmation is rejected, so the lawyer is credited 150 once, and exactly one
		// income bill flow carries this bid number.
		assertEquals(-1, code("entrust/confirmPay.do", "bidNumber", number));
		assertEquals(lawyerMoney + 150, money(102), 0.001);
		synchronized (server) {
			int n = 0;
			for (JSONObject f : server.billFlows)
				n += number.equals(f.opt("orderNumber")) && f.getBoolean("income") ? 1 : 0;
			assertEquals(1, n);
		}

		Activity home = login(u.getString("userAccount"), "user123");
		click(home, R.id.id_content);
		EntrustByUserListActivity mine = follow(home, EntrustByUserListActivity.class);
		ListView lv = list(mine, R.id.user_entrus_list);
		waitFor(() -> lv.getAdapter() != null);
		reload(lv, () -> segment(mine, 2));
		row(lv, e).findViewById(R.id.item_collect_lawyer_tv_status2).performClick();
		EvaluationActivity ev = follow(mine, EvaluationActivity.class);
		// The rating screen asks for a score first, then for text. The server also refuses a score
		// of 0 and any second comment.
		expect("请选择评分", () -> click(ev, R.id.publish_btn_sumbit));
		((RatingBar) ev.findViewById(R.id.ratingBar1)).setRating(5);
		expect("请输入评价内容", () -> click(ev, R.id.publish_btn_sumbit));
		assertNull(rec(server.comments, "entrustId", e));
		assertEquals(-1, code("entrust/commentEntrust.do", "entrustId", e, "userId", u.get("id"), "score", 0, "commentText", "好"));
		type(ev, R.id.pub_tv_msg, "处理及时");
		expect("评价成功", () -> click(ev, R.id.publish_btn_sumbit));
		assertEquals(Arrays.asList(102, 5), Arrays.asList(rec(server.comments, "entrustId", e).getInt("lawyerId"), rec(server.comments, "entrustId", e).getInt("score")));
		assertEquals(-1, code("entrust/commentEntrust.do", "entrustId", e, "userId", u.get("id"), "score", 5, "commentText", "再评"));
	}

	// ---------------- steps ----------------

	/** A new account like seed record 201 or 101, with its own name and wallet, outside the seeded cities. */
	private JSONObject newUser(int like, double money) throws Exception {
		synchronized (server) {
			// The stored account gets payment password 654321, which pay and payByWallet rely on.
			// The nickname "测试" plus the id makes each account's name distinct.
			JSONObject u = freshAccount(like, "userPwd", "user123", "payPwd", "654321", "money", money, "comis", 50.0, "city", "测试市");
			u.put("nickName", "测试" + u.get("id")).remove("officeId");
			u.remove("workTypeId");
			// Returns a copy, so later edits by the caller cannot change the stored account.
			return new JSONObject(u.toString());
		}
	}

	private static String content(JSONObject u, int i) {
		// For example, user 305 with i = 1 gives "委托305-1：房屋买卖合同纠纷". publish and rec match on this
		// exact text.
		return "委托" + u.opt("id") + "-" + i + "：房屋买卖合同纠纷";
	}

	private long publish(JSONObject u, String content) throws Exception {
		// Every entrust made this way is in Wuhu for 3 days; its id is found again by its content.
		ok("entrust/publish.do", "userId", u.get("id"), "contacts", u.get("nickName"), "entrustContent", content, "city", "芜湖市", "dayNum", 3);
		return rec(server.entrusts, "entrustContent", content).getLong("id");
	}

	private long bid(long e, int lawyer, double money) throws Exception {
		ok("entrust/bid.do", "entrustId", e, "lawyerId", lawyer, "money", money, "message", "可以代理此案");
		return bidId(e, lawyer);
	}

	private long bidId(long e, int lawyer) throws JSONException {
		// Returns -1 when this lawyer has no bid on the entrust.
		synchronized (server) {
			for (JSONObject b : server.bids)
				if (b.getLong("entrustId") == e && b.getInt("lawyerId") == lawyer)
					return b.getLong("id");
		}
		return -1;
	}

	private static void select(long bid) throws Exception {
		ok("entrust/selectLawyer.do", "id", bid);
	}

	private void pay(JSONObject u, long e) throws Exception {
		ok("entrust/walletPay.do", "userId", u.get("id"), "bidNumber", bidNumber(e), "payPwd", "654321");
	}

	private String bidNumber(long e) throws JSONException {
		// The bid number identifies the order in the payment, confirmation and bill-flow records.
		return entrust(e).getString("bidNumber");
	}

	private JSONObject entrust(long id) throws JSONException {
		return rec(server.entrusts, "id", id);
	}

	private int entrusts() {
		synchronized (server) {
			return server.entrusts.size();
		}
	}

	/**
	 * Returns the stored object itself, or null when it is absent. It takes no lock, so callers
	 * hold the server lock while reading or editing it.
	 */
	private JSONObject live(long id) {
		for (JSONObject x : server.entrusts)
			if (x.optLong("id") == id)
				return x;
		return null;
	}

	private double money(Object userId) throws JSONException {
		return rec(server.users, "id", userId).getDouble("money");
	}

	/** A copy of the first record whose field k is v. */
	private JSONObject rec(List<JSONObject> t, String k, Object v) throws JSONException {
		// Values are compared as strings, so an id passed as long 7 matches a stored int 7 or "7".
		// Returns null when nothing matches.
		synchronized (server) {
			for (JSONObject o : t)
				if (String.valueOf(v).equals(String.valueOf(o.opt(k))))
					return new JSONObject(o.toString());
		}
		return null;
	}

	private static JSONObject api(String path, Object... kv) throws Exception {
		JSONObject p = new JSONObject();
		// kv alternates key and value, and every value is sent as a string: ("id", 5, "money",
		// 2.5) posts {"id":"5","money":"2.5"}.
		for (int i = 0; i < kv.length; i += 2)
			p.put((String) kv[i], String.valueOf(kv[i + 1]));
		HttpURLConnection c = (HttpURLConnection) new URL("https://www.lawapp.example/api/" + path).openConnection();
		// Writing a body makes HttpURLConnection send a POST.
		c.setDoOutput(true);
		c.getOutputStream().write(p.toString().getBytes("UTF-8"));
		try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
			// The \A delimiter makes next() return the whole response body at once.
			return new JSONObject(s.useDelimiter("\\A").next());
		}
	}

	private static JSONObject ok(String path, Object... kv) throws Exception {
		JSONObject r = api(path, kv);
		// On failure the message is the full response, including the server's error.
		assertEquals(r.toString(), 0, r.getInt("code"));
		return r;
	}

	/**
	 * Returns the code without asserting it, for requests expected to fail (-1, -2).
	 */
	private static int code(String path, Object... kv) throws Exception {
		return api(path, kv).getInt("code");
	}

	/** Logs in from the login screen as it shows after a logout (no automatic login). */
	/** The screen is left and shown again (onStop, onStart), as when coming back from another screen. */
	private static void reshow(Activity a) {
		// Pauses, stops, restarts, starts and resumes the activity through Instrumentation, so
		// each lifecycle callback runs in order.
		Instrumentation in = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
		in.callActivityOnPause(a);
		in.callActivityOnStop(a);
		in.callActivityOnRestart(a);
		in.callActivityOnStart(a);
		in.callActivityOnResume(a);
	}

	private static void expect(String toast, Runnable step) {
		// Clearing toasts first keeps a toast from an earlier step from satisfying the wait.
		ShadowToast.reset();
		step.run();
		waitForToast(toast);
	}

	private static void segment(Activity a, int i) {
		View sg = a.findViewById(R.id.segment_control);
		// Before layout the width is 0, and every tap would land at x = 0.
		waitFor(() -> sg.getWidth() > 0);
		// Lifts a touch at the centre of segment i out of three equal parts: x = width * (2i + 1)
		// / 6. Width 600 with i = 1 gives 300.
		sg.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, sg.getWidth() * (2 * i + 1) / 6f, 5, 0));
	}

	private static ListView list(Activity a, int id) {
		// The rows live in the pull-to-refresh widget's inner ListView.
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	private static void reload(ListView lv, Runnable step) {
		Object old = lv.getAdapter();
		step.run();
		// A fresh adapter instance is the sign that the step's reload has finished.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter() != old);
	}

	private static int pos(ListView lv, long id) {
		// Skips rows that are not Entrust. Returns -1 while there is no adapter or the id is not
		// listed.
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++)
			if (lv.getItemAtPosition(i) instanceof Entrust && ((Entrust) lv.getItemAtPosition(i)).getId() == id)
				return i;
		return -1;
	}

	private static List<Long> ids(ListView lv) {
		List<Long> ids = new ArrayList<Long>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (lv.getItemAtPosition(i) instanceof Entrust)
				ids.add(((Entrust) lv.getItemAtPosition(i)).getId());
		return ids;
	}

	private static View row(ListView lv, long id) {
		// Builds the row anew (no view to reuse), so its texts reflect the current adapter data.
		return lv.getAdapter().getView(pos(lv, id), null, lv);
	}

	private static List<String> tail(View row) {
		List<String> t = texts(row);
		// The last two texts of a row, where status and action, or label and value, appear.
		return t.subList(t.size() - 2, t.size());
	}

	private static EntrustDetailActivity open(Activity host, ListView lv, long id) {
		lv.performItemClick(row(lv, id), pos(lv, id), 0);
		EntrustDetailActivity d = follow(host, EntrustDetailActivity.class);
		// Text in pub_tv_three means the detail data has loaded.
		waitFor(() -> text(d, R.id.pub_tv_three).length() > 0);
		return d;
	}

	private static EntrustBidDetailActivity openTask(Activity home, long id) {
		ListView tasks = home.findViewById(R.id.task_list);
		waitFor(() -> pos(tasks, id) >= 0);
		tasks.performItemClick(row(tasks, id), pos(tasks, id), 0);
		return follow(home, EntrustBidDetailActivity.class);
	}

	private static void bidOn(EntrustDetailActivity d, String price, String toast) {
		type(d, R.id.pub_tv_price, price);
		type(d, R.id.pub_tv_msg, "可以代理，报价" + price);
		expect(toast, () -> click(d, R.id.publish_btn_sumbit));
	}

	/** Chooses the wallet in the payment sheet and pays with the password. */
	private static void payByWallet(String pwd) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) d.findViewById(R.id.textview_id)).setText(pwd);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Opens an item of the "me" tab (the last tab of either home). */
	private static <A extends Activity> A fromMe(Activity home, int item, Class<A> cls) {
		ViewGroup tabs = home.findViewById(R.id.home_tabs);
		// The "me" tab is the last child of the tab bar on both homes.
		tabs.getChildAt(tabs.getChildCount() - 1).performClick();
		waitFor(() -> home.findViewById(item) != null);
		click(home, item);
		return follow(home, cls);
	}

	private static List<List<String>> flows(Activity a) {
		ListView lv = a.findViewById(R.id.user_bill_flow_list);
		waitFor(() -> lv.getAdapter() != null);
		List<List<String>> rows = new ArrayList<List<String>>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			rows.add(texts(lv.getAdapter().getView(i, null, lv)));
		return rows;
	}

	private static List<String> flowOf(Activity a, String name) {
		for (List<String> r : flows(a))
			if (r.contains(name))
				return r;
		// An empty list when no row contains the name.
		return new ArrayList<String>();
	}
}
