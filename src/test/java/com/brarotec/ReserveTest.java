/*
 * Drives the app under Robolectric against a stub server to check reservation flows from end to
 * end. Each test logs in through AppDriver, moves through the screens by clicking and typing, then
 * checks both the screen text and the rows held in the server's Store. Some tests first seed
 * reservation rows with insert(), and some use a Peer logged in as the other party to send, or
 * wait for, numbered messages. Reads and edits of the Store hold its lock. tearDown closes the
 * peer field, so a test that closes it early must set it to null.
 */
package com.brarotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brarotec.alarm.AlarmActivity;
import com.brarotec.anchor.info.AnchorInfoActivity;
import com.brarotec.main.MainFragmentActivity;
import com.brarotec.recharge.RechargeActivity;
import com.brarotec.reserve.ReserveFragment;
import com.brarotec.reserve.create.CreateReserveActivity;
import com.brarotec.reserve.info.ReserveBusiInfoActivity;
import com.brarotec.reserve.record.ReserveRecordActivity;
import com.brarotec.reserve.remind.RemindReserveActivity;
import com.brarotec.reserve.service.ServiceActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Peer;
import stubserver.Store;

/** Reservations: book, records, detail and its actions on both sides, complaint, reminders, the five-minute alarm. */
@RunWith(RobolectricTestRunner.class)
public class ReserveTest {
	/**
	 * Password shared by every login and every Peer in this class; each test account is keyed by
	 * its phone number.
	 */
	private static final String PW = "123456";
	/**
	 * JUnit 4 builds a new instance for each test method, so each test gets its own driver.
	 */
	private final AppDriver app = new AppDriver();
	/**
	 * Connection for the other party of a reservation. Only tests that need one set it, and
	 * tearDown closes it.
	 */
	private Peer peer;

	@org.junit.Before
	public void setUp() {
		// Called before every test, as host() and store() also do, so the stub server is obtained
		// before any login or Store access.
		AppDriver.server();
	}

	@After
	public void tearDown() throws Exception {
		// A test that has already closed its peer sets the field to null, so it is not closed
		// twice.
		if (peer != null) peer.close();
	}

	// ---- jobs ----

	@Test
	public void bookFromAnchorProfilePaysFromBalance() throws Exception {
		// Logs in as the booking user, opens the named anchor's profile and presses its reserve
		// button.
		CreateReserveActivity create = openCreate("13907000000", "商秀艺人乙");
		assertEquals("商秀金额(20起)", app.text(R.id.reward_title_text));
		fillAndPay("30", "13907000000", "年会主持");
		clickDialog(R.id.wallet_layout);
		// A successful payment must finish the booking screen and put some other activity on top.
		assertTrue(app.until(() -> create.isFinishing() && app.top() != create, 5000));
		JSONObject r = row(x -> x.optLong("uid") == 700 && x.optLong("cid") == 701);
		assertNotNull(r);
		// The typed amount of 30 is stored as 3000, which is 100 per typed unit. The same 3000
		// comes off the 100000 balance checked below.
		assertEquals(3000, r.optInt("tprice"));
		// A new order starts with isaccept 0, which the detail screen shows as pending in the
		// tests below.
		assertEquals(0, r.optInt("isaccept"));
		assertEquals("年会主持", r.optString("busi_content"));
		assertEquals(100000 - 3000, user(700).optInt("balance"));
	}

	@Test
	public void firstBookingShowsTheServiceNoticeOnce() throws Exception {
		CreateReserveActivity create = openCreate("13907000002", "商秀艺人乙");
		// Taken before any click, so the checks below act on the notice that opening the booking
		// screen produced.
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(dialogShows(create.getString(R.string.service_prompt_text)));
		TextView ok = notice.findViewById(R.id.dialog_text);
		assertEquals(create.getString(R.string.service_prompt_button), ok.getText().toString());
		assertTrue(ok.isShown() && ok.isClickable());
		ok.performClick();
		// Lets the queued click handling run before the dialog state is checked.
		app.step();
		assertFalse(notice.isShowing());
		// the booking screen answers again; the next booking shows no notice
		app.top().findViewById(R.id.reward_edit).requestFocus();
		app.type(R.id.reward_edit, "30");
		assertEquals("30", app.text(R.id.price_text));
		app.click(R.id.back_image);
		ListView list = (ListView) app.await(AnchorInfoActivity.class, 5000).findViewById(R.id.data_list);
		// Presses the reserve button on any row of the profile list (a null text matches any row).
		assertTrue(clickIn(list, null, R.id.item_reserve_image));
		assertNotNull(app.await(CreateReserveActivity.class, 5000));
		assertTrue(app.until(() -> app.text(R.id.reward_title_text).contains("起"), 5000));
		// This account already dismissed the notice, so reopening the booking screen must not show
		// it again.
		assertFalse(dialogShows(create.getString(R.string.service_prompt_text)));
	}

