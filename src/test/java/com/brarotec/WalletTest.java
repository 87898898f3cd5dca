/*
 * Covers the wallet end to end. The app logs in a user and walks from the personal tab to the
 * wallet, recharge, chat reward or cash-out screens, and each test checks toasts and screen text
 * against the rows that the stub server stores. The server holds money in cents while the screens
 * show yuan: for example, a balance of 10000 reads 100. Entries without fixed ids are found by
 * their visible text and tapped through the nearest clickable ancestor or list item. Server tables
 * are read under the store's lock, and the reward tests run a second client, Peer, as the anchor.
 */
package com.brarotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brarotec.msg.MsgActivity;
import com.brarotec.msg.MsgListActivity;
import com.brarotec.personal.WalletActivity;
import com.brarotec.recharge.RechargeActivity;
import com.brarotec.recharge.RechargePayActivity;
import com.brarotec.reward.RewardActivity;
import com.brarotec.square.SquareActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Peer;
import stubserver.Store;
import stubserver.StubServer;

/**
 * The wallet and its recharge through the recharge server's pay channels, the red
 * envelope from a chat, and cash-out. Users are this class's own (uid 1100 + n, phone 139110000nn).
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
	/**
	 * Host of the server that the Peer clients connect to; the app.server.host system property can
	 * override it.
	 */
	private static final String HOST = System.getProperty("app.server.host", "127.0.0.1");

	private StubServer server;
	private AppDriver app;

	@Before
	public void setUp() {
		server = AppDriver.server();
		app = new AppDriver();
	}

	private JSONObject user(long uid) {
		// Holds the store's lock while reading, since the server's threads may change it at the
		// same time.
		synchronized (server.store) {
			return server.store.find("users", "uid", uid);
		}
	}

	/** rows of a server table that belong to uid */
	private List<JSONObject> rows(String table, long uid) {
		List<JSONObject> out = new ArrayList<>();
		synchronized (server.store) {
			// Scans the whole table in its own order and keeps the rows whose uid matches; order()
			// takes the last of them as the latest.
			for (JSONObject o : server.store.table(table))
				if (o.optLong("uid") == uid) out.add(o);
		}
		return out;
	}

	/** the latest order the recharge server made for uid, waiting (without running the app) until there is one */
	private JSONObject order(long uid, int before) throws InterruptedException {
		// Polls every 10 ms, up to 300 times (about 3 s), until uid has more orders than before.
		// Plain sleeps leave the app unstepped, which the second half of
		// redEnvelopeAboveTheBalanceGoesThroughARecharge relies on.
		for (int i = 0; i < 300 && rows("orders", uid).size() <= before; i++) Thread.sleep(10);
		List<JSONObject> all = rows("orders", uid);
		assertTrue("no new order for " + uid, all.size() > before);
		return all.get(all.size() - 1);
	}

	private void login(int n) {
		// n fills the last two digits of the phone, so 20 gives 13911000020; every user shares the
		// password 123456.
		assertNotNull(app.describe(), app.login(String.format("139110000%02d", n), "123456"));
	}

	/** logs in as uid 1100 + n and opens the wallet from the personal tab */
	private WalletActivity wallet(int n) {
		login(n);
		app.click(R.id.personal_image);
		app.click(R.id.wealth_layout);
		WalletActivity w = app.await(WalletActivity.class, 3000);
		assertNotNull(app.describe(), w);
		return w;
	}

	private void recharge(int n) {
		wallet(n);
		app.click(R.id.recharge_layout);
		assertNotNull(app.describe(), app.await(RechargeActivity.class, 3000));
	}

	private void cashOut(int n) {
		wallet(n);
		app.click(R.id.square_layout);
		assertNotNull(app.describe(), app.await(SquareActivity.class, 3000));
		// the progress dialog stays up until the log (119) has come
		assertTrue(app.until(() -> !ShadowDialog.getLatestDialog().isShowing(), 3000));
	}

	private void submit(String money) {
		app.type(R.id.square_money_edit, money);
		app.type(R.id.square_number_edit, "6222000099998888");
		app.type(R.id.square_name_edit, "收款人");
		// Clears earlier toasts, so the wait below sees only the toast that this submit produces.
		ShadowToast.reset();
		app.click(R.id.submit_text);
		// The wait's result is ignored; callers read the latest toast themselves.
		app.until(() -> ShadowToast.getTextOfLatestToast() != null, 3000);
	}

	/** taps the nearest clickable view around the visible text in root (a screen or a dialog), as a finger would */
	private void tap(View root, String text) {
		View v = find(root, text);
		// Climbs from the matched text view to the first ancestor with a click listener. If the
		// climb meets a list first, the child under that list is clicked as its item instead and
		// the climb stops.
		while (v != null && !v.hasOnClickListeners()) {
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int at = list.getPositionForView(v);
				list.performItemClick(v, at, list.getItemIdAtPosition(at));
				app.step();
				return;
			}
			v = v.getParent() instanceof View ? (View) v.getParent() : null;
		}
		// Reaching the root without finding a listener or a list fails the test with the screen
		// description.
		if (v == null) throw new AssertionError("nothing to tap at " + text + " on " + app.describe());
		v.performClick();
		app.step();
	}

	private void tap(String text) {
		// Waits up to 3 s for the text to appear on the top screen; if it never does, the tap
		// below fails.
		app.until(() -> find(app.top().getWindow().getDecorView(), text) != null, 3000);
		tap(app.top().getWindow().getDecorView(), text);
	}

	private static View find(View v, String text) {
		// Searches depth first in child order and returns the first visible text view containing
		// the text; a view that is not VISIBLE hides its whole subtree.
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) return f;
		}
		return null;
	}

	private static View dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Asserts that a dialog is showing, then returns its window's root view for find and tap.
		assertTrue(d != null && d.isShowing());
		return d.getWindow().getDecorView();
	}

	/** logs in as uid 1100 + n; the anchor 红包主播 (uid 1110, the server's peer session) writes first; opens that chat, then its reward screen */
	private Peer reward(int n) throws Exception {
		// The anchor (uid 1110) logs in as its own client, then sends the user a type 1 message
		// with client_flag 1 and waits for the server's 200 reply.
		Peer anchor = new Peer(HOST, "13911000010", "123456");
		login(n);
		anchor.send(200, new JSONObject().put("receiver_id", 1100 + n).put("type", 1).put("content", Store.enc("谢谢支持")).put("client_flag", 1));
		assertNotNull(anchor.await(200, 3000));
		// Runs the app for 300 ms so the message reaches the chat list before the list is opened.
		app.until(() -> false, 300);
		app.click(R.id.personal_image);
		app.click(R.id.msg_layout);
		assertNotNull(app.describe(), app.await(MsgListActivity.class, 3000));
		// Finds the chat by the anchor's name in the list, then taps the reward entry behind
		// add_image by its text.
		tap("红包主播");
		assertNotNull(app.describe(), app.await(MsgActivity.class, 3000));
		app.click(R.id.add_image);
		tap("打赏");
		assertNotNull(app.describe(), app.await(RewardActivity.class, 3000));
		return anchor;
	}

	/** the reward messages the anchor has not read yet, as the anchor's app would pull them after the 175 notice */
	private static List<JSONObject> rewards(Peer anchor) throws Exception {
		List<JSONObject> out = new ArrayList<>();
		// Without a 175 notice within 3 s the result is empty. Otherwise a 174 request returns
		// unread_msg_list, only type 6 entries are kept, and each entry's scontent is decoded by
		// Store.dec into JSON.
		if (anchor.await(175, 3000) == null) return out;
		anchor.send(174, new JSONObject());
		org.json.JSONArray a = anchor.await(174, 3000).getJSONArray("unread_msg_list");
		for (int i = 0; i < a.length(); i++)
			if (a.getJSONObject(i).getInt("type") == 6) out.add(new JSONObject(Store.dec(a.getJSONObject(i).getString("scontent"))));
		return out;
	}

	@Test
	public void walletRechargeUnpaidKeepsTheBalance() throws Exception {
		WalletActivity w = wallet(0);
		// A balance of 10000 cents shows as 100 here and as 100.00 on the recharge screen, and
		// this user has no cash-out entry.
		assertEquals("100", app.text(R.id.money_text));
		assertEquals(View.GONE, w.findViewById(R.id.square_layout).getVisibility());
		app.click(R.id.recharge_layout);
		assertNotNull(app.await(RechargeActivity.class, 3000));
		assertEquals("100.00", app.text(R.id.money_text));
		int before = rows("orders", 1100).size();
		app.click(R.id.money_10_text);
		assertNotNull(app.describe(), app.await(RechargePayActivity.class, 5000));
		JSONObject o = order(1100, before);
		// The 10 button orders 1000 cents, 10 times 100, under the serial PEPPER001.
		assertEquals(1000, o.getInt("amount"));
		assertEquals("PEPPER001", o.getString("serial"));
		// WeChat pay: the stand-in has no WeChat app, the screen stays
		tap("微信支付");
		// With no WeChat app present, the toast appears and the pay screen stays.
		assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
		assertTrue(app.top() instanceof RechargePayActivity);
		// card pay: the merchant signs, the recharge server answers unpaid
		tap("支付宝支付");
		// The other channel goes through the recharge server, which reports the order unpaid, so
		// the app returns to RechargeActivity with the failure toast.
		assertNotNull(app.await(RechargeActivity.class, 5000));
		assertEquals("充值失败", ShadowToast.getTextOfLatestToast());
		assertEquals("100.00", app.text(R.id.money_text));
		// Neither the screen nor the server's balance changes, and the order stays unpaid.
		assertEquals(10000, user(1100).getInt("balance"));
		assertFalse(o.getBoolean("paid"));
	}

	@Test
	public void moreAmountsAreChosenFromTheListBeforePaying() throws Exception {
		recharge(0);
		int before = rows("orders", 1100).size();
		// The other-amount button refuses to pay until an amount has been chosen from the list.
		app.click(R.id.money_other_text);
		assertEquals("选择充值金额", ShadowToast.getTextOfLatestToast());
		assertTrue(app.top() instanceof RechargeActivity);
		app.click(R.id.money_set_text);
		// texts joins the dialog's texts with separators; the list offers three amounts after its
		// title.
		String list = AppDriver.texts(dialog());
		// the amounts after the three buttons
		assertEquals(" 选择更多 | 2000辣椒 | 5000辣椒 | 10000辣椒 |", list);
		tap(dialog(), "5000辣椒");
		assertEquals("5000辣椒", app.text(R.id.money_set_text));
		app.click(R.id.money_other_text);
		assertNotNull(app.describe(), app.await(RechargePayActivity.class, 5000));
		JSONObject o = order(1100, before);
		// The 5000 choice is charged as 500000 cents under the serial PEPPER005.
		assertEquals(500000, o.getInt("amount"));
		assertEquals("PEPPER005", o.getString("serial"));
	}

	@Test
	public void rechargeMarkedPaidRaisesTheBalance() throws Exception {
		recharge(1);
		app.click(R.id.money_10_text);
		assertNotNull(app.describe(), app.await(RechargePayActivity.class, 5000));
		// The order is marked paid before the pay tap, so the server answers paid when the app
		// asks.
		assertTrue(server.markPaid(order(1101, 0).getString("pay_id")));
		tap("支付宝支付");
		assertNotNull(app.await(RechargeActivity.class, 5000));
		assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
		// 10000 plus the 1000-cent recharge gives 11000, shown as 110.00 here and as 110 in the
		// wallet.
		assertEquals(11000, user(1101).getInt("balance"));
		assertTrue(app.describe(), app.until(() -> "110.00".equals(app.text(R.id.money_text)), 3000));
		app.click(R.id.back_image);
		assertNotNull(app.await(WalletActivity.class, 3000));
		assertEquals("110", app.text(R.id.money_text));
	}

	@Test
	public void redEnvelopePaidFromTheBalanceReachesTheAnchor() throws Exception {
		Peer anchor = reward(2);
		app.click(R.id.red_packet_8_layout);
		// The dialog for the 8 envelope shows ￥8 and, since the balance is large enough, offers to
		// pay from it.
		assertTrue(AppDriver.texts(dialog()).contains("￥8"));
		tap(dialog(), "余额支付");
		assertNotNull(app.describe(), app.await(MsgActivity.class, 3000));
		assertEquals("打赏成功", ShadowToast.getTextOfLatestToast());
		// Paying 800 cents leaves 49200, so user 1102 started with 50000; one consume row records
		// 800 to the anchor's uid 1110.
		assertEquals(49200, user(1102).getInt("balance"));
		assertEquals(800, rows("consumes", 1102).get(0).getInt("money"));
		assertEquals(1110, rows("consumes", 1102).get(0).getInt("cid"));
		// The chat shows the reward line before the anchor pulls its messages.
		assertTrue(app.describe(), app.until(() -> app.describe().contains("送给你一个"), 2000));
		// Exactly one reward message reaches the anchor, with its money in yuan: 8.
		List<JSONObject> got = rewards(anchor);
		assertEquals(1, got.size());
		assertEquals(8, got.get(0).getInt("money"));
		anchor.close();
	}

	@Test
	public void redEnvelopeAboveTheBalanceGoesThroughARecharge() throws Exception {
		Peer anchor = reward(3);
		app.click(R.id.red_packet_8_layout);
		// the balance (1.00) is below ￥8: no wallet option, only the pay channels that recharge first
		String pay = AppDriver.texts(dialog());
		// A balance of 100 cents is below 800, so only the two pay channels are listed.
		assertTrue(pay, pay.contains("支付宝支付") && pay.contains("微信支付") && !pay.contains("余额支付"));
		tap(dialog(), "支付宝支付");
		// The pay channel first creates an 800-cent order. Left unpaid, it ends with a failure
		// toast on the reward screen, a balance of 100 and no consume row.
		JSONObject unpaid = order(1103, 0);
		assertEquals(800, unpaid.getInt("amount"));
		assertTrue(app.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertTrue(app.top() instanceof RewardActivity);
		assertEquals(100, user(1103).getInt("balance"));
		assertTrue(rows("consumes", 1103).isEmpty());

		// the same with the order marked paid (before the app asks for the result): the recharge pays the envelope
		app.click(R.id.red_packet_8_layout);
		// The channel's row is clicked directly without stepping the driver, so the app has not
		// yet asked for the result when the test marks the second order paid.
		View alixpay = find(dialog(), "支付宝支付");
		((View) alixpay.getParent()).performClick(); // without a step: the app does not ask for the result before the test marks the order
		assertTrue(server.markPaid(order(1103, 1).getString("pay_id")));
		assertNotNull(app.describe(), app.await(MsgActivity.class, 5000));
		assertEquals("打赏成功", ShadowToast.getTextOfLatestToast());
		// The 800-cent recharge pays the 800-cent envelope, so the balance ends at 100 again while
		// a consume of 800 is logged and the anchor receives 8.
		assertEquals(100, user(1103).getInt("balance"));
		assertEquals(800, rows("consumes", 1103).get(0).getInt("money"));
		assertEquals(8, rewards(anchor).get(0).getInt("money"));
		anchor.close();
	}

	@Test
	public void cashOutIsLoggedAndLowersTheIncome() throws Exception {
		// User 1120's earlier request has been paid out, so the form shows with an income of
		// 500.00.
		cashOut(20);
		// the earlier request was paid out: the form shows
		assertTrue(app.describe(), app.describe().contains("500.00"));
		assertTrue(app.top().findViewById(R.id.include_square_submit).isShown());
		submit("200");
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		String s = app.describe();
		assertTrue(s, s.contains("兑现申请处理中") && s.contains("200.00") && s.contains("6222000099998888") && s.contains("300.00"));
		// Submitting 200 takes 20000 cents: 50000 minus 20000 leaves 30000, shown as 300.00.
		assertEquals(30000, user(1120).getInt("cash"));
		List<JSONObject> log = rows("cashouts", 1120);
		// A second cash-out row follows the earlier paid one, with status 0 while it is pending.
		assertEquals(2, log.size());
		assertEquals(20000, log.get(1).getInt("deal_money"));
		assertEquals("收款人", log.get(1).getString("receive_name"));
		assertEquals(0, log.get(1).getInt("status"));
	}

	@Test
	public void pendingCashOutIsShownInsteadOfTheForm() throws Exception {
		cashOut(21);
		// A pending request replaces the form with its status: the amount 200.00 and the card
		// number and payee name from the server's row.
		assertTrue(app.until(() -> app.top().findViewById(R.id.include_square_status).isShown(), 3000));
		String s = app.describe();
		assertTrue(s, s.contains("200.00") && s.contains("6222000033334444") && s.contains("提现乙"));
		assertFalse(app.top().findViewById(R.id.include_square_submit).isShown());
	}

	@Test
	public void cashOutAboveTheIncomeOrOffTheStepsIsRefused() throws Exception {
		cashOut(22);
		// User 1122's income is 15000 cents (150.00), so 200 is more than the income.
		submit("200");
		assertEquals("提现金额不能大于收入", ShadowToast.getTextOfLatestToast());
		// cents past the int range are still more than the income
		submit("21474900");
		// 21474900 yuan is 2147490000 cents, above the int maximum of 2147483647, and it is still
		// refused as more than the income.
		assertEquals("提现金额不能大于收入", ShadowToast.getTextOfLatestToast());
		// 50 is below the minimum of 100; 150 fits within the income but is not a multiple of 100.
		submit("50");
		assertEquals("兑换的最低限额应为100起", ShadowToast.getTextOfLatestToast());
		submit("150");
		assertEquals("兑换金额只能为100的倍数", ShadowToast.getTextOfLatestToast());
		assertTrue(app.top().findViewById(R.id.include_square_submit).isShown());
		assertTrue(rows("cashouts", 1122).isEmpty());
		// No refusal reaches the server: there is no cash-out row and the income is unchanged.
		assertEquals(15000, user(1122).getInt("cash"));
	}
}
