/*
 * Drives the app's voice and video calls end to end under Robolectric. Each test logs the app in
 * as one seeded user through AppDriver and opens one or more Peer connections to the same stub
 * server as other users, and the two sides then trade numbered JSON messages through that server.
 * The app side is checked by the activity on top of the driver's stack, the latest toast or dialog
 * and the visible texts. The peer side is checked by awaiting a message code, and money by reading
 * the server's user store.
 */
package com.brarotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brarotec.anchor.info.AnchorInfoActivity;
import com.brarotec.invite.audio.BeInviteActivity;
import com.brarotec.invite.audio.InviteActivity;
import com.brarotec.main.MainFragmentActivity;
import com.brarotec.media.AudioActivity;
import com.brarotec.media.VideoActivity;
import com.brarotec.msg.MsgActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import stubserver.Peer;
import stubserver.Store;

/**
 * Voice and video calls between the app's user and a second user (stubserver.Peer, which plays the other phone).
 * Users 600-605 of stubs/server/data/i6.json: 600 caller with money, 601 and 605 anchors at 300 a minute, 602 and 604
 * with 100, 603 with money; 600 and 602 follow 601.
 */
@RunWith(RobolectricTestRunner.class)
public class CallTest {

	/**
	 * Every Peer made by peer() lands here, so closePeers reaches it even when an assertion ends
	 * the test early.
	 */
	private final List<Peer> peers = new ArrayList<>();

	@After
	public void closePeers() throws Exception {
		for (Peer p : peers) p.close();
	}

	@Test
	public void voiceCallBackMessageCallsPeerWhoAcceptsAndHangUpClosesBothScreens() throws Exception {
		Peer peer = peer("13906000003");
		AppDriver app = login("13906000000");
		// The call-back message goes to uid 600. The returned chat instance is compared at the end
		// to show that hang-up returns to the same screen, not a new one.
		MsgActivity chat = openChatWith(app, peer, 600, "给我回个电话");
		tap(app, "给我回个电话");
		assertNotNull(app.describe(), app.await(InviteActivity.class, 5000));
		// chat_type 10 is what invite() uses for voice in other tests, and the video tests expect
		// 20.
		JSONObject invite = peer.await(145, 5000);
		assertEquals(600, invite.getInt("sender_id"));
		assertEquals(10, invite.getInt("chat_type"));

		// The peer's 146 with invite_type 1 accepts; 97 must then reach the peer before the app
		// shows AudioActivity.
		peer.send(146, new JSONObject().put("receiver_id", 600).put("invite_type", 1));
		assertNotNull(peer.await(97, 5000));
		assertNotNull(app.describe(), app.await(AudioActivity.class, 5000));
		talk(app);

		tap(app, "挂断");
		// Hang-up goes through a prompt, so the tap alone sends nothing until confirm presses the
		// dialog's right button.
		confirm(app);
		JSONObject hangup = peer.await(153, 5000);
		assertEquals(600, hangup.getInt("sender_id"));
		assertEquals(chat, app.await(MsgActivity.class, 5000));
	}

	@Test
	public void incomingVoiceCallRingsIsAcceptedChargedToTheCallerAndEndsWhenCallerHangsUp() throws Exception {
		AppDriver app = login("13906000005");
		Peer caller = peer("13906000003");
		// Balance and income are read before the invite so the charge can be checked as a
		// difference: a caller with 1000 should drop to 700, and the anchor's income should grow
		// by 300.
		int before = user(603).getInt("balance"), income = user(605).getInt("income");
		invite(caller, 605, 10);
		assertNotNull(app.describe(), app.await(BeInviteActivity.class, 5000));
		// describe() joins the visible texts, so contains checks the ring screen for both the
		// caller's name and the voice invite label.
		assertTrue(app.describe(), app.describe().contains("通话丁") && app.describe().contains("语音聊天邀请"));

		tap(app, "接听");
		assertEquals(605, caller.await(147, 5000).getInt("sender_id"));
		assertNotNull(caller.await(97, 5000));
		assertNotNull(app.describe(), app.await(AudioActivity.class, 5000));
		// the server asks for the first minute; the callee's screen agrees (165) and the caller pays the anchor's price
		assertNotNull(caller.await(164, 5000));
		// The store is polled while the app steps, because the charge lands only after the 164 and
		// 165 exchange, not at once.
		assertTrue(app.until(() -> user(603).optInt("balance") == before - 300, 5000));
		assertEquals(income + 300, user(605).getInt("income"));

		caller.send(152, new JSONObject().put("receiver_id", 605).put("reason", 3));
		assertNotNull(app.describe(), app.await(MainFragmentActivity.class, 5000));
		assertEquals("对方挂断", ShadowToast.getTextOfLatestToast());
		// the closing screen asked for the own profile again (115): the wallet shows the anchor's new balance
		app.click(R.id.personal_image);
		// The store keeps money in hundredths, and the wallet shows two decimals: a balance of
		// 12345 must appear as 123.45.
		assertTrue(app.describe(), app.until(() -> app.describe().contains(String.format("%.2f", user(605).optInt("balance") / 100.0)), 5000));
	}