	@Test
	public void tooLittleBalanceOpensRechargePrompt() throws Exception {
		openCreate("13907000004", "商秀艺人乙");
		// spent elsewhere since this screen read the balance: the server refuses the order
		synchronized (store()) {
			user(704).put("balance", 1000);
		}
		fillAndPay("30", "13907000004", "开业演唱");
		clickDialog(R.id.wallet_layout);
		assertTrue(app.until(() -> dialogShows("余额不足，是否去充值？"), 5000));
		clickDialog(R.id.dialog_right_text);
		assertNotNull(app.await(RechargeActivity.class, 5000));
		// A refused order leaves no row and leaves the lowered balance unchanged.
		assertNull(row(x -> x.optLong("uid") == 704));
		assertEquals(1000, user(704).optInt("balance"));
	}

	@Test
	public void recordTabsListTheUsersReservationsWithPaging() throws Exception {
		ReserveRecordActivity rec = openRecords("13907000005");
		ListView list = recordList(rec);
		// The first page holds 20 data rows; headers and footers are not counted.
		assertTrue(app.until(() -> rows(list) == 20, 5000));
		// scrolled to the last row
		list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
		assertTrue("second page", app.until(() -> rows(list) == 23, 5000));
		assertTrue(AppDriver.texts(list).contains("待接受"));
		app.click(R.id.scoreing_text);
		// Each tab has its own list, so the visible list is looked up again after every tab
		// switch.
		assertTrue(app.until(() -> rows(recordList(rec)) == 1 && AppDriver.texts(recordList(rec)).contains("记录艺人庚"), 5000));
		app.click(R.id.complete_text);
		assertTrue(app.until(() -> rows(recordList(rec)) == 2, 5000));
	}

	@Test
	public void userSeesAnchorAcceptAndCompleteThenRates() throws Exception {
		// Seeds a pending order of 3100 from user 713 to anchor 703. The Peer logs in as the
		// anchor, and the user opens the detail, where 3100 shows as ￥31.
		long id = insert(713, 703, 0, 0, 0, 3100);
		peer = new Peer(host(), "13907000003", PW);
		ReserveBusiInfoActivity info = openDetail("13907000013", "￥31");
		assertTrue(app.until(() -> "待接受".equals(app.text(R.id.status_text)), 5000));
		assertEquals("预约商秀", app.text(R.id.type_text));
		// the user's pending order offers the user's action alone
		assertEquals(" 取消预约 |", AppDriver.texts(info.findViewById(R.id.bottom_layout)));
		// Notice count taken before the anchor's message, so exactly one new unread notice can be
		// asserted.
		int unread = unread(713);
		// Message 160 from the anchor with status 1 must turn the user's open detail screen into
		// the in-progress state.
		peer.send(160, new JSONObject().put("reserve_log_id", id).put("status", 1).put("refuse_reason", ""));
		assertTrue(app.until(() -> "进行中".equals(app.text(R.id.status_text)), 5000));
		assertEquals(unread + 1, unread(713));
		// Message 181 then moves the order into the state that waits for a rating.
		peer.send(181, new JSONObject().put("reserve_log_id", id));
		assertTrue(app.until(() -> "待评分".equals(app.text(R.id.status_text)), 5000));
		app.click(R.id.scoring_layout);
		Dialog d = ShadowDialog.getLatestDialog();
		((RatingBar) d.findViewById(R.id.reputation_rbar)).setRating(4);
		d.findViewById(R.id.dialog_right_text).performClick();
		// A four-star rating is stored by the server as praise 8.
		assertTrue(app.until(() -> find(id).optInt("praise") == 8, 5000));
		assertEquals("已完成", app.text(R.id.status_text));
	}

