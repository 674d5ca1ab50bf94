/*
 * Drives the app's "me" page and the screens it opens under Robolectric, against the test server
 * held in server. Each test seeds accounts or records on server while holding its lock, logs in
 * through openMe, and moves between activities with follow or start. It then waits on the UI, or
 * asserts on the server's JSON records under the same lock, since the app's requests change those
 * records from other threads. Results of started activities are handed back by hand with
 * receiveResult, because Robolectric launches nothing itself.
 */
package com.belmemex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.YearMonth;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MeTest extends AppTestSupport {

	@Test
	public void mePageShowsFiguresAndCopiesReferralCode() throws Exception {
		// The money, comis, nickname and intro given here are what the page is expected to show
		// verbatim. The second account names 8601 as its referrer, which gives the referral count
		// of 1.
		newAccount(8601, 201, "nickName", "周一", "presProfile", "爱读书", "money", 321.5, "comis", 88.0);
		newAccount(8602, 201, "referrerId", 8601);
		synchronized (server) {
			// One saved lawyer for this account, expected as the count 1 in the saved-lawyer
			// label.
			server.collects.add(new JSONObject().put("id", 8603).put("userId", 8601).put("lawyerId", 101).put("addTime", "2016-08-01 10:00:00"));
			// Dated day 2 of the previous month, so it counts as last month's commission: the 30.0
			// here shows as "30" in user_tv_last_money. The -12.0 withdrawal flow below shows
			// unsigned as "12" in user_tv_put_money.
			server.comisFlows.add(new JSONObject().put("id", 8604).put("userId", 8601).put("money", 30.0)
					.put("crTime", YearMonth.now().minusMonths(1) + "-02 10:00:00").put("comisDesc", "推荐用户消费佣金"));
			server.comisFlows.add(new JSONObject().put("id", 8605).put("userId", 8601).put("money", -12.0)
					.put("crTime", "2016-08-01 10:00:00").put("comisDesc", "佣金提现"));
		}
		Activity home = openMe("13660008601", "user123");
		// Waits until the account figures have arrived before reading the other labels directly.
		waitFor(() -> "321.5".equals(text(home, R.id.user_tv_money)));
		assertEquals("周一", text(home, R.id.user_tv_user_name));
		assertEquals("爱读书", text(home, R.id.user_tv_user_intro));
		assertEquals("88.0", text(home, R.id.user_tv_get_money));
		assertEquals("30", text(home, R.id.user_tv_last_money));
		assertEquals("12", text(home, R.id.user_tv_put_money));
		assertEquals("1\n收藏的律师", text(home, R.id.user_tv_user_save_lawyer_num));
		assertEquals("已推荐人数:1", text(home, R.id.user_tv_user_persion));
		// The expected code 108601 ends in the account id 8601, and the same digits must reach the
		// clipboard after the copy button.
		assertEquals("我的推荐码:108601", text(home, R.id.user_tv_user_code));
		click(home, R.id.user_tv_user_code_copy);
		waitForToast("已经复制到剪贴板");
		assertEquals("108601", ((ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
	}

	@Test
	public void editProfileNicknameSexCityIntroAndAvatar() throws Exception {
		// u is the account's record on the server, so the assertions below read what the submit
		// actually stored.
		JSONObject u = newAccount(8610, 201);
		UserProfileActivity p = openProfile("13660008610");
		type(p, R.id.user_pro_et_nickname, "小陈");
		click(p, R.id.user_pro_tv_sex);
		// Item 1 of the sex dialog is expected to be 女, and the label changes at once, before any
		// submit.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("女", text(p, R.id.user_pro_tv_sex));
		click(p, R.id.user_pro_et_area);
		// The area field starts a city picker; pickCity answers that request with entry 1,
		// expected to be 合肥市.
		Intent pick = waitForNext(p);
		pickCity(p, pick, 1);
		assertEquals("合肥市", text(p, R.id.user_pro_et_area));
		type(p, R.id.user_pro_et_info, "想了解劳动法");
		click(p, R.id.edit_pro_submit);
		waitForToast("修改成功");
		// All four edits reach the server through the one submit, compared here in the order
		// nickname, sex, city, intro.
		synchronized (server) {
			assertEquals(Arrays.asList("小陈", "女", "合肥市", "想了解劳动法"), Arrays.asList(u.getString("nickName"),
					u.getString("sex"), u.getString("city"), u.getString("presProfile")));
		}
		ImageView avatar = (ImageView) p.findViewById(R.id.user_pro_iv_avatar);
		// Waits until the current avatar has loaded, so that its late bitmap cannot replace the
		// picked one checked by width below.
		waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable);
		File img = new File(p.getCacheDir(), "me.png");
		// A 24-by-12 picture, whose width of 24 tells it apart from the earlier avatar.
		ImageIO.write(new BufferedImage(24, 12, BufferedImage.TYPE_INT_RGB), "png", img);
		click(p, R.id.user_pro_iv_avatar);
		// Item 0 of the avatar dialog leads to a gallery pick, which must be an ACTION_PICK
		// intent.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent gallery = waitForNext(p);
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// Robolectric launches nothing, so the picked file's URI is handed back as if the gallery
		// had answered.
		shadowOf(p).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(img)));
		waitFor(() -> ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 24);
		// The upload is stored under a name starting with upload/avatar_ and the account id. The
		// server must also hold an image under that same name.
		waitFor(() -> {
			synchronized (server) {
				return u.getString("userAvatar").startsWith("upload/avatar_8610_") && server.images.containsKey(u.getString("userAvatar"));
			}
		});
	}

	@Test
	public void blankProfileFieldsCancelledSexAndMissingPictureChangeNothing() throws Exception {
		// Checks that a cancelled dialog, blank text fields and an absent picture leave the stored
		// profile as it was.
		JSONObject u = newAccount(8615, 201);
		UserProfileActivity p = openProfile("13660008615");
		click(p, R.id.user_pro_tv_sex);
		// Cancelling the sex dialog keeps the current value 男.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals("男", text(p, R.id.user_pro_tv_sex));
		// Blank nickname and intro still submit successfully, but must not overwrite the stored
		// values asserted at the end.
		type(p, R.id.user_pro_et_nickname, "");
		type(p, R.id.user_pro_et_info, "");
		click(p, R.id.edit_pro_submit);
		waitForToast("修改成功");
		click(p, R.id.user_pro_iv_avatar);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// none.png is never written, so the returned URI points at a missing file. The screen must
		// answer with the 找不到图片 toast instead of uploading.
		shadowOf(p).receiveResult(waitForNext(p), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(p.getCacheDir(), "none.png"))));
		waitForToast("找不到图片");
		synchronized (server) {
			// The server still holds the account's earlier nickname, sex, intro and avatar path.
			assertEquals(Arrays.asList("陈晨", "男", "普通用户", "img/avatar_201.png"), Arrays.asList(u.getString("nickName"),
					u.getString("sex"), u.getString("presProfile"), u.getString("userAvatar")));
		}
	}

	@Test
	public void profileOpenedWithoutItsUserStillSetsSex() throws Exception {
		JSONObject u = newAccount(8616, 201);
		openMe("13660008616", "user123");
		// Started directly, without the intent the me page would send. The sex change must still
		// reach the logged-in account's record.
		UserProfileActivity p = start(UserProfileActivity.class);
		click(p, R.id.user_pro_tv_sex);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		click(p, R.id.edit_pro_submit);
		waitForToast("修改成功");
		synchronized (server) {
			assertEquals("女", u.getString("sex"));
		}
	}

	@Test
	public void ownComments() throws Exception {
		newAccount(8620, 201);
		newAccount(8621, 101, "nickName", "孙律师", "city", "测试市");
		synchronized (server) {
			// A comment by 8620 on lawyer 8621. The list is expected to show it as the lawyer's
			// nickname, the text and the time.
			server.comments.add(new JSONObject().put("id", 8622).put("userId", 8620).put("lawyerId", 8621).put("entrustId", 0)
					.put("score", 4).put("commentText", "回复及时，很专业").put("commentTime", "2016-08-01 10:00:00"));
		}
		Activity home = openMe("13660008620", "user123");
		click(home, R.id.user_item_tv_pingjia);
		ListView list = (ListView) follow(home, CommentListByUserActivity.class).findViewById(R.id.comment_user_list);
		// Compares with equals on exactly three texts, so a second comment or a missing lawyer
		// name fails the test.
		waitFor(() -> rows(list).equals(Arrays.asList("孙律师", "回复及时，很专业", "2016-08-01 10:00:00")));
	}

	@Test
	public void selfAssessmentNeedsEveryAnswerThenShowsScore() {
		Activity home = openMe("13800000001", "user123");
		click(home, R.id.user_item_tv_topic);
		Intent req = waitForNext(home);
		UserTopicActivity t = start(UserTopicActivity.class, req);
		LinearLayout box = (LinearLayout) t.findViewById(R.id.user_topic);
		// The answer groups sit at children 1, 3 and 5 of the six.
		waitFor(() -> box.getChildCount() == 6);
		((RadioGroup) box.getChildAt(1)).getChildAt(1).performClick();
		((RadioGroup) box.getChildAt(3)).getChildAt(2).performClick();
		// With the third group still unanswered, the submit is refused and the screen must stay
		// open.
		click(t, R.id.titlebar_btn_add);
		waitForToast("请回答完所有问题再提交");
		assertFalse(t.isFinishing());
		((RadioGroup) box.getChildAt(5)).getChildAt(0).performClick();
		click(t, R.id.titlebar_btn_add);
		assertTrue(t.isFinishing());
		// The finished screen's result intent is delivered to the me page by hand; the page then
		// shows the score for the three answers as 9分.
		shadowOf(home).receiveResult(req, Activity.RESULT_OK, shadowOf(t).getResultIntent());
		assertEquals("9分", text(home, R.id.user_item_tv_topic_score));
	}

	@Test
	public void rewardRulesText() {
		Activity home = openMe("13800000001", "user123");
		click(home, R.id.user_item_tv_jiangli);
		RewardActivity r = follow(home, RewardActivity.class);
		// The page text must be the server's reward text followed by two line breaks.
		waitFor(() -> (server.rewardText + "\n\n").equals(text(r, R.id.suggest_et_msg)));
	}

	@Test
	public void commissionTop10ThenDetail() throws Exception {
		newAccount(8606, 201, "nickName", "吴桐");
		synchronized (server) {
			server.comisFlows.add(new JSONObject().put("id", 8607).put("userId", 8606).put("money", 20.0)
					.put("crTime", "2016-09-01 10:00:00").put("comisDesc", "推荐律师注册奖励"));
		}
		Activity home = openMe("13800000001", "user123");
		click(home, R.id.user_item_tv_comis_top_10);
		UserComisTop10Activity top = follow(home, UserComisTop10Activity.class);
		ListView list = (ListView) top.findViewById(R.id.comistop10_list);
		// rows flattens the list into its texts, which here come as rank, name and total for each
		// row.
		waitFor(() -> rows(list).contains("吴桐"));
		List<String> r = rows(list);
		assertEquals("第1名", r.get(0));
		int i = r.indexOf("吴桐");
		assertEquals("累计获得佣金20.0元", r.get(i + 1));
		// Each row gives three texts, so the name's index divided by three is its row position; a
		// name at index 4 is row 1.
		list.performItemClick(null, i / 3, 0);
		TopComis10DetailActivity d = follow(top, TopComis10DetailActivity.class);
		ListView detail = (ListView) d.findViewById(R.id.comis_list);
		waitFor(() -> rows(detail).equals(Arrays.asList("2016-09-01 10:00:00", "推荐律师注册奖励")));
		detail.performItemClick(null, 0, 0);
		// Tapping a detail row must open another TopComis10DetailActivity.
		assertEquals(TopComis10DetailActivity.class.getName(), waitForNext(d).getComponent().getClassName());
	}

	@Test
	public void commissionFlowList() {
		Activity home = openMe("13800000001", "user123");
		click(home, R.id.user_item_tv_comis_list);
		ListView list = (ListView) follow(home, UserComisFlowActivity.class).findViewById(R.id.user_bill_flow_list);
		// Uses containsAll rather than equals, because the logged-in account may list other flows
		// as well.
		waitFor(() -> rows(list).containsAll(Arrays.asList("推荐用户注册奖励", "金额:50.0", "推荐用户消费佣金", "金额:80.0")));
	}

	@Test
	public void sendSuggestion() throws Exception {
		Activity home = openMe("13800000001", "user123");
		click(home, R.id.user_item_tv_suggest);
		SuggestActivity s = follow(home, SuggestActivity.class);
		// nanoTime makes the message unique, so the server's last feedback can match only if this
		// submit produced it.
		String msg = "希望增加夜间咨询" + System.nanoTime();
		type(s, R.id.suggest_et_msg, msg);
		click(s, R.id.suggest_btn_summit);
		waitForToast("提交成功");
		synchronized (server) {
			assertEquals(msg, server.feedbacks.get(server.feedbacks.size() - 1).getString("opinion"));
		}
	}

	@Test
	public void lawClassroomText() {
		Activity home = openMe("13800000001", "user123");
		click(home, R.id.user_item_tv_class);
		LawyClassActivity c = follow(home, LawyClassActivity.class);
		// The classroom page must show the server's text unchanged.
		waitFor(() -> server.classroomText.equals(text(c, R.id.class_tv_msg)));
	}

	@Test
	public void shareAppThroughChooser() {
		Activity home = openMe("13800000001", "user123");
		click(home, R.id.user_item_tv_shareapp);
		ShareAppActivity s = follow(home, ShareAppActivity.class);
		click(s, R.id.share_btn_share);
		Intent chooser = waitForNext(s);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the real ACTION_SEND intent in EXTRA_INTENT, and its text must
		// include the app name.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(s.getString(R.string.app_name)));
	}

	@Test
	public void lawyerMePageAndOwnProfile() throws Exception {
		newAccount(8630, 101, "nickName", "钱律师", "city", "测试市", "money", 456.5);
		// Logged in with the lawyer password, the profile item must open the lawyer's own detail
		// page rather than the profile editor.
		Activity home = openMe("13660008630", "lawyer123");
		waitFor(() -> "456.5".equals(text(home, R.id.user_tv_money)));
		click(home, R.id.user_item_tv_profile);
		LawyerDetailActivity d = follow(home, LawyerDetailActivity.class);
		waitFor(() -> "钱律师".equals(text(d, R.id.lawyer_detail_tv_name)));
		assertEquals("钱律师", text(d, R.id.titlebar_tv_title));
		assertEquals("￥:50.0", text(d, R.id.lawyer_detail_tv_price));
		// On one's own detail page, the add button and the bottom bar are hidden but keep their
		// space (INVISIBLE, not GONE).
		assertEquals(View.INVISIBLE, d.findViewById(R.id.titlebar_btn_add).getVisibility());
		assertEquals(View.INVISIBLE, d.findViewById(R.id.lawyer_detail_bottom_layout).getVisibility());
	}

	/** Logs in, waits for the "me" page and opens the profile editor from it. */
	private UserProfileActivity openProfile(String account) {
		Activity home = openMe(account, "user123");
		// Waits until the me page shows the account's nickname, because the editor must open
		// prefilled with that same value.
		waitFor(() -> "陈晨".equals(text(home, R.id.user_tv_user_name)));
		click(home, R.id.user_tv_user_edit);
		UserProfileActivity p = follow(home, UserProfileActivity.class);
		assertEquals("陈晨", text(p, R.id.user_pro_et_nickname));
		return p;
	}
}