	@Test
	public void refuseAndCancelEndTheInviteOnBothSides() throws Exception {
		AppDriver app = login("13906000000");
		Peer caller = peer("13906000003"), anchor = peer("13906000001");
		// the callee refuses
		invite(caller, 600, 10);
		app.await(BeInviteActivity.class, 5000);
		tap(app, "拒绝");
		// A refusal reaches the caller as 151 carrying the app user's id.
		assertEquals(600, caller.await(151, 5000).getInt("sender_id"));
		assertNotNull(app.describe(), app.await(MainFragmentActivity.class, 5000));
		// the caller cancels while it rings
		invite(caller, 600, 10);
		app.await(BeInviteActivity.class, 5000);
		// 148 from the caller while the ring screen is open closes it, and a toast explains why.
		caller.send(148, new JSONObject().put("receiver_id", 600));
		assertNotNull(app.describe(), app.await(MainFragmentActivity.class, 5000));
		assertEquals("对方已取消", ShadowToast.getTextOfLatestToast());
		// the app's user cancels its own invite
		openFollowedAnchor(app, "通话乙");
		tap(app, "约聊");
		assertNotNull(app.describe(), app.await(com.brarotec.invite.video.InviteActivity.class, 5000));
		assertNotNull(anchor.await(145, 5000));
		tap(app, "取消");
		// Cancelling from the app reaches the anchor as 149, and the app goes back to the profile
		// it called from.
		assertEquals(600, anchor.await(149, 5000).getInt("sender_id"));
		assertNotNull(app.describe(), app.await(AnchorInfoActivity.class, 5000));
		// the server holds no call any more: a new invite goes through
		invite(caller, 600, 10);
		// A zero result in the reply to 144 is taken as the server accepting the invite.
		assertEquals(0, caller.await(144, 5000).getInt("result"));
	}

	@Test
	public void videoCallFromAnchorProfileReachesVideoScreenAndHangUpClosesBoth() throws Exception {
		AppDriver app = login("13906000000");
		Peer anchor = peer("13906000001");
		AnchorInfoActivity profile = openFollowedAnchor(app, "通话乙");
		tap(app, "约聊");
		assertNotNull(app.describe(), app.await(com.brarotec.invite.video.InviteActivity.class, 5000));
		assertTrue(app.describe(), app.describe().contains("视频聊天邀请"));
		// 20 marks a video invite, against 10 for voice.
		assertEquals(20, anchor.await(145, 5000).getInt("chat_type"));

		anchor.send(146, new JSONObject().put("receiver_id", 600).put("invite_type", 1));
		assertNotNull(anchor.await(97, 5000));
		assertNotNull(app.describe(), app.await(VideoActivity.class, 5000));
		talk(app);
		tap(app, "挂断");
		confirm(app);
		// The app's own hang-up carries reason 3, the same reason the peers put in their 152.
		assertEquals(3, anchor.await(153, 5000).getInt("reason"));
		assertEquals(profile, app.await(AnchorInfoActivity.class, 5000));
	}

	@Test
	public void inviteToAnAnchorWhoIsOfflineClosesWithUnavailableNotice() {
		AppDriver app = login("13906000000");
		openFollowedAnchor(app, "通话乙");
		tap(app, "约聊");
		// No Peer is opened for the anchor here. The screen and the toast are checked in one
		// condition, so neither order of their arrival fails the wait.
		assertTrue(app.describe(), app.until(() -> app.top() instanceof AnchorInfoActivity && "对方暂时无法接听".equals(ShadowToast.getTextOfLatestToast()), 5000));
	}