	@Test
	public void anchorMarksAnAcceptedOrderComplete() throws Exception {
		long now = System.currentTimeMillis() / 1000;
		// stime equals now, not later, so insert() gives this accepted row is_time 2.
		long id = insert(713, 714, 1, now, now + 3600, 3900);
		ReserveBusiInfoActivity info = openDetail("13907000014", "￥39");
		assertTrue(app.until(() -> "进行中".equals(app.text(R.id.status_text)), 5000));
		assertEquals(" 发消息 | 标记完成 |", AppDriver.texts(info.findViewById(R.id.bottom_layout)));
		app.click(R.id.anchor_complete_text);
		clickDialog(R.id.dialog_right_text);
		// Marking complete finishes the detail screen and shows a toast.
		assertTrue(app.until(info::isFinishing, 5000));
		assertEquals("已完成商秀内容", ShadowToast.getTextOfLatestToast());
		// Completing early pulls the stored end time back before the planned now + 3600.
		assertTrue(find(id).optLong("etime") < now + 3600);
	}

	@Test
	public void anchorRefusesWithReasonAndTheUserIsTold() throws Exception {
		long id = insert(713, 703, 0, 0, 0, 3200);
		// Here the Peer is the user, so it receives the push that the anchor's refusal produces.
		peer = new Peer(host(), "13907000013", PW);
		// Balance and unread count are taken before the refusal, so the refund and the new notice
		// are checked as differences.
		int balance = user(713).optInt("balance"), unread = unread(713);
		ReserveBusiInfoActivity info = openDetail("13907000003", "￥32");
		assertTrue(app.until(() -> info.findViewById(R.id.operation_layout).isShown(), 5000));
		app.click(R.id.retreat_text);
		clickDialog(R.id.dialog_right_text);
		JSONObject push = peer.await(161, 5000);
		assertNotNull(push);
		assertEquals(2, push.getInt("status"));
		// The push carries the reason in Store's encoded form, so it is decoded before comparing.
		assertEquals("艺人档期冲突，请更换商秀时间或选择其他艺人", Store.dec(push.getString("refuse_reason")));
		assertEquals(unread + 1, unread(713));
		assertEquals(2, find(id).optInt("isaccept"));
		// Refusing returns the full 3200 price to the user.
		assertEquals(balance + 3200, user(713).optInt("balance"));
		assertTrue(app.until(() -> "未成功".equals(app.text(R.id.status_text)), 5000));
	}

	@Test
	public void complaintIsFiledAndReadBack() throws Exception {
		long now = System.currentTimeMillis() / 1000;
		// Accepted, and ended ten minutes ago, so the detail shows the state that waits for a
		// rating, and the complaint window is still open.
		long id = insert(707, 708, 1, now - 7200, now - 600, 3300);
		openDetail("13907000007", "￥33");
		assertTrue(app.until(() -> "待评分".equals(app.text(R.id.status_text)), 5000));
		app.click(R.id.service_text);
		ServiceActivity service = app.await(ServiceActivity.class, 5000);
		assertTrue(app.until(() -> service.findViewById(R.id.submit_text).isShown(), 5000));
		app.type(R.id.content_edit, "迟到半小时");
		app.type(R.id.phone_edit, "13907000007");
		app.click(R.id.submit_text);
		assertTrue(app.until(service::isFinishing, 5000));
		// The filed complaint is stored in reserve_complaints, keyed by the reservation's logid.
		assertEquals("迟到半小时", store().find("reserve_complaints", "logid", id).optString("content"));
		// Waits for the detail screen to return to the top; the result is not asserted, and the
		// next click acts on whatever screen is on top.
		app.until(() -> app.top() instanceof ReserveBusiInfoActivity, 3000);
		// filed at 15:30 local time, which reads back on the 24-hour clock
		java.util.Calendar filed = java.util.Calendar.getInstance();
		// set() leaves the milliseconds at their current value, but the division by 1000 below
		// drops them, so the stored ctime is exactly 15:30:00 local time.
		filed.set(2026, java.util.Calendar.DECEMBER, 17, 15, 30, 0);
		synchronized (store()) {
			store().find("reserve_complaints", "logid", id).put("ctime", filed.getTimeInMillis() / 1000);
		}
		app.click(R.id.service_text);
		ServiceActivity again = app.await(ServiceActivity.class, 5000);
		// With a complaint on file, the service screen shows the stored complaint instead of the
		// form.
		assertTrue(app.until(() -> again.findViewById(R.id.service_info_layout).isShown(), 5000));
		assertEquals("迟到半小时", app.text(R.id.content_text));
		assertEquals("13907000007", app.text(R.id.phone_text));
		assertEquals("2026-12-17 15:30", app.text(R.id.time_text));
	}

