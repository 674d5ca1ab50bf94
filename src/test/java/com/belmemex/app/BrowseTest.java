/*
 * Checks the browsing screens end to end against the server that AppTestSupport starts for each
 * test: the offices tab with its advert pager, search and city picker, the lawyers tab with its
 * type sheet, the lawyer detail screen with charges, comments and collecting, the
 * collected-lawyers list, and empty searches. Tests log in, switch tabs with tab(), wait through
 * waitFor() and rows() for lists that load in the background, and move to each started screen with
 * follow(). Tests that need their own data create accounts with freshAccount() and add rows to the
 * server's lists while holding the server's lock.
 */
package com.belmemex.app;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;



import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class BrowseTest extends AppTestSupport {

	/**
	 * The current city is a static field, so a city picked in one test would stay set for the
	 * next; the list assertions of the other tests expect this default city.
	 */
	@After
	public void restoreCity() {
		KDApplication.currentCity = "芜湖市";
	}

	@Test
	public void officesTabShowsAdvertsOfficesSearchCityAndLawyers() {
		Activity home = login("13800000001", "user123");
		View tab = tab(home, 1);
		AdapterView<?> grid = (AdapterView<?>) tab.findViewById(R.id.office_list);
		// The two offices of the default city appear in this order once the tab's request returns.
		waitFor(() -> rows(grid).equals(asList("江城律师事务所", "皖江律师事务所")));
		ViewPager pager = (ViewPager) tab.findViewById(R.id.office_viewpager);
		// One advert page is expected; tapping it starts a screen whose intent data is the
		// advert's link.
		waitFor(() -> pager.getChildCount() == 1);
		pager.getChildAt(0).performClick();
		assertEquals("http://www.example.com/office", shadowOf(home).getNextStartedActivity().getDataString());

		search(home, tab, "皖江");
		OfficeListActivity found = follow(home, OfficeListActivity.class);
		// search() sends both the Enter press and the release; this check proves that only one
		// list screen was started for them.
		assertNull(shadowOf(home).getNextStartedActivity());
		waitFor(() -> rows((AdapterView<?>) found.findViewById(R.id.office_list_list)).equals(asList("皖江律师事务所")));

		tab.findViewById(R.id.office_tv_address).performClick();
		Intent pick = shadowOf(home).getNextStartedActivity();
		// Picking row 1 of the city list changes the tab's city, which reloads the grid with that
		// city's single office and updates the address label.
		pickCity(home, pick, 1);
		waitFor(() -> rows(grid).equals(asList("庐州律师事务所")));
		assertEquals("合肥市", ((TextView) tab.findViewById(R.id.office_tv_address)).getText().toString());

		// The lawyer list of the picked office holds only its own lawyers, so a lawyer of the
		// default city must be absent.
		grid.performItemClick(null, 0, 0);
		LawyerListActivity lawyers = follow(home, LawyerListActivity.class);
		waitFor(() -> rows((AdapterView<?>) lawyers.findViewById(R.id.lawyer_list_list)).contains("王芳"));
		assertFalse(rows((AdapterView<?>) lawyers.findViewById(R.id.lawyer_list_list)).contains("张明"));
	}

	@Test
	public void lawyersTabTypesRecommendedSearchAndTheRightDetail() {
		Activity home = login("13800000001", "user123");
		View tab = tab(home, 2);
		AdapterView<?> grid = (AdapterView<?>) tab.findViewById(R.id.lawyer_list);
		TextView type = (TextView) tab.findViewById(R.id.id_content);
		// The grid starts filtered by the first type, which has one lawyer.
		waitFor(() -> rows(grid).equals(asList("张明")));
		assertEquals("婚姻家庭", type.getText().toString());
		tab.findViewById(R.id.container_his_list).performClick();
		AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("[婚姻家庭, 劳动纠纷, 合同纠纷, 刑事辩护]", asList(shadowOf(sheet).getItems()).toString());
		// Choosing the second item of the four-item type sheet reloads the grid with the lawyers
		// of that type.
		shadowOf(sheet).clickOnItem(1);
		waitFor(() -> rows(grid).equals(asList("李华")));
		assertEquals("劳动纠纷", type.getText().toString());

		search(home, tab, "张");
		LawyerListActivity found = follow(home, LawyerListActivity.class);
		AdapterView<?> list = (AdapterView<?>) found.findViewById(R.id.lawyer_list_list);
		waitFor(() -> rows(list).contains("张明"));
		assertFalse(rows(list).contains("李华"));

		// Row 0 is now the lawyer of the chosen type, so the detail screen must show that lawyer
		// and not the one listed before filtering.
		grid.performItemClick(null, 0, 0);
		LawyerDetailActivity detail = follow(home, LawyerDetailActivity.class);
		// The detail fields fill in after a request, so the test waits on the price before reading
		// name and status.
		waitFor(() -> "￥:40.0".equals(text(detail, R.id.lawyer_detail_tv_price)));
		assertEquals("李华", text(detail, R.id.lawyer_detail_tv_name));
		assertEquals("忙碌", text(detail, R.id.lawyer_detail_tv_status));
	}

	@Test
	public void lawyerDetailProfileChargesCommentsAndCollect() throws Exception {
		// The lawyer is copied from record 101, so its charges, years and introduction come from
		// that record while its name and city are set here.
		JSONObject user = freshAccount(201), lawyer = freshAccount(101, "nickName", "赵律师", "city", "宿州市");
		JSONObject critic = freshAccount(201, "nickName", "评价人");
		synchronized (server) {
			// Two comments by the critic on the new lawyer; ids are the lawyer id times ten plus
			// i, so a lawyer with id 7301 gets comments 73010 and 73011, scored 5 and 4.
			for (int i = 0; i < 2; i++)
				server.comments.add(new JSONObject().put("id", lawyer.getInt("id") * 10 + i).put("userId", critic.get("id"))
						.put("lawyerId", lawyer.get("id")).put("entrustId", 0).put("score", 5 - i)
						.put("commentText", i == 0 ? "解答很专业" : "回复及时").put("commentTime", "2024-05-0" + (i + 1) + " 10:00:00"));
		}
		login(user.getString("userAccount"), "user123");
		LawyerDetailActivity d = detail(lawyer);
		LinearLayout comments = (LinearLayout) d.findViewById(R.id.lawyer_detail_pingjie);
		waitFor(() -> comments.getChildCount() == 2);
		assertTrue(texts(comments).containsAll(asList("评价人", "解答很专业", "回复及时")));
		assertEquals("赵律师", text(d, R.id.lawyer_detail_tv_name));
		assertEquals("在线", text(d, R.id.lawyer_detail_tv_status));
		assertEquals(asList("￥:50.0", "￥:200.0", "￥:300.0", "￥:100.0", "￥:250.0", "8年"),
				asList(text(d, R.id.lawyer_detail_tv_price), text(d, R.id.lawyer_detail_tv_book), text(d, R.id.lawyer_detail_tv_tiaojie),
						text(d, R.id.lawyer_detail_tv_monthcard), text(d, R.id.lawyer_detail_tv_jicard), text(d, R.id.lawyer_detail_tv_age)));
		assertEquals("安徽大学法学硕士，执业八年。", text(d, R.id.lawyer_detail_tv_inro));

		// The first tap collects the lawyer and the second is refused as a repeat; the server
		// count below must stay at one row for the pair.
		click(d, R.id.titlebar_btn_add);
		waitForToast("收藏成功");
		click(d, R.id.titlebar_btn_add);
		waitForToast("已经收藏过该律师");
		synchronized (server) {
			int n = 0;
			for (JSONObject c : server.collects)
				if (c.get("userId").equals(user.get("id")) && c.get("lawyerId").equals(lawyer.get("id")))
					n++;
			assertEquals(1, n);
		}

		click(d, R.id.lawyer_detail_pingjie);
		CommentListByLawyerActivity all = follow(d, CommentListByLawyerActivity.class);
		ListView list = (ListView) all.findViewById(R.id.comment_user_list);
		waitFor(() -> rows(list).containsAll(asList("解答很专业", "回复及时")));
	}

	@Test
	public void collectedLawyersListOpenAndDeleteByLongPress() throws Exception {
		JSONObject user = freshAccount(201);
		synchronized (server) {
			// Collects lawyers 101 and 102 for the new user; each row id is the user id times ten
			// plus the last digit of the lawyer id, e.g. 73001 and 73002 for user 7300.
			for (int lawyer = 101; lawyer <= 102; lawyer++)
				server.collects.add(new JSONObject().put("id", user.getInt("id") * 10 + lawyer % 10).put("userId", user.get("id"))
						.put("lawyerId", lawyer).put("addTime", "2024-05-01 10:00:00"));
		}
		Activity home = openMe(user.getString("userAccount"), "user123");
		TextView count = (TextView) home.findViewById(R.id.user_tv_user_save_lawyer_num);
		// The label holds the count on its first line, followed by a newline.
		waitFor(() -> count.getText().toString().startsWith("2\n"));
		count.performClick();
		CollectLawyerListActivity collected = follow(home, CollectLawyerListActivity.class);
		ListView list = (ListView) collected.findViewById(R.id.collect_lawyer_list);
		// Each row gives three texts (name, office, years in practice); lawyer 102 comes first, as
		// the delete at position 0 below shows.
		waitFor(() -> rows(list).equals(asList("李华", "皖江律师事务所", "执业5年", "张明", "江城律师事务所", "执业8年")));

		list.performItemClick(null, 1, 1);
		LawyerDetailActivity detail = follow(collected, LawyerDetailActivity.class);
		waitFor(() -> "张明".equals(text(detail, R.id.lawyer_detail_tv_name)));

		// Long-pressing row 0 asks for confirmation; confirming deletes that collect on the server
		// and reloads the list with only the other lawyer.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除该收藏吗？", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("删除成功");
		waitFor(() -> rows(list).equals(asList("张明", "江城律师事务所", "执业8年")));
		synchronized (server) {
			for (JSONObject c : server.collects)
				assertFalse(c.get("userId").equals(user.get("id")) && c.getInt("lawyerId") == 102);
		}
	}

	@Test
	public void emptySearchAndTheAllButtonsListTheWholeCity() {
		Activity home = login("13800000001", "user123");
		View offices = tab(home, 1);
		// An empty search term lists every office of the current city, the same as the all button
		// tapped next.
		search(home, offices, "");
		OfficeListActivity found = follow(home, OfficeListActivity.class);
		waitFor(() -> rows((AdapterView<?>) found.findViewById(R.id.office_list_list)).equals(asList("江城律师事务所", "皖江律师事务所")));
		offices.findViewById(R.id.id_content).performClick();
		OfficeListActivity all = follow(home, OfficeListActivity.class);
		waitFor(() -> rows((AdapterView<?>) all.findViewById(R.id.office_list_list)).equals(asList("江城律师事务所", "皖江律师事务所")));

		View lawyers = tab(home, 2);
		search(home, lawyers, "");
		LawyerListActivity city = follow(home, LawyerListActivity.class);
		AdapterView<?> list = (AdapterView<?>) city.findViewById(R.id.lawyer_list_list);
		// An empty lawyer search covers only the current city, so the lawyer of the other city
		// stays out.
		waitFor(() -> rows(list).containsAll(asList("张明", "李华")));
		assertFalse(rows(list).contains("王芳"));
	}

	/** Types into the tab's search box and presses Enter. */
	private static void search(Activity home, View tab, String s) {
		// Both tabs use this id for their search box, so the helper serves either tab.
		EditText et = (EditText) tab.findViewById(R.id.office_et_search);
		et.setText(s);
		// The box gets focus both on the view and in the activity's shadow, as a tap would, before
		// Enter is sent as a press and a release.
		et.requestFocus();
		shadowOf(home).setCurrentFocus(et);
		et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}
}