	@Test
	public void incomingVideoCallOpensVideoRingScreenThenVideoScreenUntilPeerHangsUp() throws Exception {
		AppDriver app = login("13906000000");
		Peer caller = peer("13906000003");
		// chat_type 20 must open the video ring screen, not the voice one.
		invite(caller, 600, 20);
		assertNotNull(app.describe(), app.await(com.brarotec.invite.video.BeInviteActivity.class, 5000));
		assertTrue(app.describe(), app.describe().contains("视频聊天邀请"));
		tap(app, "接听");
		assertNotNull(caller.await(97, 5000));
		assertNotNull(app.describe(), app.await(VideoActivity.class, 5000));
		talk(app);
		caller.send(152, new JSONObject().put("receiver_id", 600).put("reason", 3));
		assertNotNull(app.describe(), app.await(MainFragmentActivity.class, 5000));
	}

	@Test
	public void tooLittleBalanceShowsRechargePromptInsteadOfCalling() throws Exception {
		// uid 602 holds 100, so no invite may leave the app: the anchor must get no 145 within a
		// second.
		AppDriver app = login("13906000002");
		Peer anchor = peer("13906000001");
		openFollowedAnchor(app, "通话乙");
		tap(app, "约聊");
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt != null && prompt.isShowing());
		// The prompt has its own window, which describe() never walks because it reads only the
		// top activity's window.
		assertTrue(AppDriver.texts(prompt.getWindow().getDecorView()).contains("余额不足，是否去充值？"));
		assertTrue(app.top() instanceof AnchorInfoActivity);
		assertNull(anchor.await(145, 1000));
		// Here the right button leads to a screen whose class name contains "recharge".
		confirm(app);
		assertTrue(app.describe(), app.until(() -> app.top().getClass().getName().contains("recharge"), 5000));
	}

	@Test
	public void callBackMessageRulesOnlyFreshMessagesOfThePeerWithEnoughBalance() throws Exception {
		Peer peer = peer("13906000003");
		AppDriver app = login("13906000002");
		openChatWith(app, peer, 602, "给我回个电话");
		// a call-back older than five minutes (seeded) only says so
		tap(app, "昨天找过你");
		// The older call-back is seeded in the store, and tapping it only shows a toast.
		assertEquals("只能在5分钟内回拨", ShadowToast.getTextOfLatestToast());
		// a fresh one with a balance under 200 asks to recharge
		tap(app, "给我回个电话");
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt != null && prompt.isShowing());
		assertTrue(AppDriver.texts(prompt.getWindow().getDecorView()).contains("余额不足"));
		// Neither the stale message nor the short balance sends an invite to the peer.
		assertNull(peer.await(145, 1000));
	}

	@Test
	public void callerWhoCannotPayIsCutOffWithBalanceNotice() throws Exception {
		// Caller 604 holds 100 and anchor 605 costs 300 a minute, so the first minute cannot be
		// paid.
		AppDriver app = login("13906000005");
		Peer caller = peer("13906000004");
		invite(caller, 605, 10);
		app.await(BeInviteActivity.class, 5000);
		tap(app, "接听");
		assertNotNull(app.describe(), app.await(AudioActivity.class, 5000));
		assertEquals(2, caller.await(166, 8000).getInt("reason"));
		assertNotNull(app.describe(), app.await(MainFragmentActivity.class, 5000));
		assertEquals("余额不足，关闭语音", ShadowToast.getTextOfLatestToast());
		// An unchanged 100 shows the call was cut off without any charge.
		assertEquals(100, user(604).getInt("balance"));
	}

	@Test
	public void callerDropOrPhoneCallEndsTheCall() throws Exception {
		AppDriver app = login("13906000000");
		// the caller's connection drops while it rings
		Peer gone = peer("13906000003");
		invite(gone, 600, 10);
		app.await(BeInviteActivity.class, 5000);
		// Closing the peer's socket while the ring screen is up must close that screen with a
		// toast.
		gone.close();
		assertNotNull(app.describe(), app.await(MainFragmentActivity.class, 5000));
		assertEquals("对方掉线", ShadowToast.getTextOfLatestToast());
		// a phone call during a call hangs it up
		Peer caller = peer("13906000003");
		invite(caller, 600, 10);
		app.await(BeInviteActivity.class, 5000);
		tap(app, "接听");
		assertNotNull(app.describe(), app.await(AudioActivity.class, 5000));
		talk(app);
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE));
		// The shadow's call state goes to the app's phone-state listeners, and ringing must end
		// the app's call with 153 and reason 3.
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
		// got() steps the app while it polls, because the app reacts only while its main looper
		// runs.
		assertEquals(3, got(app, caller, 153).getInt("reason"));
		assertNotNull(app.describe(), app.await(MainFragmentActivity.class, 5000));
		// an invite during a phone call is refused at once
		invite(caller, 600, 10);
		assertEquals(600, got(app, caller, 151).getInt("sender_id"));
		assertTrue(app.top() instanceof MainFragmentActivity);
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
	}

	// ---- helpers ----

	private Peer peer(String phone) throws Exception {
		Peer p = new Peer(System.getProperty("app.server.host", "127.0.0.1"), phone, "123456");
		peers.add(p);
		return p;
	}

	/** What the peer gets with this code while the app runs on. */
	private static JSONObject got(AppDriver app, Peer peer, int code) {
		// A one-element array lets the lambda keep the message it found, since it can capture only
		// effectively final locals.
		JSONObject[] r = new JSONObject[1];
		// Each poll waits 10 ms on the peer between app steps. The result is null if 5000 ms pass
		// with no such message.
		app.until(() -> (r[0] = peer.await(code, 10)) != null, 5000);
		return r[0];
	}

	private static void invite(Peer caller, int to, int chatType) throws Exception {
		caller.send(144, new JSONObject().put("receiver_id", to).put("invite_type", 1).put("chat_type", chatType));
	}

	private static JSONObject user(long uid) {
		// The store is shared with the server's threads, so it is read under its own lock.
		synchronized (AppDriver.server().store) {
			return AppDriver.server().store.find("users", "uid", uid);
		}
	}

	/** The peer sends a voice call-back message; the app's user opens the chat from the personal tab's messages. */
	private static MsgActivity openChatWith(AppDriver app, Peer peer, int uid, String text) throws Exception {
		// The content passes through Store.enc, and the peer's 200 reply must carry result 0
		// before the app looks for the message.
		peer.send(200, new JSONObject().put("receiver_id", uid).put("type", 4).put("client_flag", 1).put("content", Store.enc(text)));
		assertEquals(0, peer.await(200, 5000).getInt("result"));
		app.click(R.id.personal_image);
		app.click(R.id.msg_layout);
		// the message reaches the inbox once the app has fetched it (175, then 174)
		app.until(() -> find(app.top().getWindow().getDecorView(), "通话丁") != null, 5000);
		tap(app, "通话丁");
		MsgActivity chat = app.await(MsgActivity.class, 5000);
		assertNotNull(app.describe(), chat);
		app.until(() -> find(app.top().getWindow().getDecorView(), text) != null, 5000);
		return chat;
	}

	private static AnchorInfoActivity openFollowedAnchor(AppDriver app, String name) {
		app.click(R.id.personal_image);
		app.click(R.id.follow_layout);
		app.until(() -> find(app.top().getWindow().getDecorView(), name) != null, 5000);
		tap(app, name);
		AnchorInfoActivity a = app.await(AnchorInfoActivity.class, 5000);
		assertNotNull(app.describe(), a);
		return a;
	}

	private static AppDriver login(String phone) {
		// Starts the stub server once per JVM before the driver is built.
		AppDriver.server();
		AppDriver app = new AppDriver();
		assertNotNull(app.describe(), app.login(phone, "123456"));
		return app;
	}

	/** Lets the call run until its clock shows the first second, as a person would speak before hanging up. */
	private static void talk(AppDriver app) {
		// The call clock shows up among the visible texts, so the wait is on its text.
		assertTrue(app.describe(), app.until(() -> app.describe().contains("00:01"), 5000));
	}

	/** The right-hand button of the prompt on screen. */
	private static void confirm(AppDriver app) {
		// Throws NullPointerException if no dialog has been shown in this test.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_text).performClick();
		app.step();
	}

	/** Taps the nearest view with a click listener around the visible text, as a finger on that text would. */
	private static void tap(AppDriver app, String text) {
		// Waits up to 3000 ms. If the text never shows, find returns null and the AssertionError
		// below reports the screen.
		app.until(() -> find(app.top().getWindow().getDecorView(), text) != null, 3000);
		View v = find(app.top().getWindow().getDecorView(), text);
		// Walks up from the text to the first view with a click listener. A row inside an
		// AdapterView gets an item click at its position instead, as a name in the follow list
		// does.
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
		if (v == null) throw new AssertionError("nothing to tap at " + text + " on " + app.describe());
		v.performClick();
		app.step();
	}

	/**
	 * Depth-first, it returns the first visible TextView whose whole text equals the argument, and
	 * skips hidden subtrees, unlike describe's substring checks.
	 */
	private static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		}
		return null;
	}
}