	@Test
	public void reminderListShowsUnreadNotices() throws Exception {
		assertNotNull(app.login("13907000010", PW));
		peer = new Peer(host(), "13907000009", PW);
		// Message 156 from user 13907000009 books user 710. Phone and content travel encoded with
		// Store.enc.
		peer.send(156, new JSONObject().put("user_id", 710).put("is_timed", 2).put("start_time", System.currentTimeMillis() / 1000)
				.put("busi_price", 2500).put("busi_phone", Store.enc("13907000009")).put("busi_content", Store.enc("婚礼致辞")));
		// A reply result of 0 means the server accepted the booking; the cancel test below treats
		// results of 20000 and more as refusals.
		assertEquals(0, peer.await(156, 5000).getInt("result"));
		RemindReserveActivity remind = app.start(RemindReserveActivity.class, new Intent());
		ListView list = (ListView) remind.findViewById(R.id.data_list);
		assertTrue(app.until(() -> list.getAdapter().getCount() == 1, 5000));
		String row = AppDriver.texts(list.getAdapter().getView(0, null, list));
		assertTrue(row, row.contains("向你发起了新的预约"));
		// Loading the reminder list leaves user 710 with no unread notices.
		assertEquals(0, unread(710));
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertNotNull(app.await(ReserveBusiInfoActivity.class, 5000));
		assertTrue(app.until(() -> "待接受".equals(app.text(R.id.status_text)), 5000));
	}

	@Test
	public void alarmFiresFiveMinutesBeforeAnAcceptedReservation() throws Exception {
		long now = System.currentTimeMillis() / 1000;
		// Starts 270 seconds (four and a half minutes) from now, inside the five-minute window;
		// being accepted and in the future, it gets is_time 1.
		insert(711, 712, 1, now + 270, now + 270 + 3600, 3400);
		MainFragmentActivity main = app.login("13907000012", PW);
		assertNotNull(main);
		// the home hub's reservation page (not shown in this version) holds the anchor's active orders and hands them to the alarm
		ReserveFragment page = new ReserveFragment();
		// Added by tag without a container and committed allowing state loss, so the fragment runs
		// inside the main activity without being placed in its layout.
		main.getSupportFragmentManager().beginTransaction().add(page, "reserve").commitAllowingStateLoss();
		// Forwards the app's data broadcasts to the fragment, passing the type and data extras, so
		// the fragment receives the anchor's orders as it would on the home hub.
		BroadcastReceiver hub = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent i) {
				page.onRevBroadcast(i.getIntExtra("org.brarotec.data.type", 0), i.getStringExtra("org.brarotec.data.data"));
			}
		};
		main.registerReceiver(hub, new IntentFilter("org.brarotec.data.receiver"));
		try {
			// Waits until the fragment's list holds more than two entries, meaning the order list
			// has arrived, before the clock tick is sent.
			assertTrue(app.until(() -> page.getView() != null && ((ListView) page.getView().findViewById(R.id.data_list)).getAdapter().getCount() > 2, 5000));
			// A time-tick broadcast is what makes the app check upcoming orders against the clock.
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
			AlarmActivity alarm = app.await(AlarmActivity.class, 5000);
			assertNotNull(app.describe(), alarm);
			assertEquals("你和闹钟用户丑的约见将在5分钟后开始，可提前开始约见", app.text(R.id.dialog_prompt_text));
		} finally {
			// Unregistered in finally, so the receiver never outlives the test, even when an
			// assertion fails.
			main.unregisterReceiver(hub);
		}
	}

	// ---- rules and error paths ----

	@Test
	public void orderBelowMinimumOrWithoutContentIsNotSentAndLowBalanceHidesWallet() throws Exception {
		openCreate("13907000002", "商秀艺人乙");
		// An amount of 10 is below the minimum of 20, so the order must stop with a toast before
		// any dialog opens.
		app.type(R.id.reward_edit, "10");
		app.type(R.id.content_edit, "主持");
		app.click(R.id.ok_text);
		assertEquals("商秀金额不能低于20元", ShadowToast.getTextOfLatestToast());
		app.top().findViewById(R.id.reward_edit).requestFocus();
		app.type(R.id.reward_edit, "30");
		assertEquals("30", app.text(R.id.price_text));
		// Empty content is rejected on the client, even with a valid amount.
		app.type(R.id.content_edit, "");
		app.click(R.id.ok_text);
		assertEquals("商秀内容不能为空", ShadowToast.getTextOfLatestToast());
		// An empty phone still opens the payment dialog; the wallet option is hidden there, as the
		// test name ties it to a balance too low for the order.
		fillAndPay("30", "", "主持");
		Dialog pay = ShadowDialog.getLatestDialog();
		assertTrue(pay.isShowing());
		assertEquals(View.GONE, pay.findViewById(R.id.wallet_layout).getVisibility());
		// Neither refusal nor the open dialog may write an order for user 702.
		assertNull(row(x -> x.optLong("uid") == 702));
	}

	@Test
	public void userCancelsPendingOrderButNotAnAcceptedOne() throws Exception {
		long pending = insert(713, 714, 0, 0, 0, 3500);
		// Both orders share user, anchor and timing source; only the price tells their rows apart
		// in the record list (￥35 and ￥36).
		long accepted = insert(713, 714, 1, System.currentTimeMillis() / 1000, System.currentTimeMillis() / 1000 + 3600, 3600);
		peer = new Peer(host(), "13907000014", PW);
		int balance = user(713).optInt("balance");
		ReserveBusiInfoActivity info = openDetail("13907000013", "￥35");
		assertTrue(app.until(() -> info.findViewById(R.id.cancel_layout).isShown(), 5000));
		app.click(R.id.cancel_layout);
		clickDialog(R.id.dialog_right_text);
		assertTrue(app.until(info::isFinishing, 5000));
		// A cancelled order gets isaccept 3, and the full 3500 goes back to the user.
		assertEquals(3, find(pending).optInt("isaccept"));
		assertEquals(balance + 3500, user(713).optInt("balance"));
		// The anchor's Peer must receive message 159 about the cancel.
		assertNotNull(peer.await(159, 5000));
		// an accepted order has no cancel button, and the server refuses a cancel sent anyway
		ReserveBusiInfoActivity other = openFromRecords("￥36");
		assertTrue(app.until(() -> "进行中".equals(app.text(R.id.status_text)), 5000));
		assertFalse(other.findViewById(R.id.cancel_layout).isShown());
		// A second Peer logged in as the user sends the cancel request directly, bypassing the
		// hidden button.
		Peer user = new Peer(host(), "13907000013", PW);
		try {
			user.send(158, new JSONObject().put("reserve_log_id", accepted));
			assertTrue(user.await(158, 5000).getInt("result") >= 20000);
		} finally {
			user.close();
		}
		// The refused cancel leaves the accepted order unchanged.
		assertEquals(1, find(accepted).optInt("isaccept"));
	}

	@Test
	public void anchorSeesUsersCancelAndComplaintClosesAfterADay() throws Exception {
		long id = insert(707, 708, 0, 0, 0, 3700);
		// Ended two days ago, which is past the one-day complaint window.
		long old = insert(707, 708, 1, System.currentTimeMillis() / 1000 - 3 * 86400, System.currentTimeMillis() / 1000 - 2 * 86400, 3800);
		peer = new Peer(host(), "13907000007", PW);
		openDetail("13907000008", "￥37");
		assertTrue(app.until(() -> "待接受".equals(app.text(R.id.status_text)), 5000));
		peer.send(158, new JSONObject().put("reserve_log_id", id));
		// the server has cancelled it before the anchor's screen hears of it: the anchor's accept is refused
		assertNotNull(peer.await(158, 5000));
		app.click(R.id.accept_text);
		assertTrue(app.until(() -> "该商秀已被取消".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertTrue(app.until(() -> "已取消".equals(app.text(R.id.status_text)), 5000));
		assertEquals(3, find(id).optInt("isaccept"));
		peer.close();
		peer = null;
		app.click(R.id.back_image);
		// the other party's complaint window closes a day after the end
		ServiceActivity service = app.start(ServiceActivity.class, new Intent().putExtra("ReserveItem", item(old)));
		assertTrue(app.until(() -> service.findViewById(R.id.submit_text).isShown(), 5000));
		app.type(R.id.content_edit, "太晚了");
		app.type(R.id.phone_edit, "13907000008");
		app.click(R.id.submit_text);
		assertEquals("本次约见客服申诉已关闭，请联系客服", ShadowToast.getTextOfLatestToast());
		// A complaint past the window is refused on the client, and no row is stored.
		assertNull(store().find("reserve_complaints", "logid", old));
	}

	// ---- helpers ----

	private static Store store() {
		// Every Store access goes through AppDriver.server(), so the server is obtained before any
		// read.
		return AppDriver.server().store;
	}

	private static String host() {
		// Obtains the server first so its host property is in place; without the property, the
		// host defaults to the loopback address.
		AppDriver.server();
		return System.getProperty("app.server.host", "127.0.0.1");
	}

	private static JSONObject user(long uid) {
		// Returns whatever Store.find gives for a uid with no matching row; insert() and the tests
		// assume the seeded users exist.
		return store().find("users", "uid", uid);
	}

	private static JSONObject find(long logid) {
		return store().find("reservations", "logid", logid);
	}

	private static JSONObject row(java.util.function.Predicate<JSONObject> test) {
		synchronized (store()) {
			// Returns the first matching row in table order, or null when none matches. The lock
			// keeps the scan from overlapping other code that locks the same Store.
			for (JSONObject r : store().table("reservations")) if (test.test(r)) return r;
		}
		return null;
	}

	private static int unread(long uid) {
		int n = 0;
		synchronized (store()) {
			// Counts notices for this uid whose read flag is 0; a notice with no read field also
			// counts, because optInt defaults to 0.
			for (JSONObject r : store().table("reserve_notices")) if (r.optLong("uid") == uid && r.optInt("read") == 0) n++;
		}
		return n;
	}

	/** a reservation row as the server would hold it (is_time 2, the kind this version books); accepted ones have start and end */
	private static long insert(long uid, long cid, int accepted, long stime, long etime, int price) throws Exception {
		synchronized (store()) {
			// Takes the next logid and the current time under the same lock that guards the
			// insert, so the id cannot be reused before the row is added.
			long id = store().nextId("reservations", "logid"), now = System.currentTimeMillis() / 1000;
			// is_time becomes 1 only for an accepted row that starts later than now; every other
			// row gets 2. For example, insert(711, 712, 1, now + 270, …) gives 1.
			store().table("reservations").add(new JSONObject().put("logid", id).put("uid", uid).put("cid", cid).put("is_time", accepted == 1 && stime > now ? 1 : 2)
					.put("ttime", 60).put("tprice", price).put("busi_phone", "1390700" + uid).put("busi_content", "测试商秀").put("orderid", "T" + id)
					.put("isaccept", accepted).put("praise", 0).put("stime", accepted == 1 ? stime : now).put("etime", etime).put("rtime", accepted == 1 ? now : 0)
					.put("rreason", "").put("ctime", now).put("utime", now + id));
			return id;
		}
	}

	private static com.brarotec.reserve.ReserveItem item(long logid) {
		com.brarotec.reserve.ReserveItem item = new com.brarotec.reserve.ReserveItem();
		// Carries only the log id and the end time from the stored row; nothing else on the item
		// is set.
		item.setLog_id((int) logid);
		item.setEtime(find(logid).optLong("etime"));
		return item;
	}

	private CreateReserveActivity openCreate(String phone, String anchor) {
		MainFragmentActivity main = app.login(phone, PW);
		assertNotNull(app.describe(), main);
		ListView anchors = (ListView) main.findViewById(R.id.data_list);
		// Retried for up to 8 seconds because the anchor list fills in after login. It clicks the
		// first visible item_1 or item_2 view that shows the anchor name.
		assertTrue("anchor in list", app.until(() -> clickIn(anchors, anchor, R.id.item_1_layout, R.id.item_2_layout), 8000));
		AnchorInfoActivity info = app.await(AnchorInfoActivity.class, 5000);
		assertNotNull(app.describe(), info);
		ListView list = (ListView) info.findViewById(R.id.data_list);
		assertTrue("reserve button", app.until(() -> clickIn(list, null, R.id.item_reserve_image), 5000));
		CreateReserveActivity create = app.await(CreateReserveActivity.class, 5000);
		assertNotNull(app.describe(), create);
		// The amount title gains its minimum text once the anchor's data has loaded, so later
		// typing acts on a ready screen.
		assertTrue(app.until(() -> app.text(R.id.reward_title_text).contains("起"), 5000));
		return create;
	}

	private void fillAndPay(String money, String phone, String content) {
		app.type(R.id.reward_edit, money);
		app.type(R.id.phone_edit, phone);
		app.type(R.id.content_edit, content);
		// Fields are typed in this order, then submit is pressed; any dialog that results is left
		// for the caller to handle.
		app.click(R.id.ok_text);
	}

	private ReserveRecordActivity openRecords(String phone) {
		assertNotNull(app.describe(), app.login(phone, PW));
		// From the home screen, the personal page leads to the reservation records.
		app.click(R.id.personal_image);
		app.click(R.id.reservation_layout);
		ReserveRecordActivity rec = app.await(ReserveRecordActivity.class, 5000);
		assertNotNull(app.describe(), rec);
		return rec;
	}

	private ReserveBusiInfoActivity openDetail(String phone, String price) {
		ReserveRecordActivity rec = openRecords(phone);
		ReserveBusiInfoActivity info = openFromRecords(price);
		assertNotNull(rec);
		return info;
	}

	/** taps the row with this price in whichever record tab shows it */
	private ReserveBusiInfoActivity openFromRecords(String price) {
		ReserveRecordActivity rec = app.await(ReserveRecordActivity.class, 5000);
		// Tries the tabs in this order, giving each 2 seconds to show the row. The first match
		// wins, so a price shown on two tabs opens from the earlier one.
		for (int tab : new int[] { R.id.under_way_text, R.id.scoreing_text, R.id.complete_text }) {
			app.click(tab);
			ListView list = recordList(rec);
			if (app.until(() -> clickRow(list, price), 2000)) {
				ReserveBusiInfoActivity info = app.await(ReserveBusiInfoActivity.class, 5000);
				assertNotNull(app.describe(), info);
				return info;
			}
		}
		throw new AssertionError("no row " + price + ": " + app.describe());
	}

	/** the list of the tab shown in the record screen */
	private static ListView recordList(Activity rec) {
		android.view.ViewGroup box = rec.findViewById(R.id.reserve_activity_layout);
		// Tab pages are children of one layout; the first visible child is taken as the current
		// tab. If none is visible, the test fails.
		for (int i = 0; i < box.getChildCount(); i++) if (box.getChildAt(i).getVisibility() == View.VISIBLE) return box.getChildAt(i).findViewById(R.id.data_list);
		throw new AssertionError("no tab shown");
	}

	private static int rows(ListView list) {
		// A ListView with headers or footers counts them in its adapter, so they are subtracted; a
		// list with 20 data rows and one footer returns 20.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static boolean clickRow(ListView list, String text) {
		Adapter a = list.getAdapter();
		// Scans only data positions, but passes the adapter position, which includes headers, to
		// performItemClick, as ListView expects. A missing adapter returns false.
		for (int i = list.getHeaderViewsCount(); a != null && i < a.getCount() - list.getFooterViewsCount(); i++) {
			View v = a.getView(i, null, list);
			if (AppDriver.texts(v).contains(text)) return list.performItemClick(v, i, a.getItemId(i));
		}
		return false;
	}

	/** clicks the first view with one of the ids inside an adapter row that shows the text (any row when text is null) */
	private static boolean clickIn(ListView list, String text, int... ids) {
		Adapter a = list.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			View row = a.getView(i, null, list);
			for (int id : ids) {
				View v = row.findViewById(id);
				// Header and footer positions are scanned too. Within each row, ids are tried in
				// the given order, and a hidden view is skipped.
				if (v != null && v.getVisibility() == View.VISIBLE && (text == null || AppDriver.texts(v).contains(text))) return v.performClick();
			}
		}
		return false;
	}

	private static void clickDialog(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull(d);
		// Acts on the most recently created dialog, even if it has already been dismissed.
		d.findViewById(id).performClick();
	}

	private static boolean dialogShows(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		// False when there is no dialog or the latest one is not showing; otherwise it searches
		// all text in the dialog's window.
		return d != null && d.isShowing() && AppDriver.texts(d.getWindow().getDecorView()).contains(text);
	}

}
